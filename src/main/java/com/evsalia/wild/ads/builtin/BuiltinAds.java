/*
 * Looks up ad entries in the shared list by position and chooses which one to show next, rotating
 * by pick count.
 */
package com.evsalia.wild.ads.builtin;

import static com.evsalia.wild.ads.builtin.BuiltinAdsKt.ENTRIES;

import androidx.annotation.NonNull;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;

public final class BuiltinAds {
    public static final BuiltinAds INSTANCE = new BuiltinAds();

    private BuiltinAds() {
    }

    public final BuiltinAdEntry getEntryByIndex(int index) {
        // Any index outside 0..size-1, including -1, gives null.
        return CollectionsKt.getIndices(ENTRIES).contains(index) ? ENTRIES.get(index) : null;
    }

    @NonNull
    public final BuiltinAdEntry getEntryByIndexOrDefault(int index) {
        BuiltinAdEntry entryByIndex = getEntryByIndex(index);
        return (entryByIndex == null ? ENTRIES.get(0) : entryByIndex);
    }

    @NonNull
    public final BuiltinAdEntry getNextEntry() {
        // to select the least used
        BuiltinAdEntry leastUsed = null;
        final Iterator<BuiltinAdEntry> iterator = CollectionsKt.asSequence(ENTRIES).iterator();

        if (iterator.hasNext()) {
            leastUsed = iterator.next();

            if (iterator.hasNext()) {
                int minUsed = leastUsed.getUsed();
                do {
                    BuiltinAdEntry next = iterator.next();

                    int used = next.getUsed();
                    // The strict comparison keeps the earliest entry on ties: counts 1, 0, 0 pick
                    // index 1, whose count then becomes 1.
                    if (minUsed > used) {
                        leastUsed = next;
                        minUsed = used;
                    }
                } while (iterator.hasNext());
            }
        }
        if (leastUsed == null) leastUsed = ENTRIES.get(0);
        // The count goes up at selection time, so the next call moves on even if this ad screen is
        // never shown.
        leastUsed.setUsed(leastUsed.getUsed() + 1);
        return leastUsed;
    }
}
