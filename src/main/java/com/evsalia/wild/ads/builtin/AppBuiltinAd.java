/*
 * Builtin ad that promotes another app by package name. Its body text and button label are fixed
 * strings, while its title and icon come from the constructor. Its action opens that app's store
 * page and leaves the ad screen open.
 */
package com.evsalia.wild.ads.builtin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.evsalia.wild.ads.R;

final class AppBuiltinAd implements BuiltinAd {
    public AppBuiltinAd(Integer titleId, int iconId, String appId) {
        this.titleId = titleId;
        icon = iconId;
        this.appId = appId;
    }
    private final Integer titleId;
    private final int icon;
    private final String appId;

    @Override
    public String getText(@NonNull Context context) {
        return context.getString(R.string.builtin_ad_check_out_application);
    }

    @Override
    public String getTitle(@NonNull Context context) {
        // A null titleId gives a null title, and the ad screen then hides its title view.
        return titleId == null ? null: context.getString(titleId);
    }

    @Override
    public String getActionText(@NonNull Context context) {
        return context.getString(R.string.open);
    }

    @Override
    public int getIcon(@NonNull Context context) {
        return icon;
    }

    @Override
    public boolean onAction(@NonNull Activity activity) {
        BuiltinAdsKt.tryOpenExternalApp(activity, appId);
        // Returning true tells the ad screen the click is handled, so the screen neither sets a
        // result nor closes.
        return true;
    }

    @Override
    public void onResult(@NonNull BuiltinAdResult result) {
        // no result
    }

    public final String getAppId() {
        return appId;
    }

    public final int getIcon() {
        return icon;
    }

    public final Integer getTitleId() {
        return titleId;
    }
}
