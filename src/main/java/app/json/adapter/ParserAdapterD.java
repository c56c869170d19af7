package app.json.adapter;

import android.util.JsonReader;

/**
 * 将函数实现适配给JsonParsers.ValueReader
 */
public final class ParserAdapterD implements JsonParsers.ValueReader {
    public static final ParserAdapterD INSTANCE = new ParserAdapterD();

    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParsers.parseD(reader);
    }
}
