/*
 * Shows full-screen interstitial ads for an activity, at most one per minute, and keeps a next ad
 * loading. preloadAd replaces the stored InterstitialAd with a new one carrying a request from
 * createRequest, at most once every ten seconds, under lockAd. It runs from initAds, onResume,
 * after each show and when an ad closes. tryShowAds posts timeForAd to the UI thread, and
 * timeForAd asks showInterstitial to display a loaded ad; until some preload has run, interstitial
 * is null and nothing is shown.
 */
package com.evsalia.wild;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

class AdHelper {

    private static final String TAG = "AdHelper";

    private final Activity activity;
    private final boolean personalized;

    AdHelper(Activity activity, boolean personalized) {
        this.activity = activity;
        this.personalized = personalized;
    }

    private static final String adAppId = "ca-app-pub-0000000000000000~0000000000";
    private static final String adUnitId = "ca-app-pub-0000000000000000/0000000000";

    private final Object lockAd = new Object();

    private AdRequest createRequest() {
        AdRequest.Builder builder;
        if (personalized) {
            builder = new AdRequest.Builder();
        } else {
            // request non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * Starts ten seconds in the past so the first preloadAd call passes the throttle at once;
     * after a preload at t=0, a call at t=4000 is skipped and one at t=10000 goes through.
     */
    private long lastPreloadTime = System.currentTimeMillis() - 10_000;
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            try {
                // Reloads after a close, since the preloadAd right after show() may have been
                // skipped by the ten-second throttle.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            preloadAd();
                        } catch (Throwable e) {
                            Log.w(TAG, e);
                        }
                    }
                });
            } catch (Throwable e) {
                Log.w(TAG, e);
            }
        }
    };

    private void preloadAd() {
        synchronized (lockAd) {
            long now = System.currentTimeMillis();
            if (now - lastPreloadTime < 10_000) return;
            lastPreloadTime = now;
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(adUnitId);
            interstitial.setAdListener(adListener);
            interstitial.loadAd(createRequest());
        }
    }

    private InterstitialAd interstitial;

    private boolean showInterstitial() {
        InterstitialAd i;
        synchronized (lockAd) {
            i = interstitial;
        }
        if (i != null) {
            if (!i.isLoaded()) {
                // preloadAd may have swapped in a new ad object, so the field is read again before
                // checking it.
                preloadAd();
                synchronized (lockAd) {
                    i = interstitial;
                }
                if (!i.isLoaded()) return false;
            }

            i.show();

            preloadAd();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Static, so the one-minute spacing is shared by every AdHelper instance; it is only advanced
     * when an ad is actually shown, so a failed attempt can be retried on the next call.
     */
    private static long lastTime = System.currentTimeMillis() - 60_000;

    private void timeForAd() {
        long now = System.currentTimeMillis();
        if (now - lastTime >= 60_000) {
            if (showInterstitial()) {
                lastTime = now;
            }
        }
    }

    void initAds(boolean allowed) {
        // Initializes the SDK even when ads are not allowed; only the first preload is skipped.
        MobileAds.initialize(activity, adAppId);
        if (allowed) {
            preloadAd();
        }
    }

    void onResume() {
        preloadAd();
    }

    void tryShowAds() {
        // Errors from posting or from showing are logged, never thrown to the caller.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        timeForAd();
                    } catch (Throwable e) {
                        Log.w(TAG, e);
                    }
                }
            });
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }

}
