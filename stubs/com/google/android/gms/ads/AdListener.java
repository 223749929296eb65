// Stand-in for the ads SDK, which no registry serves: the ad listener that AdHelper subclasses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
