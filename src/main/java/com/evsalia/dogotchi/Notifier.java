/*
 * Holds one lazily created Notify, forwards schedule calls to it, and logs any failure instead of
 * throwing.
 */
package com.evsalia.dogotchi;

import android.app.Activity;
import android.util.Log;

public class Notifier {
    private final static String TAG = Notify.class.getSimpleName();

    private Notify notify;

    public void schedule(final Activity activity, double hours) {
        try {
            if (notify == null) notify = new Notify(activity);
            notify.schedule(activity, hours);
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }
}
