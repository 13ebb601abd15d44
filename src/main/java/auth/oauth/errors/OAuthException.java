/*
 * Checked exception wrapping a malformed URL query or a failure to set the Authorization header.
 */
package auth.oauth.errors;

/**
 * The request could not be prepared for signing.
 */
public class OAuthException extends Exception {

    private static final long serialVersionUID = 1L;

    public OAuthException(String message) {
        super(message);
    }

    public OAuthException(Throwable cause) {
        super(cause);
    }
}
