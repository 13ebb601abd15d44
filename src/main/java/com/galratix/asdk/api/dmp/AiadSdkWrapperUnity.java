/*
 * Sends Aiad events for Unity builds through the static EventSender methods, printing any
 * Exception from boot, firstBoot, signUp and syncWithOlgId. init is not wrapped, so an exception
 * from EventSender.init reaches the caller of AiadSdkWrapper.init. spend throws
 * UnsupportedOperationException. syncWithOlgId reports the user id as a sign-up event under a
 * fixed event id.
 */
package com.galratix.asdk.api.dmp;

import android.content.Context;

import app.ads.EventSender;

import com.galratix.asdk.api.DmmSdk;

public final class AiadSdkWrapperUnity implements IAiadSdkWrapper {

    /**
     * Fixed event id that syncWithOlgId passes to sendSignUp in place of a configured one.
     */
    private static final long SYNC_WITH_OLGID_EVENT_ID = 1164;

    @Override
    public void boot() {
        try {
            EventSender.sendEventIds(DmmSdk.getSettings().getBootEventIds());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void firstBoot() {
        try {
            EventSender.sendEventIds(DmmSdk.getSettings().getFirstBootEventIds());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context) {
        EventSender.init(context);
    }

    @Override
    public void signUp(long eventId, String olgId) {
        try {
            EventSender.sendSignUp(eventId, olgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void spend(long eventId, String olgId, double amount) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void syncWithOlgId(String olgId) {
        try {
            EventSender.sendSignUp(SYNC_WITH_OLGID_EVENT_ID, olgId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
