package com.galratix.asdk.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmPayment;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.api.response.DmmPaymentResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;

import java.io.IOException;

/**
 * Builds upon {@link DmmRequest} to allow the client to see request status and start a new payment
 * process.
 */
public class DmmPaymentRequest extends DmmRequest<DmmPaymentResponse> {

	/**
	 * guid has no default. Set it with setGuid before the endpoint is built.
	 */
	private String guid;
	private String selector;
	private DmmPayment payment;
	private String paymentId;
	private String appId;

	/**
	 * Constructs this object for the specified {@link DmmApi}.
	 * 
	 * @param dmmApi The {@link DmmApi} to make this request against.
	 */
	public DmmPaymentRequest(DmmApi dmmApi) {
		super(dmmApi);
		// With these defaults the path is payment/{guid}/@self/@app, e.g. payment/@me/@self/@app,
		// with /{paymentId} added when set.
		selector = "@self";
		appId = "@app";
	}

	/**
	 * Called by the super class to obtain the RPC endpoint for this request.
	 * 
	 * @param uriBuilder The builder to further specify the context and RPC method endpoint.
	 */
	@Override
	protected void buildEndpoint(Uri.Builder uriBuilder) {
		uriBuilder.appendPath("payment");
		// guid, selector, appId and paymentId are appended as already encoded. Callers must supply
		// encoded values.
		uriBuilder.appendEncodedPath(guid);
		uriBuilder.appendEncodedPath(selector);
		uriBuilder.appendEncodedPath(appId);

		// paymentId is optional. When it is null the path ends at the app id.
		if (paymentId != null) {
			uriBuilder.appendEncodedPath(paymentId);
		}
	}

	/**
	 * Returns appId.
	 * 
	 * @return The app id used in the endpoint.
	 */
	public String getAppId() {
		return appId;
	}

	@Override
	protected DmmPaymentResponse getDmmResponse(IHttpResponse response, Context context) {
		DmmPaymentResponse dmmPaymentResponse;

		try {
			dmmPaymentResponse = new DmmPaymentResponse(this, response, context);
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from parsing is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return dmmPaymentResponse;
	}

	/**
	 * @return The format of retrieved data. Null if not set.
	 */
	String getFormat() {
		return (String) getParameters().get("format");
	}

	public String getGuid() {
		return guid;
	}

	@Override
	protected String getJson() {
		// The body is the payment, which stays null unless setPayment was called.
		return getJsonEncoder().format(payment);
	}

	/**
	 * @return the {@link DmmPayment} set by the user or {@code null} if it hasn't been set.
	 */
	public DmmPayment getPayment() {
		return payment;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getSelector() {
		return selector;
	}

	/**
	 * Sets the app id.
	 * 
	 * @param appId
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Set the format type of retrieved data.
	 * 
	 * @param format The format type.
	 */
	void setFormat(String format) {
		// Stored in the shared parameter map. getFormat returns null until this is called.
		getParameters().put("format", format);
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Sets the {@link DmmPayment} to submit to the server.
	 * 
	 * @param payment
	 */
	public void setPayment(DmmPayment payment) {
		this.payment = payment;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}

}
