/*
 * Checked exception that always carries a cause, with an optional message.
 */
package json;

public final class JsonException extends Exception {

    public JsonException(Exception exception) { super(exception); }

    public JsonException(String message, Exception exception) { super(message, exception); }
}
