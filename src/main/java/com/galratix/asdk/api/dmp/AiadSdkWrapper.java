/*
 * Forwards Aiad ad events to one shared IAiadSdkWrapper chosen by build type: an
 * EmptyAiadSdkWrapper outside production release, AiadSdkWrapperUnity for Unity production builds,
 * and AiadSdkWrapperForProductionRelease otherwise. init creates the instance if none exists and
 * then initializes it. Every other method reads the static instance without a null check, so init
 * or generateInstance must run first. clearInstance drops the instance, and the next init builds a
 * new one. Most calls go through only when the settings report an Aiad event id.
 */
package com.galratix.asdk.api.dmp;

import android.content.Context;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.util.Util;

public final class AiadSdkWrapper {

    private static final long BROWSER_COMMON_SPEND_ID = 984;

    private static final long GAME_STORE_COMMON_SPEND_ID = 1474;

    private static IAiadSdkWrapper sAiadSdkWrapperInstance;

    public static void boot() {
        if (DmmSdk.getSettings().isSetAiadEventId()) {
            sAiadSdkWrapperInstance.boot();
        }
    }

    public static void clearInstance() {
        sAiadSdkWrapperInstance = null;
    }

    public static void firstBoot() {
        if (DmmSdk.getSettings().isSetAiadEventId()) {
            sAiadSdkWrapperInstance.firstBoot();
        }
    }

    public static void generateInstance() {
        // The production check comes first, so the Unity variant is chosen only in production
        // release builds.
        if (!Util.isProductionRelease()) {
            sAiadSdkWrapperInstance = new EmptyAiadSdkWrapper();
            return;
        }

        if (Util.isUnitySdk()) {
            sAiadSdkWrapperInstance = new AiadSdkWrapperUnity();
            return;
        }

        sAiadSdkWrapperInstance = new AiadSdkWrapperForProductionRelease();
    }

    public static void init(Context context) {
        if (sAiadSdkWrapperInstance == null) {
            generateInstance();
        }
        sAiadSdkWrapperInstance.init(context);
    }

    public static void signUp(String olgId) {
        if (DmmSdk.getSettings().isSetAiadEventId()) {
            // Sends one signUp per configured event id; an empty list sends nothing.
            for (Long eventId: DmmSdk.getSettings().getSignUpEventIds()) {
                sAiadSdkWrapperInstance.signUp(eventId, olgId);
            }
        }
    }

    public static void spend(double amount) {
        // The id is read from core settings rather than passed in by the caller.
        String olgId = DmmSdkCore.getSettings().getUserId();

        for (Long eventId: DmmSdk.getSettings().getSpendEventIds()) {
            sAiadSdkWrapperInstance.spend(eventId, olgId, amount);
        }

        // The two fixed ids are always sent after the configured ones. For example, with
        // configured ids [a, b] the wrapper gets four calls, in the order a, b,
        // GAME_STORE_COMMON_SPEND_ID, BROWSER_COMMON_SPEND_ID.
        sAiadSdkWrapperInstance.spend(GAME_STORE_COMMON_SPEND_ID, olgId, amount);
        sAiadSdkWrapperInstance.spend(BROWSER_COMMON_SPEND_ID, olgId, amount);
    }

    public static void syncWithOlgId(String olgId) {
        if (DmmSdk.getSettings().isSetAiadEventId()) {
            sAiadSdkWrapperInstance.syncWithOlgId(olgId);
        }
    }
}
