/*
 * Robolectric tests of the ad-event pipeline. AiadSdkWrapper calls become HTTP posts sent from
 * EventSender's executor, and the tests read back the bodies the ad test server recorded. They
 * filter those bodies by path and by a freshly made installation id, so events from earlier tests
 * never match. setUp restores the SDK's shared state, production() installs release settings with
 * chosen event ids, and tearDown clears the wrapper so the next test initializes it again. Sending
 * is asynchronous, so checks poll for up to ten seconds and never rely on arrival order.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.galratix.asdk.api.TestSdk;
import com.galratix.asdk.api.dmp.AiadSdkWrapper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Ad events through AiadSdkWrapper against the stand-in ad server (api.example). */
@RunWith(RobolectricTestRunner.class)
public class EventSenderTest {

    /**
     * XML fragments carrying ids for the four event kinds; configure inserts them inside the
     * settings root element.
     */
    private static final String IDS = "<firstBootEventId>1</firstBootEventId><bootEventId>2</bootEventId>"
            + "<signUpEventId>3</signUpEventId><spendEventId>4</spendEventId>";

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSdk.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AiadSdkWrapper.clearInstance();
    }

    /** The production wrapper: a release mode, as GGApplication's DmmSdk.initialize would choose it. */
    private void production(String eventIds) throws Exception {
        // configure also clears the wrapper, so this init builds a new one from the release
        // settings.
        TestSdk.configure("release", "releaseConsumerKey", eventIds);
        AiadSdkWrapper.init(app);
    }

    @Test
    public void initChecksTheManifestsPermissionsAndUrlScheme() {
        // The first init passes with the manifest as built. The test then removes a permission
        // and, separately, the URL-scheme meta-data, and each removal on its own must make init
        // throw.
        EventSender.init(app);
        PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] declared = info.requestedPermissions;
        // Edits the package info that Robolectric serves, so init sees a manifest without
        // ACCESS_NETWORK_STATE.
        info.requestedPermissions = new String[] {"android.permission.INTERNET"};
        assertTrue(assertThrows(IllegalStateException.class, () -> EventSender.init(app))
                .getMessage().endsWith("android.permission.ACCESS_NETWORK_STATE"));
        // Restoring the permissions makes the next failure come only from the missing url_scheme
        // meta-data.
        info.requestedPermissions = declared;
        info.applicationInfo.metaData.remove("com.a_i_ad.url_scheme");
        assertThrows(IllegalStateException.class, () -> EventSender.init(app));
    }

    @Test
    public void firstBootAndBootPostTheirEventIdsToMultiBoot() throws Exception {
        production(IDS);
        // A new installation id gives this test's events a uuid that no earlier test used, which
        // is what awaitEvents filters on.
        String uuid = newInstallation();
        AiadSdkWrapper.firstBoot();
        AiadSdkWrapper.boot();
        // Both calls post to the same path, and each eventId is a JSON array holding the
        // configured id, so the ids read back as "[1]" and "[2]".
        List<JSONObject> boots = awaitEvents("/multi_boot", uuid, 2);
        List<String> ids = new ArrayList<>();
        for (JSONObject boot : boots) {
            ids.add(boot.get("eventId").toString());
            assertEquals("1.0.33", boot.getString("appVersion"));
            assertEquals("1.1.0", boot.getString("sdkVersion"));
        }
        Collections.sort(ids);
        assertEquals(List.of("[1]", "[2]"), ids);
    }

    @Test
    public void signUpAndSpendPostTheMemberIdAndAmount() throws Exception {
        production(IDS);
        TestSdk.signIn("10000001");
        String uuid = newInstallation();
        AiadSdkWrapper.signUp("80000001");
        JSONObject signUp = awaitEvents("/sign_up", uuid, 1).get(0);
        assertEquals(3, signUp.getLong("eventId"));
        assertEquals("80000001", signUp.getString("memberId"));

        // One spend call yields three posts, each with its own event id: the configured 4 plus two
        // more. All of them carry the amount and the member id that was given to signUp.
        AiadSdkWrapper.spend(120.5);
        List<Long> ids = new ArrayList<>();
        for (JSONObject spend : awaitEvents("/spend", uuid, 3)) {
            ids.add(spend.getLong("eventId"));
            assertEquals("80000001", spend.getString("memberId"));
            assertEquals(120.5, spend.getDouble("amount"), 0);
        }
        Collections.sort(ids);
        assertEquals(List.of(4L, 984L, 1474L), ids);
    }

    @Test
    public void aDoSyncAnswerOpensTheSyncUrl() throws Exception {
        production(IDS);
        String uuid = newInstallation();
        AiadSdkWrapper.boot();
        Intent sync = null;
        // The boot post and its answer are handled in the background, so the test polls
        // Robolectric's record of started activities for up to ten seconds.
        for (long end = System.currentTimeMillis() + 10000; sync == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            sync = Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, sync.getAction());
        Uri url = sync.getData();
        // Clearing the query isolates the sync endpoint from the parameters, which are checked one
        // by one below.
        assertEquals("https://api.example/api/app/sync", url.buildUpon().clearQuery().build().toString());
        assertEquals(uuid, url.getQueryParameter("uuid"));
        assertEquals("ggxa://", url.getQueryParameter("urlScheme"));
        assertEquals("1.0.33", url.getQueryParameter("appVersion"));
        assertEquals("1.1.0", url.getQueryParameter("sdkVersion"));
        assertNull(url.getQueryParameter("advertisingIdentifier"));
    }

    @Test
    public void noResponseAndA5xxAreRetriedOtherAnswersAreNot() throws Exception {
        // shouldRetry is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method shouldRetry = SendTasks.RetryTask.class.getDeclaredMethod("shouldRetry", SendResult.class);
        shouldRetry.setAccessible(true);
        assertEquals(true, shouldRetry.invoke(null, (SendResult) null));
        // Codes on both edges of the 5xx range: only 500 and 599 expect a retry, while 200, 499
        // and 600 do not.
        for (int code : new int[] {200, 499, 500, 599, 600}) {
            assertEquals(code >= 500 && code < 600, shouldRetry.invoke(null, new SendResult(code, "id", false)));
        }
        // A refused event (the stand-in answers 400 to a body that is not JSON) keeps its code and is not retried.
        SendResult refused = Uploader.postEvent(app, "/boot", "not json");
        assertEquals(400, refused.getResponseCode());
        assertEquals(false, shouldRetry.invoke(null, refused));
    }

    @Test
    public void theEmptyWrapperAndUnsetEventIdsSendNothing() throws Exception {
        // The executor's total count of tasks ever submitted shows whether anything was queued at
        // all, even work that would fail later.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) EventSender.executor;
        long tasks = executor.getTaskCount();
        // Sandbox mode; none of the four calls below may submit a task.
        TestSdk.configure("sandbox", "sandboxConsumerKey", IDS);
        AiadSdkWrapper.init(app);
        AiadSdkWrapper.firstBoot();
        AiadSdkWrapper.boot();
        AiadSdkWrapper.signUp("80000001");
        AiadSdkWrapper.spend(100);
        // Release settings again, this time without a spendEventId.
        production("<firstBootEventId>1</firstBootEventId><bootEventId>2</bootEventId><signUpEventId>3</signUpEventId>");
        AiadSdkWrapper.firstBoot();
        AiadSdkWrapper.boot();
        AiadSdkWrapper.signUp("80000001");
        assertEquals(tasks, executor.getTaskCount());
    }

    @Test
    public void theInstallationIdIsKeptInItsFile() throws Exception {
        String id = newInstallation();
        // Clearing only the in-memory cache makes the next call read the id back from the file.
        cacheInstallationId(null);
        assertEquals(id, InstallationId.getInstallationId(app));
        // The file in the app's files directory holds the id as UTF-8 text.
        assertEquals(id, new String(Files.readAllBytes(new File(app.getFilesDir(), "AIAD_INSTALLATION").toPath()), StandardCharsets.UTF_8));
        assertNotEquals(id, newInstallation());
    }

    @Test
    public void withoutPlayServicesTheAdvertisingFieldsAreLeftOut() throws Exception {
        // Runs the Play services client off the main thread, which it requires. Its failure
        // arrives wrapped twice: an ExecutionException around the RuntimeException rethrown here.
        ExecutionException failed = assertThrows(ExecutionException.class,
                () -> CompletableFuture.supplyAsync(() -> {
                    try {
                        return AdvertisingIdClient.getAdvertisingIdInfo(app);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }).get());
        assertTrue(failed.getCause().getCause() instanceof GooglePlayServicesNotAvailableException);
        // After that failure, RequestHelper reports no advertising info, and both the event JSON
        // and the query parameters leave the advertising fields out entirely.
        assertNull(RequestHelper.getAdvertisingInfo(app));
        JSONObject event = RequestHelper.buildEventJson(app, 3, null);
        assertFalse(event.has("advertisingIdentifier") || event.has("advertisingIdentifierEnable"));
        assertFalse(RequestHelper.buildParams(app, null).containsKey("advertisingIdentifier"));
    }

    /** A new installation: no id file and no cached id, so the next call makes a new id. */
    private String newInstallation() throws Exception {
        // delete returns false when the file is absent, so this also works on a first run.
        new File(app.getFilesDir(), "AIAD_INSTALLATION").delete();
        cacheInstallationId(null);
        return InstallationId.getInstallationId(app);
    }

    private static void cacheInstallationId(String id) throws Exception {
        // cachedId is a private static field, so it is set by reflection with a null instance.
        Field cached = InstallationId.class.getDeclaredField("cachedId");
        cached.setAccessible(true);
        cached.set(null, id);
    }

    /** The bodies the stand-in received on path from this installation, in order; waits for count. */
    private static List<JSONObject> awaitEvents(String path, String uuid, int count) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        // Re-reads the whole recorded list every 50 ms. bodies is cleared each round, so each pass
        // counts the current list and never adds to the previous pass.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            bodies.clear();
            try (InputStream in = new URL("https://api.example/stub/events").openStream()) {
                JSONArray events = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    JSONObject body = event.optJSONObject("body");
                    // Entries without a JSON body are skipped, and the path and uuid match leaves
                    // out other tests' events.
                    if (event.getString("path").equals(path) && body != null && uuid.equals(body.optString("uuid"))) {
                        bodies.add(body);
                    }
                }
            }
            if (bodies.size() >= count) {
                break;
            }
        }
        // Exactly count is required, so extra matching events fail the check just as a timeout
        // with too few does.
        assertEquals(count, bodies.size());
        return bodies;
    }
}
