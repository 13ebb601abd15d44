package com.galratix.asdk.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.api.response.DmmInspectionResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;

import java.io.IOException;

/**
 * Builds upon {@link DmmRequest} to allow the client to submit text for inspection.
 */
public class DmmInspectionRequest extends DmmRequest<DmmInspectionResponse> {

	private String appId = "@app";
	private String textId;

	/**
	 * Constructs this object for the specified {@link DmmApi}.
	 * 
	 * @param dmmApi The {@link DmmApi} to make this request against.
	 */
	public DmmInspectionRequest(DmmApi dmmApi) {
		super(dmmApi);
	}

	/**
	 * Called by the super class to obtain the RPC endpoint for this request.
	 * 
	 * @param uriBuilder The builder to further specify the context and RPC method endpoint.
	 */
	@Override
	protected void buildEndpoint(Uri.Builder uriBuilder) {
		uriBuilder.appendPath("inspection");
		// appId and textId are appended as already encoded. Callers must supply encoded values.
		uriBuilder.appendEncodedPath(appId);
		if (textId != null) {
			uriBuilder.appendEncodedPath(textId);
		}
	}

	/**
	 * @return The app id used in the endpoint.
	 */
	public String getAppId() {
		return appId;
	}

	@Override
	protected DmmInspectionResponse getDmmResponse(IHttpResponse response, Context context) {
		DmmInspectionResponse dmmInspectionResponse;

		try {
			dmmInspectionResponse = new DmmInspectionResponse(this, response, context);
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from parsing is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return dmmInspectionResponse;
	}

	/**
	 * @return The format of retrieved data. Null if not set.
	 */
	String getFormat() {
		return (String) getParameters().get("format");
	}

	@Override
	protected String getJson() {
		return super.getJson();
	}

	/**
	 * Returns the text to be inspected.
	 * 
	 * @return The text to be inspected. Null if not set.
	 */
	public String getText() {
		// The text lives under the "data" parameter key. setText writes that same key.
		return (String) getParameters().get("data");
	}

	public String getTextId() {
		return textId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Set the format type of retrieved data.
	 * 
	 * @param format The format type.
	 */
	void setFormat(String format) {
		getParameters().put("format", format);
	}

	/**
	 * Sets the text to be inspected.
	 * 
	 * @param text text to be inspected.
	 */
	public void setText(String text) {
		// Replaces any earlier text. A null stores null under "data".
		getParameters().put("data", text);
	}

	public void setTextId(String textId) {
		this.textId = textId;
	}

}
