package com.galratix.asdk.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmMessage;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.api.response.DmmMessageResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;

import java.io.IOException;

/**
 * Builds upon {@link DmmRequest} to allow the client to send a {@link DmmMessage} to users.
 */
public class DmmMessageRequest extends DmmRequest<DmmMessageResponse> {

	private String guid;
	private DmmMessage message;
	private String messageCollectionId;

	/**
	 * Constructs this object for the specified {@link DmmApi}.
	 * 
	 * @param dmmApi The {@link DmmApi} to make this request against.
	 */
	public DmmMessageRequest(DmmApi dmmApi) {
		super(dmmApi);
		// With these defaults the path is messages/@me/@outbox.
		guid = "@me";
		messageCollectionId = "@outbox";
	}

	/**
	 * Called by the super class to obtain the RPC endpoint for this request.
	 * 
	 * @param uriBuilder The builder to further specify the context and RPC method endpoint.
	 */
	@Override
	protected void buildEndpoint(Uri.Builder uriBuilder) {
		uriBuilder.appendPath("messages");
		// guid and the collection id are appended as already encoded. Callers must encode reserved
		// characters themselves.
		uriBuilder.appendEncodedPath(guid);
		uriBuilder.appendEncodedPath(messageCollectionId);
	}

	@Override
	protected DmmMessageResponse getDmmResponse(IHttpResponse response, Context context) {
		DmmMessageResponse dmmMessageResponse;

		try {
			dmmMessageResponse = new DmmMessageResponse(this, response, context);
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from parsing is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return dmmMessageResponse;
	}

	public String getGuid() {
		return guid;
	}

	@Override
	protected String getJson() {
		// The body is the message, which stays null unless setMessage was called.
		return getJsonEncoder().format(message);
	}

	public DmmMessage getMessage() {
		return message;
	}

	public String getMessageCollectionId() {
		return messageCollectionId;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setMessage(DmmMessage message) {
		this.message = message;
	}

	public void setMessageCollectionId(String messageCollectionId) {
		this.messageCollectionId = messageCollectionId;
	}

}
