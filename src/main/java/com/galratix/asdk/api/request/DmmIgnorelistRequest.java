package com.galratix.asdk.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.api.response.DmmIgnorelistResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;
import com.galratix.asdk.core.util.Util;

import java.io.IOException;

/**
 * Builds upon {@link DmmRequest} to allow the client to retrieve the ignore list of a user.
 */
public class DmmIgnorelistRequest extends DmmRequest<DmmIgnorelistResponse> {

	private String pid;
	/**
	 * guid has no default. Set it with setGuid before the endpoint is built.
	 */
	private String guid;
	private String selector;

	/**
	 * Constructs this object for the specified {@link DmmApi}.
	 * 
	 * @param dmmApi The {@link DmmApi} to make this request against.
	 */
	public DmmIgnorelistRequest(DmmApi dmmApi) {
		super(dmmApi);
		// With this default the path is ignorelist/{guid}/@all, with /{pid} added when pid is set.
		this.selector = "@all";
	}

	/**
	 * Called by the super class to obtain the RPC endpoint for this request.
	 * 
	 * @param uriBuilder The builder to further specify the context and RPC method endpoint.
	 */
	@Override
	protected void buildEndpoint(Uri.Builder uriBuilder) {
		// guid, selector and pid are appended as already encoded. Callers must encode reserved
		// characters themselves.
		uriBuilder.appendPath("ignorelist");
		uriBuilder.appendEncodedPath(guid);
		uriBuilder.appendEncodedPath(selector);
		// pid is optional. When it is null the path ends at the selector.
		if (pid != null) {
			uriBuilder.appendEncodedPath(pid);
		}
	}

	/**
	 * @see #setCount(int)
	 * @return Returns the requested count.
	 */
	public int getCount() {
		// 0 is passed as the fallback for an unset count.
		return Util.getInt(getParameters(), "count", 0);
	}

	@Override
	protected DmmIgnorelistResponse getDmmResponse(IHttpResponse response, Context context) {
		DmmIgnorelistResponse dmmIgnorelistResponse;

		try {
			dmmIgnorelistResponse = new DmmIgnorelistResponse(this, response, context);
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from parsing is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return dmmIgnorelistResponse;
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
		return super.getJson();
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	public String getSelector() {
		return selector;
	}

	/**
	 * @see #setStartIndex(int)
	 * @return The requested start index.
	 */
	public int getStartIndex() {
		return Util.getInt(getParameters(), "startIndex", 0);
	}

	/**
	 * Sets the count of entries to return for pagination.
	 * 
	 * @param count The maximum number of returned entries.
	 */
	public void setCount(int count) {
		// Stored in the shared parameter map rather than a field, so it travels with the other
		// request parameters.
		getParameters().put("count", count);
	}

	/**
	 * Set the format type of retrieved data.
	 * 
	 * @param format The format type.
	 */
	void setFormat(String format) {
		getParameters().put("format", format);
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setSelector(String selector) {
		this.selector = selector;
	}

	/**
	 * Sets the start index for subsequent pages.
	 * 
	 * @param startIndex The position in the list where the returned list will start.
	 */
	public void setStartIndex(int startIndex) {
		// Also kept in the parameter map. getStartIndex falls back to 0 when this is unset.
		getParameters().put("startIndex", startIndex);
	}
}
