/*
 * Sorts a value into one of ten JSON kinds and turns a type code back into a kind name. of checks
 * for null and JSON null first, then the boxed types, then both the package's own and org.json's
 * object and array classes, and maps the chosen ordinal through EnumMapping. name reverses the
 * mapping: 3 gives "String".
 */
package types;

import json.EnumMapping;
import json.JsonArray;
import json.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

/** The kinds of JSON value. A type code is the ordinal plus one (EnumMapping), 0 meaning none. */
public enum ValueTypes {
    Invalid,
    Null,
    String,
    Boolean,
    Integer,
    Long,
    Float,
    Double,
    JsonObject,
    JsonArray;

    /** 1 for a value JSON cannot hold, 2 for null and JSON null. */
    public static int of(Object value) {
        ValueTypes type;
        // Checked first so that JSONObject.NULL counts as Null rather than falling through to
        // Invalid.
        if (value == null || value == JSONObject.NULL) {
            type = Null;
        } else if (value instanceof java.lang.String) {
            type = String;
        } else if (value instanceof java.lang.Boolean) {
            type = Boolean;
        } else if (value instanceof java.lang.Integer) {
            type = Integer;
        } else if (value instanceof java.lang.Long) {
            type = Long;
        } else if (value instanceof java.lang.Float) {
            type = Float;
        } else if (value instanceof java.lang.Double) {
            type = Double;
        } else if (value instanceof json.JsonObject || value instanceof JSONObject) {
            type = JsonObject;
        } else if (value instanceof json.JsonArray || value instanceof JSONArray) {
            type = JsonArray;
        } else {
            type = Invalid;
        }
        return EnumMapping.ordinalMapping[type.ordinal()];
    }

    public static java.lang.String name(int type) {
        // Codes below 1, including 0 for none, and codes above the constant count give an empty
        // string instead of an index error, e.g. 1 gives "Invalid" and 11 gives "".
        return type < 1 || type > values().length ? "" : values()[type - 1].name();
    }
}
