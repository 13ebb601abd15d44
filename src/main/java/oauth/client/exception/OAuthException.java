/*
 * Checked exception that only wraps a cause, so the underlying failure is reached through
 * getCause.
 */
package oauth.client.exception;

/**
 * A failure while building or computing an OAuth signature.
 */
public class OAuthException extends Exception
{
    private static final long serialVersionUID = 1L;

    public OAuthException(Throwable cause)
    {
        super(cause);
    }
}
