/*
 * Lets a ValueReader read a number as a Double; a quoted non-numeric string such as "many" throws
 * NumberFormatException.
 */
package app.json.adapter;

import android.util.JsonReader;

/**
 * Adapts JsonParsers.parseNumber to JsonParsers.ValueReader.
 */
public final class NumberParserAdapter implements JsonParsers.ValueReader {
    public static final NumberParserAdapter INSTANCE = new NumberParserAdapter();

    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParsers.parseNumber(reader);
    }
}
