package json;

/** A JSON array; JsonArrayImpl is the implementation. */
public interface JsonArray extends JsonElement {}
