/*
 * Pairs a builtin ad with its position in the shared list and a mutable count of how often it has
 * been picked for display.
 */
package com.evsalia.wild.ads.builtin;

public final class BuiltinAdEntry {

    private final BuiltinAd ad;
    private final int index;

    public BuiltinAdEntry(BuiltinAd ad, int index) {
        this.ad = ad;
        this.index = index;
    }

    public final BuiltinAd getAd() {
        return ad;
    }

    public final int getIndex() {
        return index;
    }

    public final int getUsed() {
        return used;
    }

    public final void setUsed(int i) {
        used = i;
    }

    private int used;
}
