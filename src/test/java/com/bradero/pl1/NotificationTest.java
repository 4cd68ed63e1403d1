/*
 * Robolectric checks of local notifications. Scheduling sets an elapsed-realtime wakeup alarm
 * whose intent targets AlarmReceiver with the id and the package name. Firing that alarm posts the
 * notification, and tapping it reopens GameActivity. Unscheduling removes both pending alarms and
 * posted notifications. Each test starts the game first and reads the alarm and notification
 * services through their shadows.
 */
package com.bradero.pl1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Context context;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void startTheGame() {
        Game.start();
        context = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void scheduleSetsAnAlarmAtTheFractionalTime() {
        long now = SystemClock.elapsedRealtime();
        // The delay is in seconds and may be fractional: 90.9 s becomes 90900 ms after now.
        GameActivity.scheduleLocalNotificationStatic(3, 90.9f, "Come back");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(now + 90900, alarm.getTriggerAtMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra(AlarmReceiver.NOTIFICATION_ID, 0));
        // The bundle id extra carries the app's package name.
        assertEquals("com.bradero.pl1", intent.getStringExtra(AlarmReceiver.NOTIFICATION_BUNDLEID));
    }

    @Test
    public void firedAlarmPostsTheNotificationThatReopensTheGame() {
        GameActivity.scheduleLocalNotificationStatic(3, 0.5f, "Come back");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(alarm);
        // Firing sends the broadcast, and the receiver runs once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("ParkerAndLane", shadowOf(notification).getContentTitle());
        assertEquals("Come back", shadowOf(notification).getContentText());
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        // Auto-cancel, so tapping the notification also removes it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("opened_from_push_notification", tap.getStringExtra(AlarmReceiver.OPENED_FROM_PUSH));

        // An alarm without an id posts under 1.
        Intent withoutId = new Intent(shadowOf(alarm.operation).getSavedIntent());
        withoutId.removeExtra(AlarmReceiver.NOTIFICATION_ID);
        // The receiver is called directly with the same intent minus its id.
        new AlarmReceiver().onReceive(context, withoutId);
        assertNotNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void unscheduleAllCancelsAlarmsAndPostedNotifications() {
        GameActivity.scheduleLocalNotificationStatic(0, 60, "One");
        GameActivity.scheduleLocalNotificationStatic(29, 60, "Two");
        // Both alarms are set for 60 s; firing only the next one posts exactly one notification.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());

        GameActivity.unscheduleAllLocalNotificationsStatic();
        // One call clears both the remaining alarm and the notification already posted.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).size());
    }
}
