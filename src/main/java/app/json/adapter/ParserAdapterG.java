package app.json.adapter;

import android.util.JsonReader;

/**
 * 将函数实现适配给JsonParsers.ValueReader
 */
public final class ParserAdapterG implements JsonParsers.ValueReader {
    public static final ParserAdapterG INSTANCE = new ParserAdapterG();

    public static JsonParsers.ValueReader getInstance() {
        return INSTANCE;
    }

    @Override
    public Object read(JsonReader reader) {
        return JsonParsers.parseG(reader);
    }
}
