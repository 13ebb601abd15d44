/*
 * Runs the SDK's core calls, with each test starting from TestSdk.start(). It covers endpoint and
 * maintenance config, the user check, each social API request, where parameters are placed, st
 * refresh in make requests, async callbacks, the 405 guest-upgrade path and the store version
 * check. Most tests call TestSdk.signIn first so that requests carry a user and a token. The
 * config and user-check tests call initializeEndpoints themselves instead. The expected ids and
 * numbers are the ones the sandbox answers with.
 */
package com.galratix.asdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galratix.asdk.api.DmmActivity;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmMessage;
import com.galratix.asdk.api.DmmPayment;
import com.galratix.asdk.api.DmmPaymentItem;
import com.galratix.asdk.api.DmmRequestEventListener;
import com.galratix.asdk.api.TestSdk;
import com.galratix.asdk.api.request.DmmActivityRequest;
import com.galratix.asdk.api.request.DmmIgnorelistRequest;
import com.galratix.asdk.api.request.DmmMakeRequest;
import com.galratix.asdk.api.request.DmmMessageRequest;
import com.galratix.asdk.api.request.DmmPaymentRequest;
import com.galratix.asdk.api.request.DmmPeopleRequest;
import com.galratix.asdk.api.request.DmmThumbnailRequest;
import com.galratix.asdk.api.response.DmmPaymentResponse;
import com.galratix.asdk.api.response.DmmPeopleResponse;
import com.galratix.asdk.api.response.DmmThumbnailResponse;
import com.galratix.asdk.core.api.response.DmmAndroidApiGetVersionResponse;
import com.galratix.asdk.core.api.response.DmmApiUserCheckResponse;
import com.galratix.asdk.core.api.values.DMMHttpResponseVO;
import com.galratix.asdk.core.util.AppStoreUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The SDK's core calls against the platform stand-in, in the app's sandbox configuration. */
@RunWith(RobolectricTestRunner.class)
public class DmmSdkCoreTest {

    @Before
    public void setUp() throws Exception {
        TestSdk.start();
    }

    @Test
    public void configGetReadsEndpointsTitlesAndMaintenance() throws Exception {
        // Endpoints are initialized before they are read; this first block checks the default
        // sandbox values, including that maintenance is off.
        DmmSdkCore.initializeEndpoints();
        assertEquals("sandbox-social.example", DmmSdkCore.getSocialApiEndpoints().getHost());
        assertTrue(DmmSdkCore.getWebViewEndpoints().getProfile().startsWith("https://"));
        assertTrue(DmmSdkCore.getWebViewTitleConfig().getSetting().length() > 0);
        assertFalse(DmmSdkCore.getSettings().isMente());

        // initializeEndpoints runs again so that the config is read under the new consumer key;
        // the test then expects isMente to be true and a non-empty maintenance message.
        TestSdk.configure("sandbox", "menteConsumerKey", "");
        DmmSdkCore.initializeEndpoints();
        assertTrue(DmmSdkCore.getSettings().isMente());
        assertTrue(DmmSdkCore.getMaintenanceConfig().getMessage().length() > 0);
    }

    @Test
    public void userCheckKeepsTheUserOrReportsItsErrorNumber() throws Exception {
        DmmSdkCore.initializeEndpoints();
        // A successful check stores the user on the settings: unique id 10000001 gives user id
        // 80000001, and a token and an st update time are set.
        DmmApiUserCheckResponse member = DmmSdkCore.initializeUser("10000001");
        assertTrue(member.isSuccess());
        assertEquals("80000001", DmmSdkCore.getSettings().getUserId());
        assertTrue(DmmSdkCore.getToken().length() > 0);
        assertTrue(DmmSdkCore.getSettings().getStUpdateTime() != null);
        // A failing check returns its response with an error number rather than throwing; these
        // two unique ids are expected to give 2000 and 300.
        assertEquals(2000, DmmSdkCore.initializeUser("10000009").getErrorNumber());
        assertEquals(300, DmmSdkCore.initializeUser("10000010").getErrorNumber());
    }

    @Test
    public void eachSocialApiRequestIsSignedAndAnswered() throws Exception {
        // signIn sets up the user and token that every request below relies on; the profile's
        // first person is the signed-in user.
        TestSdk.signIn("10000001");
        assertEquals("80000001", DmmApi.getRequestApi().requestProfile().execute().getPersons().get(0).getId());

        DmmPayment payment = new DmmPayment();
        payment.setCallbackUrl("https://game.example/callback");
        DmmPaymentItem item = new DmmPaymentItem();
        item.setItemId("sku1");
        item.setItemName("gem");
        item.setUnitPrice(100);
        item.setQuantity(1);
        payment.getPaymentItems().add(item);
        DmmPayment created = DmmApi.getRequestApi().postPayment(payment).execute().getPayments().get(0);
        assertTrue(created.getTransactionUrl().startsWith("https://"));
        // Reads the created payment back by its id under guid @me; a newly posted payment is
        // expected to be in the published status.
        DmmPaymentRequest read = new DmmPaymentRequest(DmmApi.getRequestApi());
        read.setGuid("@me");
        read.setPaymentId(created.getPaymentId());
        DmmPaymentResponse readBack = read.execute();
        assertEquals(DmmPayment.STATUS_PUBLISHED, readBack.getPayments().get(0).getStatus());

        assertEquals("hello", DmmApi.getRequestApi().postUserText("hello").execute().getUserTexts().get(0).getData());

        DmmMessageRequest message = new DmmMessageRequest(DmmApi.getRequestApi());
        message.setMethod("POST");
        DmmMessage body = new DmmMessage();
        body.setTitle("t");
        body.setBody("b");
        body.setRecipients(Arrays.asList("80000003"));
        message.setMessage(body);
        assertTrue(message.execute().isSuccess());

        DmmActivityRequest activity = new DmmActivityRequest(DmmApi.getRequestApi());
        activity.setMethod("POST");
        DmmActivity entry = new DmmActivity();
        entry.setTitle("played");
        activity.setActivity(entry);
        assertTrue(activity.execute().isSuccess());

        DmmIgnorelistRequest ignorelist = new DmmIgnorelistRequest(DmmApi.getRequestApi());
        ignorelist.setGuid("@me");
        assertEquals("80000004", ignorelist.execute().getIgnorelist().get(0).getTargetId());

        DmmThumbnailRequest thumbnail = new DmmThumbnailRequest(DmmApi.getRequestApi());
        // One thumbnail comes back for each of the two person ids.
        thumbnail.setPid(Arrays.asList("80000001", "80000003"));
        assertEquals(2, thumbnail.execute().getThumbnails().size());
    }

    @Test
    public void getParametersGoInTheQueryAndPostParametersInTheBody() throws Exception {
        TestSdk.signIn("10000001");
        DmmPeopleRequest friends = new DmmPeopleRequest(DmmApi.getRequestApi());
        friends.setGuid("@me");
        friends.setSelector("@friends");
        // Count 0 asks for no entries, so the list comes back empty while totalResults still
        // reports the one friend; this shows the count reached the server as a query parameter.
        friends.setCount(0);
        DmmPeopleResponse none = friends.execute();
        assertEquals(0, none.getPersons().size());
        assertEquals(1, none.getTotalResults());
        // The space in a POST body value must survive form encoding and decoding, so the echoed
        // text equals the input.
        assertEquals("x y", DmmApi.getRequestApi().postUserText("x y").execute().getUserTexts().get(0).getData());
    }

    @Test
    public void makeRequestRefreshesTheStOnlyWhenItIsThirtyMinutesOld() throws Exception {
        TestSdk.signIn("10000001");
        String st = DmmSdkCore.getSettings().getSt();
        HashMap<String, String> fields = new HashMap<>();
        fields.put("score", "10");
        DmmMakeRequest fresh = DmmApi.getRequestApi().postMakeRequest("https://game.example/api", fields);
        assertTrue(fresh.execute().getMake().getBody().contains("score"));
        // A fresh st, just set by signIn, is left unchanged by a make request.
        assertEquals(st, DmmSdkCore.getSettings().getSt());

        // Backdating the update time by exactly 30 × 60 × 1000 = 1,800,000 ms makes the st count
        // as old, so the boundary itself triggers a refresh. Afterwards a new st is stored, and
        // its time is within a minute of now.
        DmmSdkCore.getSettings().setStUpdateTime(new Date(System.currentTimeMillis() - 30 * 60 * 1000));
        DmmApi.getRequestApi().postMakeRequest("https://game.example/api", fields).execute();
        assertNotEquals(st, DmmSdkCore.getSettings().getSt());
        assertTrue(new Date().getTime() - DmmSdkCore.getSettings().getStUpdateTime().getTime() < 60000);
    }

    @Test
    public void executeAsyncDeliversSuccessOrErrorThenComplete() throws Exception {
        TestSdk.signIn("10000001");
        final List<String> calls = new ArrayList<>();
        DmmRequestEventListener<DmmPeopleResponse> listener = new DmmRequestEventListener<DmmPeopleResponse>() {
            @Override
            public void onSuccess(DmmPeopleResponse response) {
                calls.add("success");
            }

            @Override
            public void onError(DmmPeopleResponse response) {
                calls.add("error " + response.getResponseCode());
            }

            @Override
            public void onComplete(DmmPeopleResponse response) {
                calls.add("complete");
            }
        };
        DmmApi.getRequestApi().requestProfile().executeAsync(listener, null);
        // Callbacks arrive asynchronously, so the test waits until both success and complete are
        // recorded before making the second call.
        TestSdk.waitFor(() -> calls.size() == 2);
        // Once the consumer token is cleared, the next call fails with response code 401. The
        // failure is reported through onError and is still followed by onComplete.
        DmmSdkCore.clearConsumerToken();
        DmmApi.getRequestApi().requestProfile().executeAsync(listener, null);
        TestSdk.waitFor(() -> calls.size() == 4);
        assertEquals(Arrays.asList("success", "complete", "error 401", "complete"), calls);
    }

    @Test
    public void a405AnswerWithAnActivityOpensTheGuestUpgradeInsteadOfLoading() throws Exception {
        DmmSdkCore.initializeEndpoints();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Building the response with an activity and status 405 opens the upgrade: the thumbnails
        // stay null, and the activity is sent the guest-upgrade intent.
        DmmThumbnailResponse response = new DmmThumbnailResponse(new DmmThumbnailRequest(DmmApi.getRequestApi()),
                new DMMHttpResponseVO(405, "{}"), activity);
        assertNull(response.getThumbnails());
        Intent upgrade = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AppStoreUtil.ACTION_GUEST_UPGRADE, upgrade.getAction());
    }

    @Test
    public void theStoreVersionCheckAsksTheStoreAppsVersion() throws Exception {
        // The version request goes through the batch API, not the request API; the test expects
        // version 30.
        DmmAndroidApiGetVersionResponse response = AppStoreUtil.requestStoreAppVersion(DmmApi.getBatchApi()).execute();
        assertTrue(response.isApiSuccess());
        assertEquals(30, response.getVersion());
    }
}
