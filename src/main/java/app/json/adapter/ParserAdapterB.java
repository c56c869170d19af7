package app.json.adapter;

import android.util.JsonReader;

/**
 * 将函数实现适配给JsonParsers.ValueReader
 */
public final class ParserAdapterB implements JsonParsers.ValueReader {
    public static final ParserAdapterB INSTANCE = new ParserAdapterB();

    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParsers.parseB(reader);
    }
}
