/*
 * A broadcast receiver that, after device boot, reloads the two thresholds from preferences and
 * reschedules alarms, and for any other intent shows a notification with the intent's "Message"
 * extra. setAlarm schedules a broadcast back to this same class at a delay from now, and
 * CancelAlarm cancels one by rebuilding a matching pending intent with the same request code.
 */
package com.dev.caffeinetracker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;

/**
 * Called on Boot / notification receival.
 * On boot, reloads the thresholds and re-schedules the alarms; otherwise shows the notification.
 */
public class Alarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU awake until the release at the end, so the
        // notification or rescheduling can finish while the screen is off.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();

        // Intents built by setAlarm carry no action, so they take the notification branch.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {// On boot
            boolean isNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_notifications", true);
            // Thresholds are stored as strings in preferences, so they are parsed here; 200 and
            // 500 apply when no value was saved.
            Brain.threshold = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("threshold", "200"));
            Brain.upperThreshold = Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context).getString("upperThreshold", "500"));

            if (isNotificationEnabled) {
                Brain.getYValue(1, 1.0, 1.0);

                Brain.alarm = new Alarm();

                Brain.doAlarmStuff(context);

            }
        }
        else {
            Brain.showNotification(intent.getStringExtra("Message"), context);
        }

        wl.release();
    }

    /**
     * futureTime is a delay, not an absolute time: 60000 fires about one minute after this call.
     */
    public void setAlarm(long futureTime, String text, int requestCode, Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Alarm.class);
        intent.putExtra("Message", text);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, 0);

        // From KitKat on, plain set may be deferred by the system, so setExact is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + futureTime, pi);
        else
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + futureTime, pi);
    }

    public void CancelAlarm(int requestCode, String text, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Alarm.class);
        // Extras are ignored when pending intents are matched, so the request code and target
        // class alone pick the alarm to cancel.
        intent.putExtra("Message", "");
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        alarmManager.cancel(sender);
    }
}
