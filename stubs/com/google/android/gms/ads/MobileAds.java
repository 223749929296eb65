// Stand-in for the ads SDK, which no registry serves: its initialisation, which only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i(InterstitialAd.TAG, "initialized " + appId);
    }
}
