/*
 * Broadcast receiver that turns an alarm intent's extras into a shown notification and then sends
 * an AppsFlyer event. It reads a decimal-string notification_id, a title, a text, an optional
 * action and an event_name, the extras RNLocalNotifications fills when scheduling. Tapping the
 * notification opens the app's launch activity and passes the action along when one is present.
 */
package info.applike.lab.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;

import info.applike.lab.MainActivity;

import java.util.HashMap;

import online.pineapple.game.R;

public class NotificationReceiver extends BroadcastReceiver {

    private void trackEvent(Context context, Intent intent) {
        String eventName = intent.getStringExtra("event_name");
        AppsFlyerLib.getInstance().trackEvent(context, eventName, new HashMap<String, Object>());
    }

    private void showNotification(Context context, Intent intent) {
        // Integer.valueOf throws NumberFormatException when the id is missing or not numeric,
        // which ends onReceive before anything is shown or tracked. The same id serves as both
        // notification id and PendingIntent request code.
        int id = Integer.valueOf(intent.getStringExtra("notification_id"));
        final String action = intent.getStringExtra("notification_action");

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification);
        remoteView.setTextViewText(R.id.notification_title, intent.getStringExtra("notification_title"));
        remoteView.setTextViewText(R.id.notification_text, intent.getStringExtra("notification_text"));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "pineapple_main");
        builder.setSmallIcon(R.drawable.push_icon);
        builder.setContentText(intent.getStringExtra("notification_text"));
        builder.setContentTitle(intent.getStringExtra("notification_title"));
        builder.setAutoCancel(true);
        // One RemoteViews layout serves as both the collapsed and the expanded custom view.
        builder.setCustomBigContentView(remoteView);
        builder.setCustomContentView(remoteView);

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP reuses an
        // existing instance of the activity and removes the activities above it.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (action != null) {
            launchIntent.putExtra(MainActivity.EXTRA_NOTIFICATION_ACTION, action);
        }
        // With request code id and FLAG_UPDATE_CURRENT there is one PendingIntent per id, and its
        // extras are replaced, so the latest action for that id wins.
        PendingIntent intentPendingIntent = PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intentPendingIntent);

        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with an id already on screen replaces that notification instead of adding a
        // second one.
        notificationManager.notify(id, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification is shown first, so if showing it throws, the event is never tracked.
        showNotification(context, intent);
        trackEvent(context, intent);
    }

}
