/*
 * Schedules a one-shot broadcast alarm for 09:00 tomorrow. When it fires, it posts a low-battery
 * notification for every device whose stored timestamp in the "BatteryCheck" preferences is at
 * least a day old. scheduleDailyAlarm only registers the alarm. onReceive reads the preferences,
 * calls showLowBatteryNotification once per stale entry, building each notification from the
 * application context held by AppContainer, and schedules the next day's alarm.
 */
package talnevia.nightowlsafe.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talnevia.nowlsafe.R;

import java.util.Calendar;
import java.util.Map;

import talnevia.nightowlsafe.AppContainer;
import talnevia.nightowlsafe.activities.SplashActivity;
import timber.log.Timber;

public class BatteryCheckAlarmService extends BroadcastReceiver {

    /**
     * Rebuilding the same intent with the same request code yields the same PendingIntent, so a
     * second call replaces the pending alarm instead of adding another.
     */
    public static void scheduleDailyAlarm(Context context) {
        Calendar calendar = Calendar.getInstance();

        // create an instance of a calendar for daily calls of alarm
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // schedule the check for 9:00 of the next day
        calendar.add(Calendar.DATE, 1);

        // start base on alarm manager
        Intent intentToFire = new Intent(context, BatteryCheckAlarmService.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 18840390,
                intentToFire, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // now should work on both API versions
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            AppContainer.getAlarmManager().setExact(
                    AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
        } else {
            AppContainer.getAlarmManager().set(
                    AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
        }
    }

    private void showLowBatteryNotification(String deviceTitle) {
        Context appContext = AppContainer.getInstance().getApplicationContext();
        Intent openAppIntent = new Intent(appContext, SplashActivity.class);
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        String message = appContext.getString(R.string.push_title) + " " + deviceTitle;
        PendingIntent pi = PendingIntent.getActivity(appContext, 1469053386,
                openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification =
                new NotificationCompat.Builder(appContext, "night_owl_safe_notifications")
                    .setSmallIcon(R.drawable.push)
                    .setContentTitle(appContext.getString(R.string.push_low_battery))
                    .setContentText(message)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setContentIntent(pi)
                    .build();
        // One notification per safe, so the safes found low by the same check do not replace each other
        AppContainer.getNotificationManager().notify(deviceTitle.hashCode(), notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("entering onReceive(Context,Intent){ ... }");
        Context appContext = AppContainer.getInstance().getApplicationContext();
        SharedPreferences pref = appContext.getSharedPreferences("BatteryCheck", Context.MODE_PRIVATE);
        Map<String, ?> allKeys = pref.getAll();
        for(String devTitle: allKeys.keySet()) {
            // Every value in this preferences file must be a Long millisecond timestamp; any other
            // type fails the cast. Nothing in this method writes the timestamp back, so a stale
            // device is reported again on each broadcast.
            Long lastPush = (Long)allKeys.get(devTitle);
            long sinceLastPush = System.currentTimeMillis() - lastPush;
            // 86400000 ms is 24 hours: a value stored 25 hours ago gives about 90000000 and
            // notifies, while one stored 23 hours ago does not.
            if(sinceLastPush >= AlarmManager.INTERVAL_DAY) {
                // Only the text before the first dot becomes the title: key "Safe1.battery" shows
                // "Safe1", and a key without a dot is used whole.
                showLowBatteryNotification(devTitle.split("\\.", 0)[0]);
            }
        }
        scheduleDailyAlarm(context);
        Timber.d("exiting onReceive(Context,Intent){ ... }");
    }

}
