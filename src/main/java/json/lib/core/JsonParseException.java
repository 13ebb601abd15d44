/*
 * Unchecked, so scanning methods throw it without declaring it. getKey gives the fault key alone,
 * so callers can branch on the kind of fault without parsing the message.
 */
package json.lib.core;

/**
 * Thrown when the input cannot be scanned. The key names the fault, e.g. json.parse.UnexpectedChar,
 * and the message adds the line and column where it was found.
 */
public class JsonParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String key;

    public JsonParseException(final String key, final String message) {
        super(message);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
