/*
 * Converts between the json wrapper types and the raw values org.json stores, and coerces loosely
 * typed values into numbers, booleans, strings, objects and arrays. toRaw works inward, unwrapping
 * wrappers so org.json can store them. The as* methods work outward: asDouble and asFloat go only
 * through parseNumber, while asLong and asInteger take Numbers directly and use parseNumber for
 * anything else. asObject and asArray accept a wrapper, a raw org.json value or JSON text. None of
 * the coercions throws on a value that does not fit; each returns its fallback, null or an empty
 * wrapper instead. isEqual gives numeric equality across boxed number types.
 */
package util;

import json.JsonArray;
import json.JsonArrayImpl;
import json.JsonObject;
import json.JsonObjectImpl;
import json.JsonValueImpl;

import org.json.JSONArray;
import org.json.JSONObject;

/** Conversions between the JSON wrappers and the values org.json holds. */
public final class JsonValues {
    /**
     * Only static members, so the class is never instantiated.
     */
    private JsonValues() {
    }

    /** The value as org.json stores it: wrappers unwrapped, null as JSON null. */
    public static Object toRaw(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof JsonObject) {
            return ((JsonObject) value).getJsonObject();
        }
        // The check is on JsonArrayImpl, not the JsonArray interface, so another JsonArray
        // implementation falls through to the later checks.
        if (value instanceof JsonArrayImpl) {
            return ((JsonArrayImpl) value).array;
        }
        if (value instanceof JsonValueImpl) {
            // Recurses so a nested wrapper is unwrapped fully; a JsonValueImpl holding null ends
            // at JSONObject.NULL.
            return toRaw(((JsonValueImpl) value).value);
        }
        return value;
    }

    /**
     * Returns null rather than a fallback for anything that is neither a Number nor a string
     * Double.parseDouble accepts; the string is trimmed first, so " 4.5 " gives 4.5 and "abc"
     * gives null.
     */
    private static Double parseNumber(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static Long asLong(Object value, Long fallback) {
        // A Number converts directly, so a Long keeps its exact value; strings go through double,
        // so "12.9" gives 12, truncated toward zero, and long digit strings can lose precision.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Double number = parseNumber(value);
        return number == null ? fallback : Long.valueOf(number.longValue());
    }

    /**
     * Unlike asLong there is no fallback: unparsable input gives null. A Long narrows by dropping
     * high bits, while a numeric string clamps, since double-to-int conversion saturates:
     * "3000000000" gives 2147483647.
     */
    public static Integer asInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        Double number = parseNumber(value);
        return number == null ? null : Integer.valueOf(number.intValue());
    }

    /**
     * Any Number, including a Long, goes through doubleValue; the string "NaN" parses and is
     * returned rather than the fallback.
     */
    public static Double asDouble(Object value, Double fallback) {
        Double number = parseNumber(value);
        return number == null ? fallback : number;
    }

    /**
     * A number outside float range becomes infinity, not the fallback.
     */
    public static Float asFloat(Object value) {
        Double number = parseNumber(value);
        return number == null ? null : Float.valueOf(number.floatValue());
    }

    public static Boolean asBoolean(Object value, Boolean fallback) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Non-Boolean values are compared through String.valueOf, so "TRUE" or any object whose
        // toString is "false" counts; null turns into "null" and gets the fallback.
        if ("true".equalsIgnoreCase(String.valueOf(value))) {
            return true;
        }
        if ("false".equalsIgnoreCase(String.valueOf(value))) {
            return false;
        }
        return fallback;
    }

    public static String asString(Object value, String fallback) {
        // Only a real String is returned; a number or boolean is not converted and yields the
        // fallback.
        return value instanceof String ? (String) value : fallback;
    }

    /** An object, a JSONObject or JSON text as a JsonObject; otherwise empty or null as asked. */
    public static JsonObject asObject(Object value, boolean createIfMissing) {
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        if (value instanceof JSONObject) {
            return new JsonObjectImpl((JSONObject) value);
        }
        // A null parse result means the text was not an object, and the method falls to the
        // missing case; non-string values skip parsing.
        JsonObjectImpl parsed = value instanceof String ? JsonObjectImpl.parse((String) value, false) : null;
        if (parsed != null) {
            return parsed;
        }
        return createIfMissing ? JsonObjectImpl.createEmpty() : null;
    }

    public static JsonArray asArray(Object value, boolean createIfMissing) {
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        }
        // Same order as asObject: an existing wrapper is returned as is, and a raw JSONArray is
        // wrapped.
        if (value instanceof JSONArray) {
            return new JsonArrayImpl((JSONArray) value);
        }
        if (value instanceof String) {
            // Any exception from parsing, for text that is not JSON or not an array, is swallowed
            // so the method falls to the missing case.
            try {
                return new JsonArrayImpl(new JSONArray((String) value));
            } catch (Exception e) {
                // not array text
            }
        }
        return createIfMissing ? JsonArrayImpl.createEmpty() : null;
    }

    /**
     * Never creates an empty array: unconvertible input gives null.
     */
    public static JsonArray asArrayOrNull(Object value) {
        return asArray(value, false);
    }

    /** Numbers compare by value (whole numbers exactly); anything else through equals. */
    public static boolean isEqual(Object first, Object second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        if (first instanceof Number && second instanceof Number) {
            // Integer 1 and Long 1 compare exactly through longValue; Integer 1 and Double 1.0
            // compare as doubles and are equal.
            if (isWhole(first) && isWhole(second)) {
                return ((Number) first).longValue() == ((Number) second).longValue();
            }
            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
            return Double.compare(((Number) first).doubleValue(), ((Number) second).doubleValue()) == 0;
        }
        return first.equals(second);
    }

    private static boolean isWhole(Object number) {
        // Only these four boxed integral types count as whole; BigInteger or AtomicLong values
        // compare as doubles.
        return number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte;
    }
}
