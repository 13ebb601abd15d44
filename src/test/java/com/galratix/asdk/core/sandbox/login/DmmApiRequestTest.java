/*
 * Checks that an answer whose event field is false becomes an error. The error code and the data
 * url end up in the DmmApiError, and deliverResponse calls onErrorResponse instead of onResponse,
 * which here would fail the test.
 */
package com.galratix.asdk.core.sandbox.login;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DmmApiRequestTest {

    @Test
    public void anEventFalseAnswerIsParsedAndDeliveredAsAnError() throws Exception {
        // A one-element array lets the anonymous listener keep the error it receives.
        final DmmApiError[] delivered = new DmmApiError[1];
        DmmListener<LoginResult> listener = new DmmListener<LoginResult>() {
            @Override
            public void onErrorResponse(DmmApiError error) {
                delivered[0] = error;
            }

            @Override
            public void onResponse(LoginResult response) {
                throw new AssertionError("not a success");
            }
        };
        DmmApiRequest<LoginResult> request = new DmmApiRequest<LoginResult>("Auth.LoginSmartPhone",
                new HashMap<String, String>(), LoginResult.class, listener, null);

        // Parsing and delivery are called directly, so no request queue or network is involved.
        Response<LoginResult> parsed = request.parseNetworkResponse(new NetworkResponse(
                "{\"event\":false,\"error\":11,\"data\":{\"url\":\"https://sandbox-api.example/help\"}}".getBytes("UTF-8")));
        request.deliverResponse(parsed.result);

        assertEquals(11, delivered[0].getErrorCode());
        assertEquals("https://sandbox-api.example/help", delivered[0].getErrorUrl());
    }
}
