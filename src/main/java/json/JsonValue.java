package json;

/** One JSON value of any type; JsonValueImpl is the implementation. */
public interface JsonValue {}
