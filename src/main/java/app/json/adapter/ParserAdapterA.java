package app.json.adapter;

import android.util.JsonReader;

/**
 * 将函数实现适配给JsonParsers.ValueReader
 */
public final class ParserAdapterA implements JsonParsers.ValueReader {
    /**
     * Class holds no fields of its own, so one shared instance serves every caller.
     */
    public static final ParserAdapterA INSTANCE = new ParserAdapterA();

    /**
     * Returns the shared INSTANCE; no new adapter is created on any call.
     */
    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        // Delegates to JsonParsers.parseA on the same reader; result and exceptions pass through
        // unchanged.
        return JsonParsers.parseA(reader);
    }
}
