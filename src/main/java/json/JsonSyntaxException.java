/*
 * JsonParseException subtype for malformed input, with the same message and cause constructors;
 * being final, it cannot be subclassed further.
 */
package json;

public final class JsonSyntaxException extends JsonParseException {
    public JsonSyntaxException(String msg) {
        super(msg);
    }

    public JsonSyntaxException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
