/*
 * Package-private ad-event sender contract: init with a Context, boot events, and sign-up and
 * spend events keyed by event id.
 */
package com.galratix.asdk.api.dmp;

import android.content.Context;

/**
 * One ad-event sender behind the AiadSdkWrapper facade.
 */
interface IAiadSdkWrapper {

    void boot();

    void firstBoot();

    void init(Context context);

    void signUp(long eventId, String olgId);

    void spend(long eventId, String olgId, double amount);

    void syncWithOlgId(String olgId);
}
