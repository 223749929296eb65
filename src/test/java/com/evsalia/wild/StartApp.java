/*
 * Everything happens in one method, in a fixed order. The script runs first, then each built-in ad
 * screen it opened is handled in start order, with its result returned to MainActivity. After that
 * the alarms fire, and last comes the boot broadcast. Because results are delivered before alarms
 * fire, a script's onRemoveAdsRequested handler runs in the middle of the printout.
 * startedActivities empties Robolectric's queue of started intents, and describe prints an intent
 * with its extras, nesting inner intents.
 */
package com.evsalia.wild;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evsalia.wild.ads.R;
import com.evsalia.wild.ads.builtin.BuiltinAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The README's start command, left out of the default test run: launches MainActivity under
 * Robolectric, runs the Lua script named by -Dscript as the game's part, lets the main looper run
 * and prints what the app asked of Android. Then it presses the button of each built-in ad screen
 * that was opened, lets the alarms go off and sends BOOT_COMPLETED.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // Sending ShadowLog output to stdout makes Log calls, such as the ad steps, print among
        // the rest of the output.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String script = System.getProperty("script");
        // The script path is also used as the chunk name that Lua reports in its errors.
        activity.getLuaEnvironment().run(Files.readString(Paths.get(script)), script);
        // Idling here lets posted work, such as ad closes, run before the started activities are
        // read.
        ShadowLooper.idleMainLooper();

        for (Intent intent : startedActivities()) {
            System.out.println("activity started: " + describe(intent));
            // Only explicit intents for BuiltinAdActivity are opened; the component check comes
            // first because implicit intents such as the chooser have none.
            if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(BuiltinAdActivity.class.getName())) continue;
            // The screen is built from the same intent MainActivity started, so it shows the entry
            // that was chosen for it.
            BuiltinAdActivity ad = Robolectric.buildActivity(BuiltinAdActivity.class, intent).setup().get();
            System.out.println("  ad screen: " + ((TextView) ad.findViewById(R.id.adTextTitle)).getText() + " | "
                    + ((TextView) ad.findViewById(R.id.adTextBody)).getText() + " | pressing " + ((TextView) ad.findViewById(R.id.adButton)).getText());
            ad.findViewById(R.id.adButton).performClick();
            // Activities started by the button, such as a store page, are drained and printed here
            // as part of this ad.
            for (Intent opened : startedActivities()) System.out.println("  activity started: " + describe(opened));
            // A finishing screen has answered, as when onAction returns false; receiveResult
            // passes its code and intent to MainActivity.onActivityResult.
            if (ad.isFinishing()) shadowOf(activity).receiveResult(intent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
        }

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            System.out.println("alarm set for " + new Date(alarm.getTriggerAtMs()) + ", going off now");
            alarms.fireAlarm(alarm);
        }
        // Idling lets the fired alarms' receivers post their notifications before they are listed.
        ShadowLooper.idleMainLooper();
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        // The boot comes after the alarms have fired, so the printout shows what gets armed again
        // from the saved time alone.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            System.out.println("after boot, alarm set for " + new Date(alarm.getTriggerAtMs()));
        }
    }

    /** The activities started since the last call, oldest first. */
    private List<Intent> startedActivities() {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity returns the newest intent first, so inserting each one at index 0
        // puts them in start order. The loop stops at null, which leaves the queue empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) intents.add(0, intent);
        return intents;
    }

    private static String describe(Intent intent) {
        // An intent is labelled by its action or, if it has none, by its component's class name.
        StringBuilder text = new StringBuilder(intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName());
        if (intent.getData() != null) text.append(' ').append(intent.getData());
        if (intent.getType() != null) text.append(" type ").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Intent values, such as a chooser's EXTRA_INTENT, are described recursively on
                // indented lines.
                text.append("\n    ").append(key).append(" = ").append(value instanceof Intent ? describe((Intent) value) : value);
            }
        }
        return text.toString();
    }
}
