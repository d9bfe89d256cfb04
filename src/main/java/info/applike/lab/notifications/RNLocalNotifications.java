package info.applike.lab.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Schedules local notifications with AlarmManager; each alarm sends a broadcast to
 * NotificationReceiver, which builds the notification.
 */
public class RNLocalNotifications extends ReactContextBaseJavaModule {

    private static final String ONE_TIMERS_KEY = "notification_one_timers";

    public RNLocalNotifications(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> map = new HashMap<>();
        // Intervals are in seconds, as doubles: INTERVAL_HALF_DAY is 12 * 60 * 60 = 43200.0.
        map.put("INTERVAL_FIFTEEN_MINUTES", 15.0 * 60);
        map.put("INTERVAL_HALF_HOUR", 30.0 * 60);
        map.put("INTERVAL_HOUR", 60.0 * 60);
        map.put("INTERVAL_HALF_DAY", 12.0 * 60 * 60);
        map.put("INTERVAL_DAY", 24.0 * 60 * 60);
        return map;
    }

    @Override
    public String getName() {
        return "RNLocalNotifications";
    }

    private PendingIntent createIntent(int id, String title, String text, String eventName, String action, int flag) {
        Intent intent = new Intent(getReactApplicationContext(), NotificationReceiver.class);
        intent.putExtra("notification_title", title);
        // Stored as a string, and NotificationReceiver parses it back.
        intent.putExtra("notification_id", String.valueOf(id));
        intent.putExtra("event_name", eventName);
        intent.putExtra("notification_text", text);
        if (null != action) {
            intent.putExtra("notification_action", action);
        }
        // The id is the request code. Intents that differ only in extras count as equal, so one
        // PendingIntent exists per id, handled according to the flag.
        return PendingIntent.getBroadcast(getReactApplicationContext(), id, intent, flag);
    }

    @ReactMethod
    public void scheduleLocalNotification(int id, String title, String text, String eventName, int secondsInTheFuture, String action) {
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per id with fresh extras, and setting an
        // alarm for an equal PendingIntent replaces the earlier alarm.
        PendingIntent broadcast = createIntent(id, title, text, eventName, action, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getReactApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock time, so the trigger is now plus the delay. The cast to long
        // before multiplying avoids int overflow: 3,000,000 seconds becomes 3,000,000,000 ms.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * (long)secondsInTheFuture, broadcast);
    }

    @ReactMethod
    public void scheduleOneTimeNotification(int id, String title, String text, String eventName, int secondsInTheFuture, String action) {
        AlarmManager alarmManager = (AlarmManager) getReactApplicationContext().getSystemService(Context.ALARM_SERVICE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getReactApplicationContext());
        // The set returned by getStringSet must not be modified, so work on a copy
        Set<String> timers = new HashSet<>(sharedPreferences.getStringSet(ONE_TIMERS_KEY, new HashSet<>()));
        // Each eventName is scheduled at most once per install. Later calls with the same name do
        // nothing, even with a different id, and the name stays recorded even if the alarm never
        // fires.
        if (!timers.contains(eventName)) {
            timers.add(eventName);
            // apply writes asynchronously.
            sharedPreferences.edit().putStringSet(ONE_TIMERS_KEY, timers).apply();
            // RTC takes wall-clock time and does not wake the device, so delivery can wait until it
            // wakes; the FLAG_ONE_SHOT PendingIntent can be sent only once.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000 * (long)secondsInTheFuture, createIntent(id, title, text, eventName, action, PendingIntent.FLAG_ONE_SHOT));
        }
    }

    @ReactMethod
    public void scheduleRepeatingNotification(int id, String title, String text, String eventName, int secondsInTheFuture, int intervalSeconds, String action) {
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this id before a new one is
        // made, so the earlier repeating alarm stops firing.
        PendingIntent broadcast = createIntent(id, title, text, eventName, action, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getReactApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system batch deliveries, so fire times drift. The first
        // trigger is wall-clock time, now plus the delay; both values become milliseconds in long:
        // an interval of 3600 becomes 3,600,000.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + (long)secondsInTheFuture * 1000L, (long)intervalSeconds * 1000L, broadcast);
    }

}
