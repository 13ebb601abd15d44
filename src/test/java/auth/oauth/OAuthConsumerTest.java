/*
 * Checks OAuthConsumer's HMAC-SHA1 signing by recomputing the signature independently. The test
 * reads back the Authorization header that sign sets on a connection that is never sent, rebuilds
 * the base string from the header's oauth fields plus the URL's query, and signs it with the JDK's
 * Mac. Two smaller tests cover how realm is handled and what happens with a missing consumer
 * secret.
 */
package auth.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import auth.oauth.errors.OAuthConsumerException;
import oauth.request.RequestParameters;
import oauth.signing.SignatureBaseBuilder;

import org.junit.Test;

public class OAuthConsumerTest {

    @Test
    public void signsTheSortedBaseStringWithBothSecrets() throws Exception {
        // Upper-case scheme and host and the default port 443 check that the base string uses the
        // lower-cased URL, without port or query.
        HttpURLConnection connection = unsent("HTTPS://Social.Example:443/social/rest/people/@me/@self?fields=a%20b&count=5");
        connection.setRequestMethod("GET");
        OAuthConsumer consumer = new OAuthConsumer("ck", "c&s");
        consumer.setTokenWithSecret("tok", "ts");
        consumer.sign(connection);

        String header = connection.getRequestProperty("Authorization");
        assertTrue(header.startsWith("OAuth "));
        Map<String, String> oauth = new LinkedHashMap<>();
        // Fields are separated by ", ". Each is split on its first '=', unquoted, and URL-decoded
        // to get the raw value.
        for (String part : header.substring(6).split(", ")) {
            String[] pair = part.split("=", 2);
            oauth.put(pair[0], URLDecoder.decode(pair[1].replace("\"", ""), "UTF-8"));
        }
        assertEquals("tok", oauth.get("oauth_token"));
        assertEquals("HMAC-SHA1", oauth.get("oauth_signature_method"));

        // The TreeMap sorts the oauth fields together with the query parameters; oauth_signature
        // is removed because it is the value under test.
        Map<String, String> signed = new TreeMap<>(oauth);
        signed.remove("oauth_signature");
        signed.put("count", "5");
        // The query value stays in its encoded form a%20b, matching the encoded values that the
        // base string's parameter list uses.
        signed.put("fields", "a%20b");
        StringBuilder parameters = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (parameters.length() > 0) parameters.append('&');
            parameters.append(entry.getKey()).append('=').append(entry.getValue());
        }
        String base = "GET&" + encode("https://social.example/social/rest/people/@me/@self") + "&" + encode(parameters.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        // The key is the encoded consumer secret, then '&', then the token secret; c&s encodes to
        // c%26s.
        mac.init(new SecretKeySpec("c%26s&ts".getBytes("UTF-8"), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8"))), oauth.get("oauth_signature"));
    }

    @Test
    public void aLeadingRealmIsLeftOutOfTheParameterStringWithoutASeparator() {
        RequestParameters params = new RequestParameters();
        params.put("realm", "r");
        params.put("st", "1");
        params.put("xoauth_requestor_id", "2");
        // realm sorts first and is skipped without leaving a leading '&'.
        assertEquals("st=1&xoauth_requestor_id=2", new SignatureBaseBuilder(null, params).normalizedParameters());
    }

    @Test(expected = OAuthConsumerException.class)
    public void aConsumerWithoutItsSecretCannotSign() throws Exception {
        new OAuthConsumer("ck", null).sign(unsent("https://social.example/"));
    }

    /** A connection that is never sent, so its request headers can be read back. */
    private static HttpURLConnection unsent(String url) throws Exception {
        return new HttpURLConnection(new URL(url)) {
            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }

    private static String encode(String s) throws Exception {
        // URLEncoder writes a space as '+', which OAuth encoding writes as %20.
        return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }
}
