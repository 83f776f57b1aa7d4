/*
 * Checks how the app turns incoming pushes into notifications, under Robolectric. Each test signs
 * in through AppHost and delivers a one-key Bundle as a push. It then waits for notification id 1
 * and sends that notification's content intent to act as a tap. Finally it checks which screen
 * opens. The shared host field is set by each test and closed after it.
 */
package com.weldarix.akashaapp.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.receivers.ReminderAlarmReceiver;
import com.weldarix.akashaapp.utilites.CommonStrings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * Each test must assign this before anything else, because close() calls it after every test.
     */
    private AppHost host;
    /**
     * The Robolectric application is used to send broadcasts, deliver pushes and reach the
     * notification manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        host.close();
    }

    /** A push without a message shows nothing and starts no service; a push message shows as the app's notification, whose tap opens the main screen. */
    @Test
    public void aPushMessageShowsANotificationWhoseTapOpensTheMainScreen() throws Exception {
        host = AppHost.signIn("push1@example.com");
        Activity shown = host.current();

        push("other", "no message here");
        // Runs the work queued by the push without a "message" key, so the checks below see its
        // full effect and not just an empty queue.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((Application) app).peekNextStartedService());
        assertEquals(0, notifications().size());

        push("message", "Breathe with the fire today");
        // The notification is posted asynchronously, so the test polls for it instead of reading
        // it at once.
        host.waitUntil(() -> notifications().getNotification(1) != null);
        Notification notification = notifications().getNotification(1);
        assertEquals("Akasha Notifcation", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Breathe with the fire today", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the pending intent stands in for the user's tap, and settle() lets the launched
        // activity come up.
        notification.contentIntent.send();
        host.settle();
        // The tap must bring up a different activity instance from the one shown after sign-in.
        assertNotSame(shown, host.current(MainActivity.class));
        assertEquals("ELEMENTS", host.text(R.id.main_title_tv));
    }

    /** After a reminder's notification, a push's tap still opens the main screen, not that element. */
    @Test
    public void aPushAfterAReminderStillOpensTheMainScreen() throws Exception {
        host = AppHost.signIn("push3@example.com");
        // a week-day reminder's alarm for fire, as the alarm manager delivers it
        app.sendBroadcast(new Intent(app, ReminderAlarmReceiver.class)
                .putExtra(CommonStrings.eleNo, "2").putExtra(CommonStrings.notif_days, 1).putExtra(CommonStrings.unique_id, 20));
        // Lets the receiver run and post the reminder notification.
        host.settle();
        // The reminder occupies notification id 1, the same id the later push is read from.
        assertEquals("Akasha Reminder", notifications().getNotification(1).extras.getString(Notification.EXTRA_TITLE));

        push("message", "Rest well");
        // Waits for the text to change, because id 1 already holds the reminder and a simple
        // non-null check would pass at once.
        host.waitUntil(() -> "Rest well".equals(notifications().getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
        notifications().getNotification(1).contentIntent.send();
        host.settle();
        assertEquals("ELEMENTS", host.text(R.id.main_title_tv));
    }

    private void push(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        GoogleCloudMessaging.deliverPush(app, data);
    }

    private ShadowNotificationManager notifications() {
        // Looks up the shadow of the system notification manager on every call.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
