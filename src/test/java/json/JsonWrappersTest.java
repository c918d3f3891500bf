/*
 * Exercises the JSON wrappers. JsonObjectImpl and JsonArrayImpl are checked for typed puts and
 * gets with fallbacks, shared nested wrappers against deep copies, diff, strict and lenient
 * parsing, equality and removal. JsonValueImpl is checked for type codes and typed equality.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class JsonWrappersTest {
    private static JsonObjectImpl parse(String text) {
        // With false, malformed text yields null; with true, it yields an empty object.
        return JsonObjectImpl.parse(text, false);
    }

    @Test
    public void objectsAndArraysPutGetDiffCopyAndCompare() {
        JsonObjectImpl object = JsonObjectImpl.createEmpty();
        object.putString("s", "x");
        object.putInt("i", 7);
        object.putDouble("d", 1.5);
        object.putBoolean("b", true);
        // NaN cannot be stored in JSON, so the put is refused and reports false.
        assertFalse(object.putDouble("nan", Double.NaN));
        JsonArrayImpl array = JsonArrayImpl.createEmpty();
        array.addInt(1);
        array.addString("two");
        object.putArray("a", array);
        JsonObjectImpl nested = parse("{\"k\":\"v\"}");
        object.putObject(nested, "o");
        assertEquals("x", object.getString("s", null));
        // "i" holds an int, so getString returns the fallback instead of converting the number.
        assertEquals("fallback", object.getString("i", "fallback"));
        assertEquals(Integer.valueOf(7), object.getIntegerOrNull("i"));
        assertEquals(1.5, object.getDoubleOrDefault("d", null), 0);
        assertTrue(object.getBoolean("b", false));
        assertEquals("two", ((JsonArrayImpl) object.getArray("a")).getString(1));
        // Index 5 is past the two elements, which gives null rather than an exception.
        assertNull(array.getInteger(5));
        // Nested wrappers reach the same object; a copy is deep.
        ((JsonObjectImpl) object.getObject("o", false)).putString("k2", "w");
        assertEquals("w", nested.getString("k2", null));
        JsonObjectImpl copy = object.copy();
        assertEquals(object, copy);
        ((JsonObjectImpl) copy.getObject("o", false)).putString("k", "changed");
        assertEquals("v", nested.getString("k", null));
        assertNotEquals(object, copy);

        // diff keeps the argument's entries that are new or changed: a is equal and dropped, b
        // changes from 2 to 3, and c is new, giving {b:3,c:4}.
        assertEquals(parse("{\"b\":3,\"c\":4}"), parse("{\"a\":1,\"b\":2}").diff(parse("{\"a\":1,\"b\":3,\"c\":4}")));
        assertNull(JsonObjectImpl.parse("{bad", false));
        assertEquals(0, JsonObjectImpl.parse("{bad", true).length());
        JsonObjectImpl whole = JsonObjectImpl.createEmpty();
        whole.putLong("n", 1L);
        whole.putObject(parse("{\"x\":[1,null]}"), "o");
        // Equality ignores key order and compares nested arrays, including null elements.
        assertEquals(parse("{\"o\":{\"x\":[1,null]},\"n\":1}"), whole);
        assertNotEquals(parse("{\"o\":{\"x\":[1,2]},\"n\":1}"), whole);
        assertTrue(whole.remove("n"));
        // remove reports whether the key was present, so a second removal returns false.
        assertFalse(whole.remove("n"));
    }

    @Test
    public void valuesHaveTypesAndEquality() {
        // Codes run 1 to 10 in sample order: unsupported object, null, string, boolean, int, long,
        // float, double, object, array.
        Object[] samples = {new Object(), null, "s", true, 1, 1L, 1f, 1.0, JsonObjectImpl.createEmpty(), JsonArrayImpl.createEmpty()};
        for (int i = 0; i < samples.length; i++) {
            assertEquals(i + 1, JsonValueImpl.fromObject(samples[i]).getType());
        }
        assertEquals("invalid", JsonValueImpl.fromObject(new Object()).toString());
        // Any two unsupported objects wrap as equal invalid values.
        assertEquals(JsonValueImpl.fromObject(new Object()), JsonValueImpl.fromObject(new Thread()));
        assertEquals(JsonValueImpl.ofNull(), JsonValueImpl.fromObject(JSONObject.NULL));
        assertEquals(JsonValueImpl.ofInt(1), new JsonValueImpl(1));
        // Equality includes the stored type, so int 1 and long 1 differ.
        assertNotEquals(JsonValueImpl.ofInt(1), new JsonValueImpl(1L));
        assertThrows(IllegalArgumentException.class, () -> new JsonValueImpl(null));
        // A value built from JSON text yields an object through asObject.
        assertEquals(Long.valueOf(2), ((JsonObjectImpl) new JsonValueImpl("{\"a\":2}").asObject()).getLong("a"));
        assertTrue(parse("{\"a\":2}").matchesKey(JsonValueImpl.ofInt(2), "a"));
    }
}
