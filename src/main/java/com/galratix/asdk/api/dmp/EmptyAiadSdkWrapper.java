/*
 * No-op implementation of IAiadSdkWrapper: every method returns at once and ignores its arguments,
 * so callers can use it wherever a real sender would go.
 */
package com.galratix.asdk.api.dmp;

import android.content.Context;

/**
 * Wrapper outside production release: sends nothing.
 */
class EmptyAiadSdkWrapper implements IAiadSdkWrapper {

    @Override
    public void boot() {
    }

    @Override
    public void firstBoot() {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void signUp(long eventId, String olgId) {
    }

    @Override
    public void spend(long eventId, String olgId, double amount) {
    }

    @Override
    public void syncWithOlgId(String olgId) {
    }
}
