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

    private JsonParsers() {
    }

    /** Any value. */
    public static Object parseA(JsonReader reader) {
        try {
            switch (reader.peek()) {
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
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An object, as a Map in the order of its names. */
    public static Map<String, Object> parseB(JsonReader reader) {
        try {
            Map<String, Object> map = new LinkedHashMap<>();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                map.put(name, parseA(reader));
            }
            reader.endObject();
            return map;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An array, as a List. */
    public static List<Object> parseC(JsonReader reader) {
        try {
            List<Object> list = new ArrayList<>();
            reader.beginArray();
            while (reader.hasNext()) {
                list.add(parseA(reader));
            }
            reader.endArray();
            return list;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A string. */
    public static String parseD(JsonReader reader) {
        try {
            return reader.nextString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A number, as a Double. */
    public static Double parseE(JsonReader reader) {
        try {
            return reader.nextDouble();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A boolean. */
    public static Boolean parseF(JsonReader reader) {
        try {
            return reader.nextBoolean();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A null. */
    public static Object parseG(JsonReader reader) {
        try {
            reader.nextNull();
            return null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
