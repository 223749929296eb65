/*
 * Builtin ad that offers ad removal. It has no title, so the screen hides that view. Its action
 * returns false, so the ad screen closes and returns this entry's index.
 */
package com.evsalia.wild.ads.builtin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.evsalia.wild.ads.R;

final class RemoveAdsBuiltinAd implements BuiltinAd {
    public RemoveAdsBuiltinAd() {}

    @Override
    public String getText(@NonNull Context context) {
        return context.getString(R.string.builtin_ad_remove_ads);
    }

    @Override
    public String getTitle(@NonNull Context context) {
        return null;
    }

    @Override
    public String getActionText(@NonNull Context context) {
        return context.getString(R.string.remove_ads);
    }

    @Override
    public int getIcon(@NonNull Context context) {
        return R.drawable.remove_ad;
    }

    @Override
    public boolean onAction(@NonNull Activity activity) {
        return false;
    }

    @Override
    public void onResult(@NonNull BuiltinAdResult result) {
        // Records the request on the result instead of acting on it directly.
        result.setRemoveAdsRequested();
    }
}
