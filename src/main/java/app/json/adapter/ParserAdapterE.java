package app.json.adapter;

import android.util.JsonReader;

/**
 * 将函数实现适配给JsonParsers.ValueReader
 */
public final class ParserAdapterE implements JsonParsers.ValueReader {
    public static final ParserAdapterE INSTANCE = new ParserAdapterE();

    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParsers.parseE(reader);
    }
}
