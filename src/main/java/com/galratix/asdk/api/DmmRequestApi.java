/*
 * Factory for social API request objects bound to this DmmApi instance. Each method only fills the
 * request's fields and sends nothing, so the caller must execute what it returns.
 */
package com.galratix.asdk.api;

import com.galratix.asdk.api.request.DmmInspectionRequest;
import com.galratix.asdk.api.request.DmmMakeRequest;
import com.galratix.asdk.api.request.DmmPaymentRequest;
import com.galratix.asdk.api.request.DmmPeopleRequest;
import com.galratix.asdk.core.DmmSdkCore;

import java.util.HashMap;

/**
 * Builds the social API requests for the signed-in user ("@me"). Each call returns a request that
 * the caller executes.
 */
public class DmmRequestApi extends DmmApi {

	DmmRequestApi() {
		super();
	}

	/**
	 * gadgets/makeRequest: posts postData to url through the platform.
	 */
	public DmmMakeRequest postMakeRequest(String url, HashMap<String, String> postData) {
		DmmMakeRequest request = new DmmMakeRequest(this);
		request.setCallbackUrl(url);
		request.setPostData(postData);
		// The st is read now, at build time, so a request built before the st is refreshed carries
		// the old one.
		request.setSt(DmmSdkCore.getSettings().getSt());
		return request;
	}

	/**
	 * payment/@me/@self/@app: creates the payment.
	 */
	public DmmPaymentRequest postPayment(DmmPayment payment) {
		DmmPaymentRequest request = new DmmPaymentRequest(this);
		// POST is set explicitly here; requestProfile sets no method and keeps whatever the
		// request object starts with.
		request.setMethod("POST");
		request.setGuid("@me");
		request.setPayment(payment);
		return request;
	}

	/**
	 * inspection/@app: posts the text for inspection.
	 */
	public DmmInspectionRequest postUserText(String text) {
		DmmInspectionRequest request = new DmmInspectionRequest(this);
		request.setMethod("POST");
		request.setText(text);
		return request;
	}

	/**
	 * people/@me/@self: the signed-in user's profile.
	 */
	public DmmPeopleRequest requestProfile() {
		// Guid and selector together name the path people/@me/@self; no method is set, unlike the
		// three post builders.
		DmmPeopleRequest request = new DmmPeopleRequest(this);
		request.setGuid("@me");
		request.setSelector("@self");
		return request;
	}
}
