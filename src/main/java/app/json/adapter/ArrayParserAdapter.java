/*
 * Lets code that takes a ValueReader read a JSON array into a List of plain values, through one
 * shared stateless INSTANCE.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Adapts JsonParsers.parseArray to JsonParsers.ValueReader.
 */
public final class ArrayParserAdapter implements JsonParsers.ValueReader {
    public static final ArrayParserAdapter INSTANCE = new ArrayParserAdapter();

    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParsers.parseArray(reader);
    }
}
