/*
 * Checks that a cookie value containing '=' signs comes back whole when it is picked by name from
 * a header holding several cookies.
 */
package com.galratix.asdk.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieUtilTest {

    @Test
    public void aCookieValueKeepsItsOwnEqualsSigns() {
        assertEquals("YWJj==", CookieUtil.getCookieValue("dmm_app=1; INT_SESID=YWJj==", CookieUtil.INT_SESSION_NAME));
    }
}
