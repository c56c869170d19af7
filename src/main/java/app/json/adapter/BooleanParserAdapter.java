/*
 * Lets code that takes a ValueReader read a JSON boolean through one shared INSTANCE; a quoted
 * "true" throws IllegalStateException.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Adapts JsonParsers.parseBoolean to JsonParsers.ValueReader.
 */
public final class BooleanParserAdapter implements JsonParsers.ValueReader {
    public static final BooleanParserAdapter INSTANCE = new BooleanParserAdapter();

    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParsers.parseBoolean(reader);
    }
}
