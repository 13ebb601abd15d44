package com.galratix.asdk.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmActivity;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.api.response.DmmActivityResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;

import java.io.IOException;

/**
 * Builds upon {@link DmmRequest} to allow the client to post {@link DmmActivity} objects, optionally
 * for a specified app id.
 */
public class DmmActivityRequest extends DmmRequest<DmmActivityResponse> {

	/**
	 * Sent as the request body through getJson. It stays null unless setActivity is called.
	 */
	private DmmActivity activity;

	private String appId;

	private String guid;

	private String selector;

	/**
	 * Constructs this object for the specified {@link DmmApi}.
	 * 
	 * @param dmmApi The {@link DmmApi} to make this request against.
	 */
	public DmmActivityRequest(DmmApi dmmApi) {
		super(dmmApi);
		// With these defaults the path is activities/@me/@self, with /{appId} added when an app id
		// is set.
		guid = "@me";
		selector = "@self";
	}

	/**
	 * Called by the super class to obtain the RPC endpoint for this request.
	 * 
	 * @param uriBuilder The builder to further specify the context and RPC method endpoint.
	 */
	@Override
	protected void buildEndpoint(Uri.Builder uriBuilder) {
		// Only the fixed segment goes through appendPath. guid, selector and appId are appended as
		// already encoded, so "@me" keeps its '@'. Callers must encode any reserved characters
		// themselves.
		uriBuilder.appendPath("activities");
		uriBuilder.appendEncodedPath(guid);
		uriBuilder.appendEncodedPath(selector);
		// appId is optional. When it is null the path ends at the selector.
		if (appId != null) {
			uriBuilder.appendEncodedPath(appId);
		}
	}

	/**
	 * Returns the {@link DmmActivity} object being posted. Returned object will be null unless the
	 * user has called the {@link #setActivity(DmmActivity)} method.
	 * 
	 * @return The {@link DmmActivity} to be posted.
	 */
	public DmmActivity getActivity() {
		return activity;
	}

	public String getAppId() {
		return appId;
	}

	@Override
	protected DmmActivityResponse getDmmResponse(IHttpResponse response, Context context) {
		try {
			// An IOException from parsing the response is rethrown unchecked, wrapped in a
			// RuntimeException.
			return new DmmActivityResponse(this, response, context);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public String getGuid() {
		return guid;
	}

	@Override
	protected String getJson() {
		return getJsonEncoder().format(activity);
	}

	public String getSelector() {
		return selector;
	}

	/**
	 * Sets the {@link DmmActivity} object that will be posted for this request.
	 * 
	 * @param activity The {@link DmmActivity} to be posted.
	 */
	public void setActivity(DmmActivity activity) {
		this.activity = activity;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}

}
