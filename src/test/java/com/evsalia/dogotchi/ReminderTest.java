/*
 * Tests the reminder through the Lua global com.evsalia.Notify, checking the shadow AlarmManager
 * and the saved preference. The notify helper runs the chunk, drains the main looper and checks
 * for exactly one RTC_WAKEUP alarm whose trigger lies within the requested delay of the clock
 * readings taken before and after the call. It also checks that the same time was saved under
 * KEY_NOTIFY_AT. Other tests cancel the reminder with a sub-hour request, fire the alarm to
 * inspect the notification, and cancel the alarm before BOOT_COMPLETED to stand for a reboot.
 */
package com.evsalia.dogotchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.evsalia.wild.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * One hour in milliseconds: 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private MainActivity activity;

    @Before
    public void start() {
        // setup runs onCreate, so the Lua globals are registered before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private long savedTime() {
        // The default 0 means no time was ever saved; after a cancel the stored value is -1, as
        // the cancel test checks.
        return app.getSharedPreferences("com.evsalia.dogotchi.psaved", 0).getLong("com.evsalia.KEY_NOTIFY_AT", 0);
    }

    /** Asks for the reminder in hours and returns the one alarm, checked to be armed that far ahead and saved. */
    private ShadowAlarmManager.ScheduledAlarm notify(String hours, long expectedMs) {
        // Taking the clock before and after the call allows for time spent inside it. A 5-hour
        // request must trigger between before + 18,000,000 and after + 18,000,000.
        long before = Calendar.getInstance().getTimeInMillis();
        activity.getLuaEnvironment().run("_G['com.evsalia.Notify'](" + hours + ")", "test");
        ShadowLooper.idleMainLooper();
        long after = Calendar.getInstance().getTimeInMillis();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // The test below calls notify three times and each call expects exactly one alarm, so a
        // new request replaces the old alarm instead of adding another.
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + expectedMs && alarm.getTriggerAtMs() <= after + expectedMs);
        assertEquals(alarm.getTriggerAtMs(), savedTime());
        return alarm;
    }

    @Test
    public void notifyArmsOneExactAlarmHeldBetweenTwoAndFortyEightHours() {
        notify("5", 5 * HOUR);
        // 1.5 hours is raised to the 2-hour minimum, and 100 hours is lowered to the 48-hour
        // maximum.
        notify("1.5", 2 * HOUR);
        notify("100", 48 * HOUR);
    }

    @Test
    public void notifyUnderOneHourCancelsTheAlarm() {
        notify("3", 3 * HOUR);
        activity.getLuaEnvironment().run("_G['com.evsalia.Notify'](0.5)", "test");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // -1 marks a cleared time and differs from the 0 that savedTime returns when nothing was
        // saved.
        assertEquals(-1, savedTime());
    }

    @Test
    public void reminderPostsNotificationThatOpensMainActivity() {
        // Firing the alarm delivers its broadcast, and the looper is then idled so the receiver
        // can post the notification before it is read by id 0.
        alarms.fireAlarm(notify("2", 2 * HOUR));
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        // Android 8.0 on drops a notification whose channel does not exist
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertNotNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Your dog needs attention", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertEquals("Your dog needs attention", notification.tickerText);
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        assertTrue(tap.isActivity());
        Intent[] stack = tap.getSavedIntents();
        // The last intent of the saved stack is the one shown on top, so a tap lands on
        // MainActivity whatever parents come before it.
        assertEquals(MainActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
    }

    @Test
    public void bootRearmsTheSavedTimeOnly() {
        // A boot with no saved time must arm nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        long saved = notify("4", 4 * HOUR).getTriggerAtMs();
        // a reboot loses the alarm but not the saved time
        app.getSystemService(AlarmManager.class).cancel(PendingIntent.getBroadcast(app, 100,
                new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // The alarm armed again after boot keeps the saved trigger time rather than a new delay
        // counted from the boot.
        assertEquals(saved, alarms.getScheduledAlarms().get(0).getTriggerAtMs());
    }
}
