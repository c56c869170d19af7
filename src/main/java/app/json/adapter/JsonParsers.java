package app.json.adapter;

import android.util.JsonReader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one JSON value into plain Java values. A value of another kind throws as JsonReader does.
 */
public final class JsonParsers {

    public interface ValueReader {
        Object read(JsonReader reader);
    }

    private interface Step<T> {
        T run() throws IOException;
    }

    private JsonParsers() {
    }

    /** Runs a read, handing on a failure of the underlying reader unchecked. */
    private static <T> T read(Step<T> step) {
        try {
            return step.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Any value. */
    public static Object parseValue(JsonReader reader) {
        switch (read(reader::peek)) {
            case BEGIN_OBJECT:
                return parseObject(reader);
            case BEGIN_ARRAY:
                return parseArray(reader);
            case NUMBER:
                return parseNumber(reader);
            case BOOLEAN:
                return parseBoolean(reader);
            case NULL:
                return parseNull(reader);
            default:
                return parseString(reader);
        }
    }

    /** An object, as a Map in the order of its names. */
    public static Map<String, Object> parseObject(JsonReader reader) {
        return read(() -> {
            Map<String, Object> map = new LinkedHashMap<>();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                map.put(name, parseValue(reader));
            }
            reader.endObject();
            return map;
        });
    }

    /** An array, as a List. */
    public static List<Object> parseArray(JsonReader reader) {
        return read(() -> {
            List<Object> list = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                list.add(parseValue(reader));
            }
            reader.endArray();
            return list;
        });
    }

    /** A string. */
    public static String parseString(JsonReader reader) {
        return read(reader::nextString);
    }

    /** A number, as a Double. */
    public static Double parseNumber(JsonReader reader) {
        return read(reader::nextDouble);
    }

    /** A boolean. */
    public static Boolean parseBoolean(JsonReader reader) {
        return read(reader::nextBoolean);
    }

    /** A null. */
    public static Object parseNull(JsonReader reader) {
        return read(() -> {
            reader.nextNull();
            return null;
        });
    }
}
