/*
 * Checks the threshold alarm from start to end: logging enough caffeine schedules a wake-up alarm,
 * and firing it posts a notification that opens MainActivity. After a reboot broadcast, the
 * thresholds and saved drinks are reloaded and the alarm is set again. A drink that stays under
 * the upper threshold schedules nothing. The alarm and notification services come from
 * Robolectric's application, so their shadows record what was scheduled and posted.
 */
package com.dev.caffeinetracker;

import static com.dev.caffeinetracker.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void alarmWhenTheLevelFallsBackBelowTheUpperThresholdThenNotification() throws Exception {
        MainActivity activity = launch();
        // 300 oz × 2.0 mg/oz peaks at 600 mg, above the default upper threshold of 500 mg.
        logDrink(activity, 2, "300");
        ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        double[] forecast = Brain.getSumArrays(activity);
        // Turns the trigger time into a whole-second index into the forecast, which holds one
        // value per second from now.
        int at = (int) ((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000);
        // The alarm must fall within two seconds of the point where the level drops back to 500 mg
        // or below.
        assertTrue(forecast[at - 2] > 500 && forecast[at + 2] <= 500);

        // Firing the pending intent runs the receiver as the alarm would.
        alarm.operation.send();
        idle();
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("You are in the Zone!!!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith("Your caffeine level was 500 mg at "));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void afterARebootTheThresholdsAreReloadedAndTheAlarmSetAgain() {
        Application app = RuntimeEnvironment.getApplication();
        settings("upperThreshold", "550");
        // Seeds the saved drinks straight into the "mp" preferences as JSON, with no activity
        // running: a 600 mg Espresso logged now.
        app.getSharedPreferences("mp", Context.MODE_PRIVATE).edit().putString("SameKeyAddDrinks",
                new Gson().toJson(Collections.singletonList(new ItemAD("Espresso", 300.0, System.currentTimeMillis(), 2.0, 1)))).commit();
        // The boot broadcast alone must restore the threshold and schedule the alarm, because 600
        // mg exceeds the stored 550 mg.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(550, Brain.upperThreshold, 0);
        assertNotNull(shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void noAlarmWhileTheForecastStaysUnderTheUpperThreshold() {
        MainActivity activity = launch();
        logDrink(activity, 2, "200");
        // 200 oz × 2.0 mg/oz peaks at 400 mg, which never crosses 500 mg.
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
