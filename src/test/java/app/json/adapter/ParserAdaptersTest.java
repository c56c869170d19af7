/*
 * Checks each ValueReader adapter against short JSON strings. The first test reads a value of the
 * adapter's own kind; the second gives each adapter a value of the wrong kind and expects the
 * exception JsonReader raises. It runs under Robolectric because android.util.JsonReader is an
 * Android class.
 */
package app.json.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.util.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParserAdaptersTest {
    private static Object read(JsonParsers.ValueReader adapter, String json) {
        JsonReader reader = new JsonReader(new StringReader(json));
        // Lenient mode lets a bare top-level value such as "42" or "false" be read, where a strict
        // reader expects an object or array at the top.
        reader.setLenient(true);
        return adapter.read(reader);
    }

    @Test
    public void eachAdapterReadsItsKindOfValue() {
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("name", "Ann");
        // Numbers come back as Double, so 2 in the input is expected as 2.0, and a JSON null stays
        // a null list element.
        expected.put("tags", Arrays.asList("a", 2.0, true, null));
        assertEquals(expected, read(ValueParserAdapter.getInstance(), "{\"name\":\"Ann\",\"tags\":[\"a\",2,true,null]}"));
        assertEquals(Arrays.asList(1.5, "x"), read(ArrayParserAdapter.getInstance(), "[1.5,\"x\"]"));
        // Only the names are compared, showing that the object adapter accepts nested values of
        // any kind, here a number and an empty object.
        assertEquals(expected.keySet(), ((Map<?, ?>) read(ObjectParserAdapter.getInstance(), "{\"name\":1,\"tags\":{}}")).keySet());
        assertEquals("hi", read(StringParserAdapter.getInstance(), "\"hi\""));
        assertEquals(42.0, read(NumberParserAdapter.getInstance(), "42"));
        assertEquals(false, read(BooleanParserAdapter.getInstance(), "false"));
        assertNull(read(NullParserAdapter.getInstance(), "null"));
    }

    @Test
    public void aValueOfTheWrongKindThrowsAsJsonReaderDoes() {
        assertThrows(IllegalStateException.class, () -> read(ObjectParserAdapter.getInstance(), "[1]"));
        assertThrows(IllegalStateException.class, () -> read(ArrayParserAdapter.getInstance(), "{}"));
        assertThrows(IllegalStateException.class, () -> read(StringParserAdapter.getInstance(), "[]"));
        assertThrows(IllegalStateException.class, () -> read(BooleanParserAdapter.getInstance(), "\"true\""));
        assertThrows(IllegalStateException.class, () -> read(NullParserAdapter.getInstance(), "0"));
        // nextDouble parses the text of a quoted string, so "many" fails as a number with
        // NumberFormatException rather than as a wrong token.
        assertThrows(NumberFormatException.class, () -> read(NumberParserAdapter.getInstance(), "\"many\""));
    }
}
