/*
 * Tests DmmSdk.sendPv against the page-view test server. Recorded hits are read back as a JSON
 * array and compared with the count taken before each call, because the server keeps hits from
 * earlier tests. Sending happens in the background, so the tests either wait for a new hit or
 * drain the executors before asserting.
 */
package com.galratix.asdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** DmmSdk.sendPv against the stand-in page-view server (pvlog.example). */
@RunWith(RobolectricTestRunner.class)
public class DmmPvLoggerTest {

    @Before
    public void setUp() throws Exception {
        TestSdk.start();
    }

    @Test
    public void aPageViewCarriesTheUserAndAppAndMarksAGuest() throws Exception {
        TestSdk.signIn("10000001");
        int before = hits().length();
        DmmSdk.sendPv(false);
        // Waiting for the first hit before sending the second fixes their order, so they can be
        // read at indexes before and before + 1.
        TestSdk.waitFor(() -> hits().length() > before);
        DmmSdk.sendPv(true);
        TestSdk.waitFor(() -> hits().length() > before + 1);
        JSONObject member = hits().getJSONObject(before);
        assertEquals("80000001", member.getString("user_id"));
        assertEquals("ggxa_sandbox", member.getString("app_id"));
        assertEquals("android_app", member.getString("device"));
        assertFalse(member.has("logtype"));
        assertEquals("guest", hits().getJSONObject(before + 1).getString("logtype"));
    }

    @Test
    public void nothingIsSentWithoutAUserId() throws Exception {
        int before = hits().length();
        DmmSdk.sendPv(false);
        // Drains the main looper, then waits for a marker task on AsyncTask's serial executor.
        // That marker runs only after the tasks queued before it, so any earlier work is finished
        // before the count is compared.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        assertEquals(before, hits().length());
    }

    private static JSONArray hits() {
        try (InputStream in = new URL("https://pvlog.example/stub/hits").openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
