// Stand-in for the ads SDK, which no registry serves: only the name that AdHelper uses as the key
// of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
