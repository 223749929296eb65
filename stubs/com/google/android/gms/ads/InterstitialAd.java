// Stand-in for the ads SDK, which no registry serves: an interstitial ad. A load succeeds at once;
// a shown ad closes by itself on the main thread, then the listener hears onAdClosed. Each step
// is logged under the tag AdsStandIn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    static final String TAG = "AdsStandIn";

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "load " + adUnitId + " extras " + request.extras);
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i(TAG, "show " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "closed " + adUnitId);
            if (listener != null) listener.onAdClosed();
        });
    }
}
