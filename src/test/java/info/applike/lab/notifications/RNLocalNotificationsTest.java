/*
 * Tests local notifications end to end under Robolectric's alarm and notification shadows.
 * Scheduling registers an alarm, and firing it through its PendingIntent makes
 * NotificationReceiver post the notification. One-time names are scheduled only once, repeating
 * notifications keep their interval, and an intent without an id posts nothing.
 */
package info.applike.lab.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import info.applike.lab.AppPackages;
import info.applike.lab.MainActivity;

import java.util.List;

import online.pineapple.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class RNLocalNotificationsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void scheduledNotificationIsPostedWhenItsAlarmFires() throws Exception {
        RNLocalNotifications module = (RNLocalNotifications) AppPackages.named("RNLocalNotifications");
        // Scheduling id 7 twice leaves a single alarm, so the second call, with a 60-second delay
        // and an action, replaces the first.
        module.scheduleLocalNotification(7, "Old", "Old text", "reminder", 30, null);
        long before = System.currentTimeMillis();
        module.scheduleLocalNotification(7, "Title", "Text", "reminder", 60, "open_shop");

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        long trigger = scheduled.get(0).getTriggerAtMs();
        // The delay is in seconds: 60 gives a trigger 60000 ms after the call, bounded by times
        // taken just before and after.
        assertTrue(trigger >= before + 60000 && trigger <= System.currentTimeMillis() + 60000);

        // Sending the alarm's PendingIntent delivers its broadcast as the alarm would, and idling
        // the main looper lets the receiver run.
        scheduled.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = notifications.getNotification(7);
        // The notification uses the channel that MainApplication creates in onCreate, which
        // Robolectric ran when it set up the application.
        assertEquals("pineapple_main", notification.getChannelId());
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("pineapple_main"));
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.push_icon, notification.getSmallIcon().getResId());
        assertEquals(R.layout.notification, notification.contentView.getLayoutId());
        // Auto-cancel is set, so the notification goes away once it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping opens MainActivity with the action string under EXTRA_NOTIFICATION_ACTION.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("open_shop", tap.getStringExtra(MainActivity.EXTRA_NOTIFICATION_ACTION));
    }

    @Test
    public void oneTimeNameIsScheduledOnceAndRepeatingKeepsItsInterval() throws Exception {
        RNLocalNotifications module = (RNLocalNotifications) AppPackages.named("RNLocalNotifications");
        module.scheduleOneTimeNotification(1, "Hi", "Text", "welcome", 10, null);
        // A second one-time call with the same name but a new id adds no alarm, so one-time
        // notifications are keyed by name.
        module.scheduleOneTimeNotification(2, "Hi", "Text", "welcome", 10, null);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // INTERVAL_HOUR comes from the module's constants as a Double and is passed on as an int;
        // the alarm's interval then reads 3600000 ms, one hour.
        double hour = (Double) module.getConstants().get("INTERVAL_HOUR");
        long before = System.currentTimeMillis();
        module.scheduleRepeatingNotification(3, "Hi", "Text", "daily", 5, (int) hour, null);
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm repeating = alarms.getScheduledAlarms().stream()
                .filter(alarm -> alarm.getIntervalMs() > 0).findFirst().get();
        assertEquals(3600000L, repeating.getIntervalMs());
        // The 5-second delay puts the first trigger at least 5000 ms after the call.
        assertTrue(repeating.getTriggerAtMs() >= before + 5000);
    }

    @Test
    public void missingNotificationIdPostsNothing() {
        // The intent carries a title but no notification id.
        Intent intent = new Intent(context, NotificationReceiver.class).putExtra("notification_title", "Title");
        // The missing id surfaces as a NumberFormatException from onReceive, and no notification
        // is posted.
        assertThrows(NumberFormatException.class, () -> new NotificationReceiver().onReceive(context, intent));
        assertEquals(0, notifications.size());
    }
}
