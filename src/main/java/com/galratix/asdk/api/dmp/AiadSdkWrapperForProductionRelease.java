/*
 * Sends each event to the static EventSender methods. Each call is wrapped so that any Exception
 * is printed instead of reaching the caller of AiadSdkWrapper. boot and firstBoot send the full id
 * lists from settings, while signUp and spend send one event id per call. syncWithOlgId throws
 * UnsupportedOperationException in this implementation.
 */
package com.galratix.asdk.api.dmp;

import android.content.Context;

import app.ads.EventSender;

import com.galratix.asdk.api.DmmSdk;

class AiadSdkWrapperForProductionRelease implements IAiadSdkWrapper {

    @Override
    public void boot() {
        try {
            // The whole boot id list goes in one EventSender call; AiadSdkWrapper does not loop
            // over it.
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
        try {
            EventSender.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        try {
            EventSender.sendSpend(eventId, olgId, amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void syncWithOlgId(String olgId) {
        throw new UnsupportedOperationException();
    }
}
