package oauth.signing;

import java.io.Serializable;

import oauth.client.codec.base64.Base64Encoder;
import oauth.client.exception.OAuthException;
import oauth.request.HttpRequest;
import oauth.request.RequestParameters;

/**
 * Represents a signer that implements a specific signature creation scheme.
 *
 */
public abstract class SignerBase implements Serializable
{
        /**
         * Both secrets start as null and are read fresh on every sign call, so a setter change
         * applies to the next signature.
         */
        private String consumerSecret;
        private String tokenSecret;

        /**
         * Returns the symbolic (String) name of the signature method used by the SignService.
         */
        public abstract String getAlgorithm();

        /**
         * Returns the consumer secret that was set
         */
        public String getConsumerSecret()
        {
            return consumerSecret;
        }

        /**
         * Returns the token secret that was set
         */
        public String getTokenSecret()
        {
            return tokenSecret;
        }

        /**
         * Signs the specified request.
         *
         *
         * @param request The request that should be signed
         * @return The HTTP signature
         *
         */
        public abstract String sign( HttpRequest request, RequestParameters requestParameters ) throws OAuthException;


        public void setConsumerSecret(String consumerSecret)
        {
            this.consumerSecret = consumerSecret;
        }

        public void setTokenSecret(String tokenSecret)
        {
            this.tokenSecret = tokenSecret;
        }

        /**
         * This is the shared Base64 step for subclasses. HmacSha1Signer trims the string it gets
         * back before returning it as the signature.
         */
        protected String base64Encode(byte[] bytes)
        {
            return new String(Base64Encoder.getInstance().encode(bytes));
        }
}
