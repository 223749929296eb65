/*
 * Persists the reminder due time as one long in a private SharedPreferences file. -1 is returned
 * when nothing is stored, and it is also written to mean "no reminder". A static lock serializes
 * reads and writes across all instances.
 */
package com.evsalia.dogotchi;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsSaver {
    private static final Object lock = new Object();
    private static final String KEY_NOTIFY_AT = "com.evsalia.KEY_NOTIFY_AT";
    private final SharedPreferences prefs;

    PrefsSaver(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.evsalia.dogotchi.psaved", Context.MODE_PRIVATE);
    }

    long getNotifyAt() {
        synchronized (lock) {
            return prefs.getLong(KEY_NOTIFY_AT, -1);
        }
    }

    void setNotifyAt(long notifyAt) {
        synchronized (lock) {
            // apply updates the in-memory value at once and writes to disk in the background, so a
            // following getNotifyAt already sees the new time.
            prefs.edit().putLong(KEY_NOTIFY_AT, notifyAt).apply();
        }
    }
}
