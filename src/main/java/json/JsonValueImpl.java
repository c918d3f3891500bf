/*
 * Immutable holder for one JSON value, never Java null. JSON null is stored as JSONObject.NULL,
 * and values that ValueTypes.of classifies as invalid are stored as the shared invalid sentinel,
 * so fromObject is the entry point for raw data. Type, text, hash and equality all derive from
 * ValueTypes.of on the held value.
 */
package json;

import org.json.JSONObject;

import types.ValueTypes;
import util.JsonValues;

public final class JsonValueImpl implements JsonValue {

    public static final Object jsonNull = JSONObject.NULL;
    /**
     * Compared only by identity; each fromObject call on an invalid input stores this same object.
     */
    public static final Object invalid = new Object();
    public final Object value;

    /**
     * Rejecting null keeps value non-null for toString and hashCode; ofNull or fromObject supply
     * JSON null instead.
     */
    public JsonValueImpl(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Argument cannot be null");
        }
        this.value = obj;
    }

    public static JsonValueImpl ofBoolean(boolean z3) { return new JsonValueImpl(z3); }

    public static JsonValueImpl ofInt(int i) { return new JsonValueImpl(i); }

    public static JsonValueImpl ofNull() { return new JsonValueImpl(jsonNull); }

    // Type 1 marks an invalid value, type 2 a null value.
    public static JsonValueImpl fromObject(Object object) {
        final int type = ValueTypes.of(object);
        if (object == null || type == 2) {
            return new JsonValueImpl(jsonNull);
        } else if (type == 1) {
            return new JsonValueImpl(invalid);
        }
        return new JsonValueImpl(object);
    }

    public JsonObject asObject() {
        return JsonValues.asObject(value,true); }

    public int getType() { return ValueTypes.of(value); }

    @Override public String toString() {
        return getType() == 1 ? "invalid" : value.toString();
    }

    /**
     * Mixes the type name with the text before hashing.
     */
    @Override public int hashCode() {
        final int type = getType();
        final String str1 = type == 1 ? "invalid" : value.toString();
        final String str2 = ValueTypes.name(type);
        return (str1 + str2).hashCode();
    }

    @Override public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if ((obj == null) || obj.getClass() != JsonValueImpl.class) { return false; }
        final JsonValueImpl fcImpl = (JsonValueImpl) obj;
        final int type = getType();
        if (type != fcImpl.getType()) { return false; }
        // Any two invalid values are equal, as are any two nulls, whatever object each one holds.
        if (type == 1 || type == 2) { return true; }
        return JsonValues.isEqual(value, fcImpl.value);
    }
}
