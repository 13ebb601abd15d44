/*
 * Tests the settings and task-event listener registry that DmmSdk keeps in static fields, starting
 * from the state TestSdk.start restores from the running application. Settings are also parsed
 * directly from small XML bodies, and static fields are set by reflection to reach states the
 * public API cannot.
 */
package com.galratix.asdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class DmmSdkTest {

    @Before
    public void setUp() throws Exception {
        TestSdk.start();
    }

    @Test
    public void theApplicationInitializesTheSdkFromItsConfiguration() {
        DmmSdkSetting settings = DmmSdk.getSettings();
        assertEquals("sandbox", settings.getDevelopmentMode());
        assertEquals("ggxa_sandbox", settings.getAppId());
        assertEquals("org.cocos2dx.javascript.AppActivity", settings.getMainClassName());
        assertEquals("blue", settings.getGuestColor());
        assertTrue(settings.isSetAiadEventId());
    }

    @Test
    public void settingsWithAGuestBackgroundStillSerialize() throws Exception {
        // ColorDrawable is not Serializable, so writing the settings after a guest background is
        // set checks that the settings still serialize.
        DmmSdk.getSettings().setDrawableTypeGuestBackground(new ColorDrawable(Color.BLACK));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(DmmSdk.getSettings());
    }

    @Test
    public void aConfigurationWithoutAKnownDevelopmentModeIsRefused() throws Exception {
        // One body has no developmentMode element and the other has an unrecognized one. Each must
        // make the constructor throw, and reaching fail means it did not.
        for (String body : new String[] {"<gameName>g</gameName>", "<developmentMode>test</developmentMode>"}) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader("<c>" + body + "</c>"));
            try {
                new DmmSdkSetting(parser);
                fail(body);
            } catch (DmmSdkInitializationException expected) {
            }
        }
        // A known mode written in mixed case is accepted and stored lower-cased.
        assertEquals("guest_release", TestSdk.configure("GUEST_Release", "k", "").getDevelopmentMode());
    }

    @Test(expected = DmmSdkNotInitializedException.class)
    public void settingsBeforeInitializeThrow() throws Exception {
        // Clears the static settings field so getSettings sees an SDK that was never initialized.
        TestSdk.setStatic(DmmSdk.class, "SETTINGS", null);
        DmmSdk.getSettings();
    }

    @Test
    public void taskEventListenersRegisterReceiveAndUnregister() {
        final List<Integer> received = new ArrayList<>();
        TaskEventListener listener = new TaskEventListener() {
            @Override
            public void onEvent(TaskEvent event) {
                received.add(event.getEventType());
            }
        };
        DmmSdk.registerTaskEventListener(listener);
        // The event dispatched after unregistering must not reach the listener, so only the first
        // event type is recorded.
        DmmSdk.dispatchTaskEvent(new TaskEvent(272, 257));
        DmmSdk.unregisterTaskEventListener(listener);
        DmmSdk.dispatchTaskEvent(new TaskEvent(272, 258));
        assertEquals(List.of(257), received);
    }
}
