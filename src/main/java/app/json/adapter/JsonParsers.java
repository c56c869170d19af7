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
    public static Object parseA(JsonReader reader) {
        switch (read(reader::peek)) {
            case BEGIN_OBJECT:
                return parseB(reader);
            case BEGIN_ARRAY:
                return parseC(reader);
            case NUMBER:
                return parseE(reader);
            case BOOLEAN:
                return parseF(reader);
            case NULL:
                return parseG(reader);
            default:
                return parseD(reader);
        }
    }

    /** An object, as a Map in the order of its names. */
    public static Map<String, Object> parseB(JsonReader reader) {
        return read(() -> {
            Map<String, Object> map = new LinkedHashMap<>();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                map.put(name, parseA(reader));
            }
            reader.endObject();
            return map;
        });
    }

    /** An array, as a List. */
    public static List<Object> parseC(JsonReader reader) {
        return read(() -> {
            List<Object> list = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                list.add(parseA(reader));
            }
            reader.endArray();
            return list;
        });
    }

    /** A string. */
    public static String parseD(JsonReader reader) {
        return read(reader::nextString);
    }

    /** A number, as a Double. */
    public static Double parseE(JsonReader reader) {
        return read(reader::nextDouble);
    }

    /** A boolean. */
    public static Boolean parseF(JsonReader reader) {
        return read(reader::nextBoolean);
    }

    /** A null. */
    public static Object parseG(JsonReader reader) {
        return read(() -> {
            reader.nextNull();
            return null;
        });
    }
}
