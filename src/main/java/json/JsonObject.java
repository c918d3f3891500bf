/*
 * Contract for the tracker's JSON objects. build gives an empty JsonObjectImpl. The put methods
 * report success, diff and copy return new objects, and getString takes a fallback value.
 */
package json;

import java.util.ArrayList;

import org.json.JSONObject;

/** A JSON object; JsonObjectImpl is the implementation. */
public interface JsonObject extends JsonElement {
    static JsonObject build() {
        return JsonObjectImpl.createEmpty();
    }

    JSONObject getJsonObject();

    boolean putBoolean(String key, boolean value);

    boolean putLong(String key, long value);

    boolean putString(String key, String value);

    void putAll(JsonObject other);

    JsonObject diff(JsonObject other);

    JsonObject copy();

    ArrayList<String> keys();

    String getString(String key, String fallback);
}
