/*
 * Round-trips elements through XmlParseUtil.save and getElements, expecting a map from key to
 * value.
 */
package com.galratix.asdk.core.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParseUtilTest {

    private static XmlParseUtil.XmlElement element(final String key, final String value) {
        final XmlParseUtil.XmlElement element = new XmlParseUtil.XmlElement();
        element.setKey(key);
        element.setValue(value);
        return element;
    }

    @Test
    public void getElementsReadsWhatSaveWrote() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Key a is written twice, and the later value 2 is the one expected in the map; the value
        // holding <, & and > must come back unchanged.
        XmlParseUtil.save(Arrays.asList(element("a", "1"), element("b", "<x & y>"),
                element("a", "2")), out);

        final Map<String, String> expected = new HashMap<String, String>();
        expected.put("a", "2");
        expected.put("b", "<x & y>");
        assertEquals(expected, XmlParseUtil.getElements(new ByteArrayInputStream(out.toByteArray())));
    }
}
