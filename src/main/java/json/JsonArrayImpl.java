/*
 * Wraps an org.json JSONArray behind the JsonArray interface. Writes convert each value with
 * JsonValues.toRaw before appending it. Reads go through getValue, which wraps nested JSONObject
 * and JSONArray values in JsonObjectImpl and JsonArrayImpl, and then through JsonValues
 * converters. Typed accessors lock on the wrapper, but add and getValue themselves do not.
 */
package json;

import org.json.JSONArray;
import org.json.JSONObject;

import util.JsonValues;

public final class JsonArrayImpl implements JsonArray {

    public final JSONArray array;

    public JsonArrayImpl(JSONArray jsonArray) {
        this.array = jsonArray;
    }


    public static JsonArrayImpl createEmpty() { return new JsonArrayImpl(new JSONArray()); }

    /**
     * Appends at the end and returns true whenever it returns at all.
     */
    public boolean add(Object obj) {
        array.put(JsonValues.toRaw(obj));
        return true;
    }

    public synchronized boolean addBoolean(boolean bool) { return this.add(bool); }

    public synchronized boolean addLong(long lng) { return this.add(lng); }

    public synchronized boolean addFloat(float f3) { return this.add(f3); }

    public synchronized boolean addDouble(double d3) { return this.add(d3); }

    public synchronized boolean addString(String string) { return this.add(string); }

    public synchronized boolean addObject(JsonObject jsonObject) { return this.add(jsonObject); }

    public synchronized boolean addInt(int i) { return this.add(i); }

    /**
     * opt gives null past the end. Nested wrappers share the underlying container, so edits made
     * through them change this array.
     */
    public Object getValue(int index) {
        Object obj = array.opt(index);
        if (obj == null) return null;
        if (obj instanceof JSONObject) { return new JsonObjectImpl((JSONObject) obj); }
        if (obj instanceof JSONArray) { return new JsonArrayImpl((JSONArray) obj); }
        return obj;
    }

    public synchronized Long getLong(int index) {
        return JsonValues.asLong(getValue(index),null); }

    public synchronized Float getFloat(int index) {
        return JsonValues.asFloat(getValue(index)); }

    public synchronized Double getDouble(int index) {
        return JsonValues.asDouble(getValue(index),null); }

    public synchronized String getString(int index) { return JsonValues.asString(getValue(index),null); }

    public synchronized JsonObject getJsonObject(int index) {
        return JsonValues.asObject(getValue(index),false); }

    public synchronized Integer getInteger(int index) {
        final Integer integer = JsonValues.asInteger(getValue(index));
        return integer == null ? null : integer;
    }

    public synchronized JsonArray getJsonArray(int index) {
        return JsonValues.asArray(getValue(index),false); }

    public synchronized int length() { return array.length(); }

    /**
     * Indents by two spaces per level, and any failure yields "[]".
     */
    public synchronized String toIndentedString() {
        try { return array.toString(2); }
        catch (Exception e) { return "[]"; }
    }

    @Override public synchronized String toString() {
        final String str = this.array.toString();
        return str == null ? "[]" : str;
    }

    /**
     * When obj is a JsonValue, the element is first wrapped with fromObject, so JsonValues.isEqual
     * compares a value with a value rather than with a raw element.
     */
    public synchronized boolean matchesAt(int index, Object obj) {
        Object cImpl = getValue(index);
        if (obj instanceof JsonValue) {
            cImpl = JsonValueImpl.fromObject(cImpl);
        }
        return JsonValues.isEqual(obj,cImpl); }

    @Override
    public synchronized boolean equals(Object obj) {
        if (this == obj) { return true; }
        // Requires exactly JsonArrayImpl, so other JsonArray implementations are never equal.
        if ((obj == null) || obj.getClass() != JsonArrayImpl.class) { return false; }
        final JsonArrayImpl impl = (JsonArrayImpl) obj;

        if (length() != impl.length()) { return false; }
        if (length() == 0) { return true; }

        for (int i = 0; i < length(); i ++) {
            Object child = getValue(i);
            // A null element makes the arrays unequal, even against an equal copy; otherwise every
            // position must match.
            if ((child == null) || !impl.matchesAt(i,child)) { return false; }
        }

        return true; }

    /**
     * Derived from the serialized text, so each call performs a full serialization.
     */
    @Override public synchronized int hashCode() { return toString().hashCode(); }
}
