/*
 * Keeps one pending reminder alarm that fires AlarmReceiver after a requested number of hours, and
 * stores its due time so restoreOnBoot can re-arm it. schedule moves to the UI thread. _schedule
 * then clears posted notifications and either cancels the alarm or clamps the delay, saves the
 * target time through PrefsSaver and sets an exact alarm. Every alarm uses the same PendingIntent,
 * so a new schedule replaces the previous one. System services are looked up lazily from the
 * stored context.
 */
package com.evsalia.dogotchi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class Notify {
    private final static String TAG = Notify.class.getSimpleName();

    private final PrefsSaver prefsSaver;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;
    private Context context;

    public Notify(Context context) {
        this.context = context;
        prefsSaver = new PrefsSaver(context.getApplicationContext());
    }

    private synchronized void _schedule(double hours) {
        try {
            getNotificationManager().cancelAll();
        } catch (Throwable t) {
            Log.w(TAG, t);
        }

        Log.d(TAG, "Got value " + hours);
        // Values under one hour mean "off". -1 is stored so restoreSelf, which only re-arms
        // positive times, skips it, and the pending alarm is cancelled.
        if (hours < 1) {
            saveNotify(-1);
            getAlarmManager().cancel(getBroadcastIntent());
            return;
        }

        // Capping the hours first also keeps the int cast below from overflowing on huge inputs.
        if (hours > 48) hours = 48;

        int seconds = (int)(hours * 60 * 60);

        // Example: 1.5 hours gives 5400 s, which is raised to 7200 s. 100 hours is capped to 48
        // and gives 172800 s.
        if (seconds < 60 * 60 * 2) seconds = 60 * 60 * 2; // 2 hours
        else if (seconds > 60 * 60 * 48) seconds = 60 * 60 * 48; // 48 hours

        Log.d(TAG, "Seconds " + seconds);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, seconds);
        final long notifyAt = calendar.getTimeInMillis();
        // The absolute time in epoch milliseconds is saved, not the delay, so a reboot re-arms the
        // same moment rather than restarting the countdown.
        saveNotify(notifyAt);
        setAlarmAt(notifyAt);
    }

    private synchronized AlarmManager getAlarmManager() {
        if (alarmManager == null) alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        return alarmManager;
    }

    private PendingIntent getBroadcastIntent() {
        final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
        // The fixed request code 100 and the same explicit intent give the same PendingIntent each
        // time. That is what lets cancel and a new alarm replace the old one.
        return PendingIntent.getBroadcast(context, 100, new Intent(context, AlarmReceiver.class), flags);
    }

    private synchronized NotificationManager getNotificationManager() {
        if (notificationManager == null) notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager;
    }

    /**
     * The Activity is used only to run the work on the UI thread. Errors there are logged, not
     * thrown.
     */
    void schedule(final Activity activity, final double hours) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    _schedule(hours);
                } catch (Throwable t) {
                    Log.w(TAG, t);
                }
            }
        });
    }

    private synchronized void restoreSelf() {
        final long existingAt = prefsSaver.getNotifyAt();
        // The > 0 check skips both the -1 default and the stored "off" value. A saved time that is
        // already past fires at once when set.
        if (existingAt > 0) setAlarmAt(existingAt);
    }

    static void restoreOnBoot(Context ctx) {
        new Notify(ctx).restoreSelf();
    }

    private void saveNotify(long when) {
        try {
            prefsSaver.setNotifyAt(when);
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    private synchronized void setAlarmAt(long when) {
        // From Android 6.0 (M), setExactAndAllowWhileIdle lets the alarm fire during Doze, where
        // setExact could be deferred.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getAlarmManager().setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, getBroadcastIntent());
        } else {
            getAlarmManager().setExact(AlarmManager.RTC_WAKEUP, when, getBroadcastIntent());
        }

    }
}
