/*
 * Posts a Notification that arrives ready-made inside the broadcast, after pointing its tap action
 * at the launch activity of the package named in the bundle-id extra. The launch intent carries
 * the opened-from-push extra so the started activity can tell it came from a notification. The
 * notification id extra decides whether the new notification replaces an earlier one.
 */
package com.bradero.pl1;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Extra read as the notification id; broadcasts without it all use 1, so each replaces the one
     * before.
     */
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION_BUNDLEID = "bundle-id";
    public static String NOTIFICATION = "notification";
    public static String OPENED_FROM_PUSH = "push_notification_event";

    @Override
    public void onReceive(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        String currentBundleId = intent.getStringExtra(NOTIFICATION_BUNDLEID);
        Intent resumeAppIntent = manager.getLaunchIntentForPackage(currentBundleId);
        if (resumeAppIntent != null) {
            resumeAppIntent.setPackage(null);
            // NEW_TASK lets an activity start from a receiver's context, which is not an activity.
            resumeAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            resumeAppIntent.putExtra(OPENED_FROM_PUSH, "opened_from_push_notification");
        }
        // FLAG_UPDATE_CURRENT keeps the one PendingIntent with request code 0 that every posted
        // notification shares, and gives it these latest extras.
        PendingIntent pendingResumeAppIntent = PendingIntent.getActivity(context, 0, resumeAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        notification.contentIntent = pendingResumeAppIntent;
        int id = intent.getIntExtra(NOTIFICATION_ID, 1);
        notificationManager.notify(id, notification);
    }
}
