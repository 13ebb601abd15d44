/*
 * Package-private DmmApi subclass; only code in this package can construct it.
 */
package com.galratix.asdk.api;

/**
 * The API instance that the SDK's own command requests (Config.Get, User.Check, User.St, version
 * check) are sent through.
 */
public class DmmBatchApi extends DmmApi {

	DmmBatchApi() {
		super();
	}
}
