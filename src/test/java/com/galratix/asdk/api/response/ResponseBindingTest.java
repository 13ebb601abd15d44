/*
 * Builds response objects directly from a status 200 and a JSON body, with no HTTP involved, to
 * check how each response class binds its fields. The request objects passed in come from the SDK
 * APIs of the running application.
 */
package com.galratix.asdk.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galratix.asdk.api.DmmActivity;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.core.api.request.DmmApiConfigGetRequest;
import com.galratix.asdk.core.api.request.DmmApiUserCheckRequest;
import com.galratix.asdk.core.api.response.DmmApiConfigGetResponse;
import com.galratix.asdk.core.api.response.DmmApiUserCheckResponse;
import com.galratix.asdk.core.api.values.DMMHttpResponseVO;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The responses bind their JSON through JSONIC's hints (the app's SDK is set up by GGApplication). */
@RunWith(RobolectricTestRunner.class)
public class ResponseBindingTest {

    @Test
    public void peopleAndInspectionResponsesDecodeOneEntryOrAnArrayOfEntries() throws Exception {
        // entry given as a single object still yields a one-element persons list.
        DmmPeopleResponse one = new DmmPeopleResponse(DmmApi.getRequestApi().requestProfile(),
                new DMMHttpResponseVO(200, "{\"entry\":{\"id\":\"10\",\"nickname\":\"a\"},\"totalResults\":1}"));
        assertEquals(1, one.getPersons().size());
        assertEquals("a", one.getPersons().get(0).getNickname());

        // entry given as an array yields one person per element, with totalResults read alongside.
        DmmPeopleResponse many = new DmmPeopleResponse(DmmApi.getRequestApi().requestProfile(),
                new DMMHttpResponseVO(200, "{\"entry\":[{\"id\":\"10\"},{\"id\":\"11\"}],\"totalResults\":2}"));
        assertEquals(2, many.getTotalResults());
        assertEquals("11", many.getPersons().get(1).getId());

        DmmInspectionResponse text = new DmmInspectionResponse(DmmApi.getRequestApi().postUserText("hi"),
                new DMMHttpResponseVO(200, "{\"entry\":{\"textId\":\"1\",\"data\":\"hi\"}}"), null);
        assertEquals("hi", text.getUserTexts().get(0).getData());
        // DmmActivity is decoded by JSONIC alone, without a response wrapper.
        assertEquals("m", JSON.decode("{\"mobileUrl\":\"m\"}", DmmActivity.class).getMobileUrl());
    }

    @Test
    public void commandEnvelopeOkCarriesResultAndNgCarriesTheError() {
        DmmApiUserCheckRequest request = new DmmApiUserCheckRequest(DmmApi.getBatchApi(), "u1");
        // In the command envelope, code ok means success, and user_id and the token secret are
        // read from result.
        DmmApiUserCheckResponse ok = new DmmApiUserCheckResponse(request, new DMMHttpResponseVO(200,
                "{\"code\":\"ok\",\"result\":{\"user_id\":\"7\",\"oauth_token\":\"t\",\"oauth_token_secret\":\"s\",\"st\":\"x\"}}"));
        assertTrue(ok.isSuccess());
        assertEquals("7", ok.getUserId());
        assertEquals("s", ok.getTokenSecret());
        // A result holding only user_id still binds, and the missing token fields do not stop the
        // id being read.
        assertEquals("8", new DmmApiUserCheckResponse(request, new DMMHttpResponseVO(200,
                "{\"code\":\"ok\",\"result\":{\"user_id\":\"8\"}}")).getUserId());

        // With code ng, error_no and error_message sit at the top level, outside result.
        DmmApiUserCheckResponse ng = new DmmApiUserCheckResponse(request, new DMMHttpResponseVO(200,
                "{\"code\":\"ng\",\"error_no\":2000,\"error_message\":\"unregistered\"}"));
        assertFalse(ng.isSuccess());
        assertEquals(2000, ng.getErrorNumber());
        assertEquals("unregistered", ng.getErrorMessage());
        // isMente stays false for an ng answer with error number 1.
        assertFalse(new DmmApiConfigGetResponse(new DmmApiConfigGetRequest(DmmApi.getBatchApi()), new DMMHttpResponseVO(200,
                "{\"code\":\"ng\",\"error_no\":1,\"error_message\":\"unknown\"}")).isMente());
    }
}
