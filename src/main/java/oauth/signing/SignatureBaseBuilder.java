package oauth.signing;

import java.net.URI;
import java.net.URISyntaxException;

import oauth.client.OAuthUtil;
import oauth.client.exception.OAuthException;
import oauth.request.HttpRequest;
import oauth.request.RequestParameters;

/**
 * <p>
 * Signature base string is composed of: the HTTP request method (GET,POST...), the percent encoded base URL and the percent encoded parameter string.
 * <code>[HTTPMETHOD]&percentencode([request url])&percentencode([parameter string])</code>
 *
 */
public class SignatureBaseBuilder
{
    private HttpRequest request;
    private RequestParameters params;

    /**
     * Neither argument is checked. A null params counts as no parameters, but request is
     * dereferenced when the base string is built.
     */
    public SignatureBaseBuilder(HttpRequest request, RequestParameters params)
    {
        this.request = request;
        this.params = params;
    }

    /**
     * <p>
     * Builds base string to be used in signature creation.
     * <p>
     * @return signature base string
     * @throws OAuthException
     */
    public String buildBaseString() throws OAuthException
    {
        String percentEncodedUrl;
        String percentEncodedParams;

        try
        {
            // Both parts are percent-encoded once more when joined below. This way any '&' inside
            // them cannot be mistaken for the two separators.
            percentEncodedUrl = normalizedUrl();
            percentEncodedParams = normalizedParameters();

            // String.valueOf turns a null method into "null" instead of throwing. The method's
            // case is kept exactly as given.
            StringBuilder stringBuilder = new StringBuilder(String.valueOf(request.getMethod()));
            stringBuilder.append('&').append(OAuthUtil.percentEncode(percentEncodedUrl));
            stringBuilder.append('&').append(OAuthUtil.percentEncode(percentEncodedParams));

            return stringBuilder.toString();

        }
        catch (Exception exception)
        {
            // Any failure becomes an OAuthException. That includes a URISyntaxException and a
            // relative URL with no scheme or authority.
            throw new OAuthException(exception );
        }
    }


    /**
     * <p>
     * Gets the percent encoded parameter string. Parameter string is composed of all request parameters (including oauth_* parameters) except the realm and
     * oauth_signature.
     * </p>
     *
     * @return parameter string
     */
    public String normalizedParameters()
    {
        if (params == null) return "";

        StringBuilder buffer = new StringBuilder();
        int index = 0;
        // Keys are written in keySet() iteration order. The base string, and therefore the
        // signature, depends on that order.
        for (String key : params.keySet())
        {
            if (!"oauth_signature".equals(key) && !"realm".equals(key))
            {
                if (index > 0)                                // after the first key we need to append
                {
                    buffer.append("&");
                }

                // Entries are taken already encoded from RequestParameters.
                buffer.append(params.getEncodedParameter(key, false));
                index ++;
            }
        }

        return buffer.toString();
    }


    /**
     * <p>
     * Formats request url ready for signing.
     * </p>
     * <p>
     * Lower-cases scheme and authority, drops the default port and uses "/" for an empty path.
     * </p>
     *
     * @return normalized url
     */
    public String normalizedUrl() throws URISyntaxException
    {
        URI uri = new URI(this.request.getUrl());
        // A relative URL has no scheme or authority, so these calls throw here.
        String scheme = uri.getScheme().toLowerCase();
        String authority = uri.getAuthority().toLowerCase();
        boolean dropPort = (scheme.equals("http") && uri.getPort() == 80) || (scheme.equals("https") && uri.getPort() == 443);
        if (dropPort)
        {
            // find the last : in the authority
            int index = authority.lastIndexOf(":");
            // lastIndexOf picks the port separator even when the host has colons, e.g. "[::1]:80"
            // becomes "[::1]".
            if (index >= 0)
            {
                authority = authority.substring(0, index);
            }
        }
        // The raw path keeps existing percent-escapes. Query and fragment are left out of the URL.
        String path = uri.getRawPath();
        if (path == null || path.length() <= 0)
        {
            path = "/";
        }
        return scheme + "://" + authority + path;
    }
}
