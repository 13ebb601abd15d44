/*
 * Builds the version-check request: the constructor fixes the message name, and getParams encodes
 * the single app id with JSONIC as a JSON object under the key app_id.
 */
package com.galratix.asdk.core.api.request;

import android.content.Context;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.core.api.response.DmmAndroidApiGetVersionResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;

import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.JSON;

public class DmmAndroidApiGetVersionRequest extends
		DmmAndroidApiRequest<DmmAndroidApiGetVersionResponse> {

	private String appId;
	private static final String MESSAGE_NAME = "Smartphone_Api_Version.GetVersion";
	
	public DmmAndroidApiGetVersionRequest(DmmApi dmmApi) {
		super(dmmApi);
		setMessage(MESSAGE_NAME);
	}

	public String getAppId() {
		return appId;
	}

	@Override
	protected DmmAndroidApiGetVersionResponse getDmmResponse(IHttpResponse httpResponse, Context context) {
		return new DmmAndroidApiGetVersionResponse(this, httpResponse);
	}

	@Override
	protected String getParams() {
		// A fresh holder is built on each call, so the encoded text reflects appId at that moment;
		// for example, appId "42" encodes as {"app_id":"42"}.
		JsonObject jsonObject = new JsonObject();
		jsonObject.setAppId(getAppId());
		
		return JSON.encode(jsonObject);
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	/**
	 * Mapping holder only. The JSONHint name on the getter and the setter must match the wire
	 * key.
	 */
	private class JsonObject {

		private String appId;

		@JSONHint(name = "app_id")
		public String getAppId() {
			return appId;
		}

		@JSONHint(name = "app_id")
		public void setAppId(String appId) {
			this.appId = appId;
		}
	}

}
