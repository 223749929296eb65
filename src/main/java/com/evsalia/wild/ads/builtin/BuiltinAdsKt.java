/*
 * Builds the fixed, ordered list of builtin ad entries once, at class load. Also provides the
 * store-opening helpers that ad actions use.
 */
package com.evsalia.wild.ads.builtin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evsalia.wild.ads.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class BuiltinAdsKt {
    static final List<BuiltinAdEntry> ENTRIES;

    static {
        List<BuiltinAd> list = CollectionsKt.listOf(new BuiltinAd[]{
                new RemoveAdsBuiltinAd(),
                new AppBuiltinAd(R.string.wildagotchi, R.mipmap.wildagotchi, "com.evsalia.wildagotchi"),
                new AppBuiltinAd(R.string.catgotchi, R.mipmap.catgotchi, "com.evsalia.catgotchi"),
        });

        // The list size serves only as a capacity hint.
        ArrayList<BuiltinAdEntry> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        int index = 0;
        for (BuiltinAd item : list) {
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Each entry's index equals its list position, and lookups by index rely on that.
            arrayList.add(new BuiltinAdEntry(item, index));
            index++;
        }
        ENTRIES = arrayList;
    }

    public static final void openAppInMarket(@NonNull Context context, @NonNull String appPackageName) {
        try {
            // Tries the store app's market scheme first. If no app handles it, startActivity
            // throws and the browser link to the store web page is used instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Throwable th) {
            Log.w("Share", "No market app, fallback to browser link", th);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static final void tryOpenExternalApp(@NonNull Activity activity, @NonNull String appPackageName) {
        try {
            // Any failure, including one from the browser fallback, is logged and shown as a short
            // error toast instead of propagating.
            openAppInMarket(activity, appPackageName);
        } catch (Throwable th) {
            th.printStackTrace();
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
