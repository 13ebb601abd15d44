/*
 * Same storage as SandboxUserInfo under a separate preferences file, so guest and member ids never
 * overwrite each other.
 */
package com.galratix.asdk.core.sandbox.entity;

import android.content.Context;

/**
 * The guest user signed in through the sandbox login, stored like SandboxUserInfo under its own
 * preferences.
 */
public class GuestSandboxUserInfo extends SandboxUserInfo {

	private static final String PREF_NAME = "sdk_pref_sandbox_guest_user_info";

	public GuestSandboxUserInfo(Context context) {
		super(context, PREF_NAME);
	}
}
