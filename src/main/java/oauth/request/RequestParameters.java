/*
 * Collects request parameters for an OAuth signature base string. put percent-encodes each key and
 * value as they arrive. Callers then walk keySet, whose keys are already encoded and sorted, and
 * pass each key back unchanged to getEncodedParameter, which joins that key's values into
 * key=value pairs.
 */
package oauth.request;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import oauth.client.OAuthUtil;

/**
 * The request's parameters for the signature base string, kept percent-encoded and sorted by key,
 * then by value, as OAuth 1.0 orders them.
 */
public class RequestParameters
{
    /**
     * The sorted map and sorted sets give the required ordering with no extra sort step; an
     * identical key and value pair added twice is stored once, because the values are a set.
     */
    private final TreeMap<String, SortedSet<String>> parameters = new TreeMap<String, SortedSet<String>>();

    /**
     * Adds a value under key; both are percent-encoded here.
     */
    public void put(String key, String value)
    {
        String encodedKey = OAuthUtil.percentEncode(key);
        SortedSet<String> values = parameters.get(encodedKey);
        if (values == null) {
            values = new TreeSet<String>();
            parameters.put(encodedKey, values);
        }
        values.add(OAuthUtil.percentEncode(value));
    }

    public Set<String> keySet()
    {
        return parameters.keySet();
    }

    /**
     * Returns "key=value", joined with '&' for a key with several values. The stored key is
     * encoded once more when encodeKey is true.
     */
    public String getEncodedParameter(String key, boolean encodeKey)
    {
        String name = encodeKey ? OAuthUtil.percentEncode(key) : key;
        StringBuilder buffer = new StringBuilder();
        // Values come out in the set's sorted order, so put("a","2") then put("a","1") gives
        // a=1&a=2.
        for (String value : parameters.get(key)) {
            if (buffer.length() > 0) buffer.append('&');
            buffer.append(name).append('=').append(value);
        }
        return buffer.toString();
    }
}
