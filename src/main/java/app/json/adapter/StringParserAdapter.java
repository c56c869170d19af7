/*
 * Lets a ValueReader read a JSON string through one shared INSTANCE; an array or object token
 * throws IllegalStateException from JsonReader.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Adapts JsonParsers.parseString to JsonParsers.ValueReader.
 */
public final class StringParserAdapter implements JsonParsers.ValueReader {
    public static final StringParserAdapter INSTANCE = new StringParserAdapter();

    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParsers.parseString(reader);
    }
}
