/*
 * Builds an OAuth 1.0 HMAC-SHA1 Authorization header for an HttpURLConnection and sets it on that
 * connection. sign gathers the oauth_* parameters in a sorted map and puts them, with the decoded
 * query parameters of the connection's URL, into the set the signer reads. It hands the connection
 * to HmacSha1Signer through the ConnectionRequest adapter, then writes every oauth_* parameter
 * plus the signature into the header. The key and secret are fixed at construction, while the
 * token pair can be swapped between calls with setTokenWithSecret.
 */
package auth.oauth;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import auth.oauth.errors.OAuthConsumerException;
import auth.oauth.errors.OAuthException;
import auth.oauth.errors.OAuthSigningException;
import oauth.client.OAuthUtil;
import oauth.request.HttpRequest;
import oauth.request.RequestParameters;
import oauth.signing.HmacSha1Signer;

/**
 * Signs an HttpURLConnection with OAuth 1.0 HMAC-SHA1: the consumer key and secret, and the user's
 * token and secret once set. The signature covers the method, the URL and its query parameters
 * and the oauth_* parameters, and goes out in the Authorization header.
 */
public class OAuthConsumer
{
    /**
     * A null key or secret is accepted here but makes sign throw OAuthConsumerException.
     */
    private final String consumerKey;
    private final String consumerSecret;
    /**
     * With a null token no oauth_token is signed; the token secret goes to the signer as given,
     * even null.
     */
    private String token;
    private String tokenSecret;

    public OAuthConsumer(String consumerKey, String consumerSecret)
    {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    /**
     * A null token signs with the consumer alone.
     */
    public void setTokenWithSecret(String token, String tokenSecret)
    {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public void sign(HttpURLConnection connection) throws OAuthException, OAuthSigningException, OAuthConsumerException
    {
        if (consumerKey == null || consumerSecret == null) {
            throw new OAuthConsumerException("consumer key and secret must be set");
        }
        // TreeMap sorts the keys, so the header lists them alphabetically; oauth_signature, added
        // last, lands between oauth_nonce and oauth_signature_method.
        Map<String, String> oauthParameters = new TreeMap<String, String>();
        oauthParameters.put("oauth_consumer_key", consumerKey);
        // Random UUID with its hyphens removed: 32 hex characters, new on every call.
        oauthParameters.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
        oauthParameters.put("oauth_signature_method", "HMAC-SHA1");
        // Seconds, not milliseconds: 1234567 ms becomes 1234.
        oauthParameters.put("oauth_timestamp", Long.toString(System.currentTimeMillis() / 1000));
        oauthParameters.put("oauth_version", "1.0");
        if (token != null) {
            oauthParameters.put("oauth_token", token);
        }

        // The signer's parameter set is separate from oauthParameters, so query parameters are
        // signed but never copied into the header.
        RequestParameters parameters = new RequestParameters();
        for (Map.Entry<String, String> parameter : oauthParameters.entrySet()) {
            parameters.put(parameter.getKey(), parameter.getValue());
        }
        ConnectionRequest request = new ConnectionRequest(connection);
        try {
            // Query "a=1&b" yields a=1 and b with an empty value. URLDecoder turns "+" and "%20"
            // into spaces, and a bad escape such as "%zz" throws IllegalArgumentException, which
            // is rethrown as OAuthException.
            String query = connection.getURL().getQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int index = pair.indexOf('=');
                    String name = index < 0 ? pair : pair.substring(0, index);
                    String value = index < 0 ? "" : pair.substring(index + 1);
                    parameters.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new OAuthException(e);
        }

        HmacSha1Signer signer = new HmacSha1Signer();
        signer.setConsumerSecret(consumerSecret);
        signer.setTokenSecret(tokenSecret);
        String signature;
        try {
            // The signer reads the method and URL through the adapter, so the connection's request
            // method must be set before sign is called.
            signature = signer.sign(request, parameters);
        } catch (oauth.client.exception.OAuthException e) {
            throw new OAuthSigningException(e);
        }
        oauthParameters.put("oauth_signature", signature);

        StringBuilder header = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> parameter : oauthParameters.entrySet()) {
            // The prefix "OAuth " is 6 characters, so only the entries after the first get a ", "
            // separator.
            if (header.length() > 6) header.append(", ");
            header.append(OAuthUtil.percentEncode(parameter.getKey())).append("=\"")
                  .append(OAuthUtil.percentEncode(parameter.getValue())).append('"');
        }
        try {
            // Throws IllegalStateException if the connection is already connected, so sign must
            // come before connecting.
            request.setHeader("Authorization", header.toString());
        } catch (IllegalStateException e) {
            throw new OAuthException(e);
        }
    }

    /**
     * The connection seen as the request the signer reads: its URL, method and headers.
     */
    private static class ConnectionRequest implements HttpRequest
    {
        private final HttpURLConnection connection;

        ConnectionRequest(HttpURLConnection connection)
        {
            this.connection = connection;
        }

        public String getUrl()
        {
            return connection.getURL().toString();
        }

        public String getBody()
        {
            // The signer gets no body text from this adapter.
            return null;
        }

        public InputStream getBodyStream()
        {
            return null;
        }

        public String getHeader(String name)
        {
            return connection.getRequestProperty(name);
        }

        public String getMethod()
        {
            return connection.getRequestMethod();
        }

        public void setHeader(String header, String value)
        {
            connection.setRequestProperty(header, value);
        }
    }
}
