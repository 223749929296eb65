package com.evsalia.wild.ads.builtin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * One entry of the built-in ad screen. onAction returns true when the ad handled its button
 * itself and the screen stays open; false makes the screen return the entry's index and close.
 */
public interface BuiltinAd {
    String getText(@NonNull Context context);

    String getTitle(@NonNull Context context);

    String getActionText(@NonNull Context context);

    int getIcon(@NonNull Context context);

    boolean onAction(@NonNull Activity activity);

    void onResult(@NonNull BuiltinAdResult result);
}
