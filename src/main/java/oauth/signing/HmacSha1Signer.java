/*
 * Computes an OAuth HMAC-SHA1 signature for a request. The key joins the percent-encoded consumer
 * secret and token secret with '&'; both secrets must already be set through the SignerBase
 * setters. The signed message is the base string from SignatureBaseBuilder, encoded as UTF-8. The
 * raw MAC is Base64-encoded, and crypto or encoding errors are rethrown as OAuthException.
 */
package oauth.signing;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oauth.client.OAuthUtil;
import oauth.client.exception.OAuthException;
import oauth.request.HttpRequest;
import oauth.request.RequestParameters;

/**
 * OAuth signer implementation for the HMAC-SHA1 signature scheme
 */
public class HmacSha1Signer extends SignerBase
{

    public HmacSha1Signer() {}


    /**
     * {@inheritDoc}
     */
    @Override
    public String getAlgorithm()
    {
        // The scheme's OAuth name, which differs in spelling from the JCA algorithm name
        // "HmacSHA1" used in sign.
        return "HMAC-SHA1";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String sign(HttpRequest request, RequestParameters requestParameters) throws OAuthException
    {

        // The value returned is the Base64 of the 20-byte MAC: 28 characters ending in one '='
        // pad, trimmed of surrounding whitespace.
        try {
              //construct the signing key
                StringBuilder keyBuilder = new StringBuilder();
                // The '&' is always present. A consumer secret "abc" with an empty token secret
                // gives the key "abc&".
                keyBuilder.append(OAuthUtil.percentEncode(getConsumerSecret())).append('&')
                          .append(OAuthUtil.percentEncode(getTokenSecret()));
              byte[] keyBytes = keyBuilder.toString().getBytes("UTF-8");

                SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");

                Mac mac = Mac.getInstance("HmacSHA1");
                // A new Mac is created and initialized on every call, so no MAC state is shared
                // between signatures.
                mac.init(signingKey);

                //use helper to generate the base string
                SignatureBaseBuilder baseBuilder = new SignatureBaseBuilder(request, requestParameters);
                String baseString = baseBuilder.buildBaseString();
                // The base string is passed to OAuthUtil.log under the tag "SBS" before signing.
                OAuthUtil.log("SBS", baseString);

                //construct the HMAC SHA1 signature
                byte[] rawSignature = mac.doFinal(baseString.getBytes("UTF-8"));

                //Base64 encoding of the raw signature
        return base64Encode(rawSignature).trim();


        } catch (GeneralSecurityException e) {
                // Covers an unavailable algorithm or a key the Mac rejects.
                throw new OAuthException(e);
        } catch (UnsupportedEncodingException e) {
                // Raised by getBytes("UTF-8") for the key or base string.
                throw new OAuthException(e);
          }
    }
}
