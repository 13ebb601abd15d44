/*
 * Parses the envelope shared by the Android API responses, which has a boolean event flag, a data
 * payload and an int error. When event is true, the data payload, held as JSON text, is handed to
 * the subclass's loadResponseData. When event is false, only the error code is kept.
 */
package com.galratix.asdk.core.api.response;

import com.galratix.asdk.api.DmmResponse;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.api.request.DmmAndroidApiRequest;
import com.galratix.asdk.core.api.values.IHttpResponse;

import net.arnx.jsonic.JSONHint;
import net.arnx.jsonic.JSON;

public abstract class DmmAndroidApiResponse<T extends DmmAndroidApiRequest<?>> extends DmmResponse<T> {

	private boolean apiSuccess;
	private int errorCode;

	public DmmAndroidApiResponse(T dmmRequest, IHttpResponse httpResponse) {
		super(dmmRequest, httpResponse, null);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isApiSuccess() {
		return apiSuccess;
	}

	@Override
	protected void loadJson(String json){
		JsonObject jsonObject = JSON.decode(json, JsonObject.class);
		// apiSuccess mirrors event, so an absent event key reads as false and the error path runs.
		setApiSuccess(jsonObject.isEvent());
		if( jsonObject.isEvent() ){
			Log.d("com.galratix.asdk.core.api", jsonObject.getData());

			// The serialized hint on data keeps the nested payload as a JSON string, so each
			// subclass decodes it again on its own.
			loadResponseData(jsonObject.getData());
		} else {
			// An absent error key leaves errorCode at 0.
			setErrorCode(jsonObject.getError());
		}
	}

	protected abstract void loadResponseData(String data);

	protected void setApiSuccess(boolean apiSuccess) {
		this.apiSuccess = apiSuccess;
	}

	protected void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	private class JsonObject {

		private boolean event;
		private String data;
		private int error;

		@JSONHint(name = "data", serialized = true)
		public String getData() {
			return data;
		}

		@JSONHint(name = "error")
		public int getError() {
			return error;
		}

		@JSONHint(name = "event")
		public boolean isEvent() {
			return event;
		}

		@JSONHint(name = "data", serialized = true)
		public void setData(String data) {
			this.data = data;
		}

		@JSONHint(name = "error")
		public void setError(int error) {
			this.error = error;
		}

		@JSONHint(name = "event")
		public void setEvent(boolean event) {
			this.event = event;
		}
	}

}
