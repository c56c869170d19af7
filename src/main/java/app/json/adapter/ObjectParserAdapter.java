/*
 * Lets a ValueReader read a JSON object into a Map kept in name order; an array token throws
 * IllegalStateException.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Adapts JsonParsers.parseObject to JsonParsers.ValueReader.
 */
public final class ObjectParserAdapter implements JsonParsers.ValueReader {
    public static final ObjectParserAdapter INSTANCE = new ObjectParserAdapter();

    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParsers.parseObject(reader);
    }
}
