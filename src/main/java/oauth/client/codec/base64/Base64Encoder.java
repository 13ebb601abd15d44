/*
 * Wraps the JDK's standard padded Base64 encoder in one shared instance; encode returns the
 * encoded bytes as a new byte array rather than a string.
 */
package oauth.client.codec.base64;

import java.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding) of the raw signature bytes.
 */
public class Base64Encoder
{
    private static final Base64Encoder INSTANCE = new Base64Encoder();

    private Base64Encoder() {}

    public static Base64Encoder getInstance()
    {
        return INSTANCE;
    }

    public byte[] encode(byte[] bytes)
    {
        return Base64.getEncoder().encode(bytes);
    }
}
