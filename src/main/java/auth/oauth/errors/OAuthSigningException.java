/*
 * Checked exception wrapping the signing library's own OAuthException, raised while computing the
 * signature.
 */
package auth.oauth.errors;

/**
 * The signature could not be computed.
 */
public class OAuthSigningException extends Exception {

    private static final long serialVersionUID = 1L;

    public OAuthSigningException(String message) {
        super(message);
    }

    public OAuthSigningException(Throwable cause) {
        super(cause);
    }
}
