/*
 * Wraps an org.json JSONObject behind the JsonObject interface. Values go in through put, which
 * converts them with JsonValues.toRaw. They come out through getValue, which wraps nested objects
 * and arrays without copying them, and JsonValues then converts them to the requested type.
 * Structural equality, diff against another object, putAll and copy by reserializing are built on
 * top. Most public methods lock on the wrapper, but put and getValue, which they call, do not.
 */
package json;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import util.JsonValues;

public final class JsonObjectImpl implements JsonObject {

    public final JSONObject json;

    public JsonObjectImpl(JSONObject jsonObject) {
        this.json = jsonObject;
    }

    public static JsonObjectImpl createEmpty() { return new JsonObjectImpl(new JSONObject()); }


    /**
     * Text that is not a JSON object gives an empty object when ignoreExceptions is set and null
     * otherwise, so parse("[1]", false) returns null.
     */
    public static JsonObjectImpl parse(String s, boolean ignoreExceptions) {
        try {
            return new JsonObjectImpl(new JSONObject(s)); }
        catch (Exception e) {
            if (ignoreExceptions) return new JsonObjectImpl(new JSONObject());
            return null;
        }
    }
    /**
     * Returns the live inner object, so changes made through it show up in this wrapper.
     */
    public synchronized JSONObject getJsonObject() { return json; }

    public synchronized JsonValueImpl asValue() { return new JsonValueImpl(this); }

    /**
     * The value comes first and the key second, unlike JSONObject.put. Any exception during
     * conversion or storing becomes false.
     */
    public boolean put(Object obj, String string) {
        try {
            json.put(string, JsonValues.toRaw(obj));
            return true; }
        catch (Exception e) { return false; }
    }
    public synchronized boolean putBoolean(String string, boolean bool) {
        return this.put(bool, string); }
    public synchronized boolean putInt(String string, int i) {
        return this.put(i, string); }
    public synchronized boolean putLong(String string, long lng) {
        return this.put(lng, string); }
    public synchronized boolean putDouble(String string, double d) {
        return this.put(d, string); }
    public synchronized boolean putString(String string, String string2) {
        return this.put(string2, string); }
    public synchronized boolean putArray(String string, JsonArray jsonArray) {
        return this.put(jsonArray, string); }
    public synchronized boolean putObject(JsonObject jsonObject, String string) {
        return this.put(jsonObject, string); }
    public synchronized boolean putValue(String string, JsonValue jsonValue) {
        // The cast sits outside put's try, so a JsonValue that is not a JsonValueImpl throws
        // ClassCastException instead of returning false.
        return this.put(((JsonValueImpl) jsonValue).value, string); }

    /**
     * A missing key gives null. Nested wrappers share the underlying container, so edits made
     * through them change this object.
     */
    public Object getValue(String string) {
        Object obj = json.opt(string);
        if (obj == null) return null;
        if (obj instanceof JSONObject) { return new JsonObjectImpl((JSONObject) obj); }
        if (obj instanceof JSONArray) { return new JsonArrayImpl((JSONArray) obj); }
        return obj;
    }
    public synchronized Boolean getBoolean(String string, Boolean def) {
        return JsonValues.asBoolean(getValue(string),def); }

    public synchronized Integer getIntegerOrNull(String string) {
        final Integer integer = JsonValues.asInteger(getValue(string));
        return integer == null ? null : integer;
    }

    public synchronized Long getLong(String string) {
        return JsonValues.asLong(getValue(string),null); }

    public synchronized Double getDoubleOrDefault(String string, Double def) {
        return JsonValues.asDouble(getValue(string),def); }

    public synchronized String getString(String string, String def) {
        return JsonValues.asString(getValue(string),def); }

    public synchronized JsonObject getObject(String string, boolean def) {
        return JsonValues.asObject(getValue(string),def); }

    public synchronized JsonArray getArray(String string) {
        return JsonValues.asArray(getValue(string),false); }

    public synchronized JsonArray getArrayOrNull(String string) {
        final JsonArray array = JsonValues.asArrayOrNull(getValue(string));
        return array == null ? null : array;
    }

    public synchronized JsonValueImpl getJsonValue(String key) {
        return JsonValueImpl.fromObject(getValue(key)); }

    public synchronized boolean has(String string) {
        return json.has(string); }

    /**
     * Returns false when the key was absent, because JSONObject.remove then returns null.
     */
    public synchronized boolean remove(String string) {
        Object obj = json.remove(string);
        return obj != null; }

    /**
     * Empties the inner object in place, so every wrapper sharing it sees the change.
     */
    public synchronized void clear() {
        final Iterator<?> iterator = json.keys();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * JSONObject.put overwrites existing keys, and keys found only in this object stay.
     */
    public synchronized void putAll(JsonObject obj) {
        final JsonObjectImpl other = new JsonObjectImpl(obj.getJsonObject());
        final Iterator<String> iterator = other.getJsonObject().keys();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            final Object child = other.getValue(key);
            if (child == null) { continue; }
            this.put(child,key);
        }
    }

    /**
     * Returns a snapshot, so later changes to the object do not alter the returned list.
     */
    public synchronized ArrayList<String> keys() {
        final ArrayList<String> keys = new ArrayList<>();
        final Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        return keys;
    }

    public synchronized int length() { return json.length(); }

    public synchronized String toIndentedString() {
        try { return json.toString(2); }
        catch (Exception e) { return "{}"; }
    }

    @Override public synchronized String toString() {
        final String str = this.json.toString();
        return str == null ? "{}" : str;
    }

    /**
     * Same comparison as JsonArrayImpl.matchesAt, looked up by key.
     */
    public synchronized boolean matchesKey(Object obj, String key) {
        Object cImpl = getValue(key);
        if (obj instanceof JsonValue) {
            cImpl = JsonValueImpl.fromObject(cImpl);
        }
        return JsonValues.isEqual(obj, cImpl); }

    @Override
    public synchronized boolean equals(Object obj) {
        if (this == obj) { return true; }
        if ((obj == null) || obj.getClass() != JsonObjectImpl.class) { return false; }
        final JsonObjectImpl impl = (JsonObjectImpl) obj;

        // With equal counts, each key of this object is checked in the other, and a null child
        // fails at once.
        if (this.length() != impl.length()) { return false; }
        if (this.length() == 0) { return true; }

        final Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object child = getValue(key);

            if ((child == null) || !impl.matchesKey(child,key)) { return false; }
        }

        return true; }

    /**
     * Collects the argument's entries whose value differs from this object's, taking the values
     * from the argument: this {a:1, b:2} against {a:1, b:3} gives {b:3}. Keys present only in this
     * object never appear, because only the argument's keys are visited.
     */
    public synchronized JsonObjectImpl diff(JsonObject jsonObject) {
        final JsonObjectImpl differences = new JsonObjectImpl(new JSONObject());
        final JsonObjectImpl diff = new JsonObjectImpl(jsonObject.getJsonObject());
        final Iterator<String> iterator = jsonObject.getJsonObject().keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Object other = diff.getValue(key);
            if ((other == null) || matchesKey(other,key)) { continue; }
            differences.put(other,key);
        }

        return differences; }

    /**
     * Serializing and parsing again gives a deep copy, and a parse failure yields an empty object
     * instead of null.
     */
    public synchronized JsonObjectImpl copy()
{ return parse(json.toString(), true); }

    /**
     * Computed from the serialized text on each call.
     */
    @Override public synchronized int hashCode() { return toString().hashCode(); }
}
