/*
 * Abstract callback set for asynchronous requests; subclasses must handle success and error, while
 * the exception and completion hooks have defaults.
 */
package com.galratix.asdk.api;

/**
 * Callbacks of DmmRequest.executeAsync.
 */
public abstract class DmmRequestEventListener<T extends DmmResponse<?>> {

	public abstract void onSuccess(T response);

	public abstract void onError(T response);

	/**
	 * Returns true when the exception is handled, so that onComplete still runs (with null).
	 */
	public boolean onException(Exception e) {
		e.printStackTrace();
		return true;
	}

	public void onComplete(T response) {
	}
}
