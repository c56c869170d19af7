package app.json.adapter;

import android.util.JsonReader;

/**
 * Adapts JsonParsers.parseValue to JsonParsers.ValueReader.
 */
public final class ValueParserAdapter implements JsonParsers.ValueReader {
    /**
     * Class holds no fields of its own, so one shared instance serves every caller.
     */
    public static final ValueParserAdapter INSTANCE = new ValueParserAdapter();

    /**
     * Returns the shared INSTANCE; no new adapter is created on any call.
     */
    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Delegates to JsonParsers.parseValue on the same reader; result and exceptions pass through
        // unchanged.
        return JsonParsers.parseValue(reader);
    }
}
