/*
 * Posts one reminder notification each time this receiver gets a broadcast, and tapping it opens
 * MainActivity with its declared parent stack behind it. onReceive hands off to
 * _presentNotification and logs any Throwable, so a failure to build or post the notification
 * never escapes the receiver.
 */
package com.evsalia.dogotchi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.evsalia.wild.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Must be the same ID the builder uses and the channel created below uses, or the notification
     * has no channel on Android 8.0 and later.
     */
    private static final String CHANNEL_ID = "reminders";

    private void _presentNotification(Context ctx) {
        Intent resultIntent = new Intent(ctx, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across reminders. From
        // Android 12 (S) a mutability flag is required, so FLAG_IMMUTABLE is added there.
        final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                        : PendingIntent.FLAG_UPDATE_CURRENT);

        final Notification notification = new NotificationCompat.Builder(ctx, CHANNEL_ID)
                        .setContentTitle("Dogotchi")
                        .setContentText("Your dog needs attention")
                        .setTicker("Your dog needs attention")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                        .setContentIntent(resultPendingIntent)
                        .build();

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 (O) on, a notification is shown only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed and keeps the user's settings for
            // it, so calling this on every alarm is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminders",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A fixed ID of 0 makes each new reminder replace the one already shown instead of
        // stacking.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            _presentNotification(context);
        } catch (Throwable t) {
            Log.w(AlarmReceiver.class.getSimpleName(), t);
        }
    }
}
