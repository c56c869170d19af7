/*
 * Lets a ValueReader consume a JSON null and return null; any other token, such as 0, makes
 * JsonReader throw IllegalStateException.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Adapts JsonParsers.parseNull to JsonParsers.ValueReader.
 */
public final class NullParserAdapter implements JsonParsers.ValueReader {
    public static final NullParserAdapter INSTANCE = new NullParserAdapter();

    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParsers.parseNull(reader);
    }
}
