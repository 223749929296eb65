// Stand-in for the ads SDK, which no registry serves: an interstitial ad. A load succeeds at once;
// a shown ad closes by itself on the main thread, then the listener hears onAdClosed. Each step
// is logged under the tag AdsStandIn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class h {
    static final String TAG = "AdsStandIn";

    private String adUnitId;
    private a_2 listener;
    private boolean loaded;

    public h(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(c_2 request) {
        Log.i(TAG, "load " + adUnitId + " extras " + request.extras);
        loaded = true;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) return;
        loaded = false;
        Log.i(TAG, "show " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "closed " + adUnitId);
            if (listener != null) listener.onAdClosed();
        });
    }
}
