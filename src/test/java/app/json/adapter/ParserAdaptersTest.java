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
        reader.setLenient(true);
        return adapter.read(reader);
    }

    @Test
    public void eachAdapterReadsItsKindOfValue() {
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("name", "Ann");
        expected.put("tags", Arrays.asList("a", 2.0, true, null));
        assertEquals(expected, read(ParserAdapterA.getInstance(), "{\"name\":\"Ann\",\"tags\":[\"a\",2,true,null]}"));
        assertEquals(Arrays.asList(1.5, "x"), read(ParserAdapterC.getInstance(), "[1.5,\"x\"]"));
        assertEquals(expected.keySet(), ((Map<?, ?>) read(ParserAdapterB.getInstance(), "{\"name\":1,\"tags\":{}}")).keySet());
        assertEquals("hi", read(ParserAdapterD.getInstance(), "\"hi\""));
        assertEquals(42.0, read(ParserAdapterE.getInstance(), "42"));
        assertEquals(false, read(ParserAdapterF.getInstance(), "false"));
        assertNull(read(ParserAdapterG.getInstance(), "null"));
    }

    @Test
    public void aValueOfTheWrongKindThrowsAsJsonReaderDoes() {
        assertThrows(IllegalStateException.class, () -> read(ParserAdapterB.getInstance(), "[1]"));
        assertThrows(IllegalStateException.class, () -> read(ParserAdapterC.getInstance(), "{}"));
        assertThrows(IllegalStateException.class, () -> read(ParserAdapterD.getInstance(), "[]"));
        assertThrows(IllegalStateException.class, () -> read(ParserAdapterF.getInstance(), "\"true\""));
        assertThrows(IllegalStateException.class, () -> read(ParserAdapterG.getInstance(), "0"));
        assertThrows(NumberFormatException.class, () -> read(ParserAdapterE.getInstance(), "\"many\""));
    }
}
