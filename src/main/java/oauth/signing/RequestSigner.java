package oauth.signing;

import java.io.Serializable;

import oauth.request.HttpRequest;
import oauth.request.RequestParameters;

/**
 * This is the interface through which OAuth signs the request.
 */
public interface RequestSigner extends Serializable {
    /**
     * Applies an already computed signature to the request.
     */
    public abstract String writeSignature(String signature, HttpRequest request, RequestParameters requestParameters);
}
