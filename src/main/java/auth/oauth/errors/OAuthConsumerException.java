/*
 * Checked exception thrown by OAuthConsumer.sign when the consumer key or secret is null.
 */
package auth.oauth.errors;

/**
 * The consumer lacks its key or secret.
 */
public class OAuthConsumerException extends Exception {

    private static final long serialVersionUID = 1L;

    public OAuthConsumerException(String message) {
        super(message);
    }

    public OAuthConsumerException(Throwable cause) {
        super(cause);
    }
}
