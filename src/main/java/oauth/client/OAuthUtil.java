/*
 * percentEncode turns URLEncoder's form encoding into RFC 3986 form; a literal '+' in the input is
 * already "%2B" by then, so replacing "+" touches only spaces. For example, "a b*~" becomes
 * "a+b*%7E" and then "a%20b%2A~".
 */
package oauth.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encoding and debug output shared by the OAuth signer.
 */
public final class OAuthUtil
{
    private OAuthUtil() {}

    /**
     * RFC 3986 percent-encoding as OAuth 1.0 asks: only A-Z a-z 0-9 - . _ ~ stay as they are, and
     * a space becomes %20. Null gives "".
     */
    public static String percentEncode(String s)
    {
        if (s == null) return "";
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is there only to satisfy the
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prints a labelled value when the system property oauth.debug is true.
     */
    public static void log(String label, String value)
    {
        // Boolean.getBoolean reads the system property and is true only when its value is "true",
        // ignoring case.
        if (Boolean.getBoolean("oauth.debug")) {
            System.out.println("[OAUTH] " + label + ": " + value);
        }
    }
}
