/*
 * On any broadcast it receives, asks Notify to re-arm the reminder time saved in preferences,
 * since AlarmManager alarms do not survive a reboot. Failures are logged.
 */
package com.evsalia.dogotchi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    private void _check(Context ctx) {
        Notify.restoreOnBoot(ctx);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            _check(context);
        } catch (Throwable t) {
            Log.w(BootReceiver.class.getSimpleName(), t);
        }
    }
}
