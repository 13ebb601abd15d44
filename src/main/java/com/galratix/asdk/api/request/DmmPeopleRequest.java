package com.galratix.asdk.api.request;

import android.content.Context;
import android.net.Uri;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequest;
import com.galratix.asdk.api.response.DmmPeopleResponse;
import com.galratix.asdk.core.api.values.IHttpResponse;
import com.galratix.asdk.core.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds upon {@link DmmRequest} to allow the client to retrieve people with the option to filter
 * by users who have the current app.
 * 
 * Example: <code><pre>
 * DmmPeopleRequest request = new DmmPeopleRequest(DmmApi.getRequestApi());
 * request.setGuid("@viewer");
 * request.setSelector("@friends");
 * // Only users who have this app.
 * request.setHasApp(true);
 * </pre></code>
 */
public class DmmPeopleRequest extends DmmRequest<DmmPeopleResponse> {

	private String pid;
	/**
	 * Mirrors the three filter parameters. Change it only through setHasApp so the flag and the
	 * filters stay in step.
	 */
	private boolean hasApp;
	private String guid;
	private String selector;

	/**
	 * Constructs this object for the specified {@link DmmApi}.
	 * 
	 * @param dmmApi The {@link DmmApi} to make this request against.
	 */
	public DmmPeopleRequest(DmmApi dmmApi) {
		super(dmmApi);
		hasApp = false;
		// "fields" starts as an empty list, so getFields returns a list rather than null unless
		// the entry is replaced.
		getParameters().put("fields", new ArrayList<String>());
	}

	/**
	 * Called by the super class to obtain the RPC endpoint for this request.
	 * 
	 * @param uriBuilder The builder to further specify the context and RPC method endpoint.
	 */
	@Override
	protected void buildEndpoint(Uri.Builder uriBuilder) {
		// guid, selector and pid are appended as already encoded. The literal "people" has no
		// reserved characters, so appending it encoded gives the same segment.
		uriBuilder.appendEncodedPath("people");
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
	protected DmmPeopleResponse getDmmResponse(IHttpResponse response, Context context) {
		DmmPeopleResponse dmmPeopleResponse;

		try {
			dmmPeopleResponse = new DmmPeopleResponse(this, response);
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from parsing is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return dmmPeopleResponse;
	}

	/**
	 * @return the requested fields.
	 */
	List<String> getFields() {
		// The cast holds as long as only a List<String> is stored under "fields", which is what
		// the constructor puts there.
		@SuppressWarnings("unchecked")
		List<String> fields = (List<String>) getParameters().get("fields");
		return fields;
	}

	/**
	 * filter by key. Null if not set.
	 */
	String getFilterBy() {
		return (String) getParameters().get("filterBy");
	}

	/**
	 * filter condition. Null if not set.
	 */
	String getFilterOp() {
		return (String) getParameters().get("filterOp");
	}

	/**
	 * filter expression. Null if not set.
	 */
	String getFilterValue() {
		return (String) getParameters().get("filterValue");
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
	 * hasApp filter option.
	 */
	public boolean isHasApp() {
		return hasApp;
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
		// Stored in the shared parameter map rather than a field.
		getParameters().put("count", count);
	}

	/**
	 * filter by key.
	 * 
	 * @param filterBy The field to filter by.
	 */
	void setFilterBy(String filterBy) {
		getParameters().put("filterBy", filterBy);
	}

	/**
	 * filter condition.
	 * 
	 * @param filterOp The filter operation.
	 */
	void setFilterOp(String filterOp) {
		getParameters().put("filterOp", filterOp);
	}

	/**
	 * filter expression.
	 * 
	 * @param filterValue The filtered value.
	 */
	void setFilterValue(String filterValue) {
		getParameters().put("filterValue", filterValue);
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

	/**
	 * Sets the "hasApp" filter option to the specified value.
	 * 
	 * @param hasApp {@code true} if result should be filtered to users who have the current app,
	 *            {@code false} otherwise.
	 */
	public void setHasApp(boolean hasApp) {
		// true sets filterBy=hasApp, filterOp=equals and filterValue=true. false writes null to
		// all three keys instead of removing them. Either way, any filter set earlier through the
		// filter setters is overwritten.
		this.hasApp = hasApp;
		if (hasApp) {
			setFilterBy("hasApp");
			setFilterOp("equals");
			setFilterValue("true");
		} else {
			setFilterBy(null);
			setFilterOp(null);
			setFilterValue(null);
		}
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
		// Kept in the parameter map. getStartIndex falls back to 0 when this is unset.
		getParameters().put("startIndex", startIndex);
	}
}
