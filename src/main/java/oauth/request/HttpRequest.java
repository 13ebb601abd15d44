package oauth.request;

import java.io.InputStream;

/**
 * Abstract interface to wrap a http request.
 *
 */
public interface HttpRequest
{

    /**
     * Returns the request-url.
     */
    String getUrl();

    /**
     * Returns body of specified request as string
     */
    String getBody();

    /**
     * Returns the http-content as stream
     */
    InputStream getBodyStream();

    /**
     * Returns a header value, if set.
     *
     */
    String getHeader(String name);

    /**
     * Returns the request method
     */
    String getMethod();

    /**
     * Sets the named header to the specified value.
     *
     * @param header the header name
     * @param value  the header value
     */
    void setHeader(String header, String value);
}
