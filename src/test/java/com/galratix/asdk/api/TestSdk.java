/*
 * Resets the SDK's static state, which Robolectric keeps from one test to the next, and drives
 * setup steps the SDK's activities would normally run. Tests call start in setUp. Calls to
 * configure and signIn come afterwards, because configure re-keys the consumer that start set up,
 * and signIn works on the core settings already in place.
 */
package com.galratix.asdk.api;

import android.os.Looper;
import android.util.Xml;

import com.galratix.asdk.api.dmp.AiadSdkWrapper;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.TaskEventDispatcher;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.xmlpull.v1.XmlPullParser;

import stubs.server.PlatformServer;

/**
 * Test support. Robolectric keeps static state from test to test, so start() brings the SDK back
 * to what the running GGApplication set up; configure() swaps its settings for another mode.
 */
public final class TestSdk {

    private TestSdk() {
    }

    /** Starts the platform stand-in; only the running application's listener stays registered. */
    public static void start() throws Exception {
        PlatformServer.start();
        // A fresh dispatcher drops listeners left by earlier tests; the application's own listener
        // is then read from its private field and registered again.
        setStatic(DmmSdk.class, "TASK_EVENT", new TaskEventDispatcher());
        Object application = RuntimeEnvironment.getApplication();
        Field listener = application.getClass().getDeclaredField("taskEventListener");
        listener.setAccessible(true);
        DmmSdk.registerTaskEventListener((TaskEventListener) listener.get(application));
        // Core initialization is cleared before the consumer is set up again from the current
        // settings.
        DmmSdkCore.clearInitialized();
        DmmSdkCore.initializeConsumer(DmmSdk.getSettings().getConsumerKey(), DmmSdk.getSettings().getConsumerSecret());
    }

    /** Settings of the given development mode; the consumer key picks the stand-in's app. */
    public static DmmSdkSetting configure(String developmentMode, String consumerKey, String extraXml) throws Exception {
        // The same key and secret go into both the sandbox and the release elements, so either
        // mode reads them. extraXml is added just before the closing root tag.
        String xml = "<c><developmentMode>" + developmentMode + "</developmentMode>"
                + "<appIdSandbox>ggxa_sandbox</appIdSandbox><consumerKeySandbox>" + consumerKey + "</consumerKeySandbox>"
                + "<consumerSecretSandbox>secret</consumerSecretSandbox><appId>ggxa</appId>"
                + "<consumerKey>" + consumerKey + "</consumerKey><consumerSecret>secret</consumerSecret>"
                + "<mainActivity>org.cocos2dx.javascript.AppActivity</mainActivity><gameName>game</gameName>"
                + extraXml + "</c>";
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        DmmSdkSetting setting = new DmmSdkSetting(parser);
        // Installs the settings in the static field, re-keys the consumer, and clears the ad
        // wrapper so that its next init reads these settings.
        setStatic(DmmSdk.class, "SETTINGS", setting);
        DmmSdkCore.initializeConsumer(setting.getConsumerKey(), setting.getConsumerSecret());
        AiadSdkWrapper.clearInstance();
        return setting;
    }

    /** Config.Get, then User.Check of the given unique id, as DmmMainActivity runs them. */
    public static void signIn(String uniqueId) throws Exception {
        DmmSdkCore.initializeEndpoints();
        // The unique id is stored in the core settings, and the user check then runs with the same
        // id.
        DmmSdkCore.getSettings().setUniqueId(uniqueId);
        DmmSdkCore.initializeUser(uniqueId);
    }

    /** Runs the main looper until done holds (background work included), ten seconds at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idling the looper between checks lets posted callbacks run while background work
        // finishes. The final idle runs callbacks posted after the last check, even after a
        // timeout.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
