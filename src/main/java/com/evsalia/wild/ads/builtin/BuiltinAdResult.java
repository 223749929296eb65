package com.evsalia.wild.ads.builtin;

/**
 * What an ad's onResult records for the activity that started the built-in ad screen.
 */
public final class BuiltinAdResult {
    private boolean removeAdsRequested;

    public final void setRemoveAdsRequested() {
        removeAdsRequested = true;
    }

    public final boolean isRemoveAdsRequested() {
        return removeAdsRequested;
    }
}
