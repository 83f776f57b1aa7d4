/*
 * Robolectric tests that drive the reminders screen through AppHost and check three things against
 * each other: the visible rows, the reminders stored by RemindersDatabaseHelper, and the alarms
 * held by the shadow AlarmManager. Each test signs in and opens the screen through openReminders,
 * adds reminders through the add dialog with addReminder, and then fires or sends the scheduled
 * PendingIntents by hand. After a reminder rings, the test reads the notification posted under id
 * 1 and taps it to reach MainActivity. The host field is set by each test and closed after it, so
 * every test needs its own sign-in.
 */
package com.weldarix.akashaapp.Activites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.weldarix.akashaapp.AppHost;
import com.weldarix.akashaapp.DataBases.RemindersDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.models.ReminderModel;
import com.weldarix.akashaapp.utilites.CommonStrings;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RemindersJobTest {

    // Calendar.DAY_OF_WEEK d (1 Sunday ... 7 Saturday) is at index d - 1.
    private static final int[] DAY_BOXES = {R.id.add_reminder_sun_cb, R.id.add_reminder_mon_cb, R.id.add_reminder_tue_cb,
            R.id.add_reminder_wed_cb, R.id.add_reminder_thu_cb, R.id.add_reminder_fri_cb, R.id.add_reminder_sat_cb};

    /**
     * Set by each test through openReminders or AppHost.asGuest; close() uses it after every test.
     */
    private AppHost host;
    /**
     * Robolectric's application and its alarm service are taken once per test instance;
     * shadowOf(alarms) lists what the app has scheduled.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Runs after each test, so each test must assign host before it can fail.
     */
    @After
    public void close() {
        host.close();
    }

    /** Add a reminder; its alarm, fired, shows the reminder notification, whose tap opens that element's timeline. */
    @Test
    public void anAddedReminderRingsAndItsNotificationOpensThatElement() throws Exception {
        openReminders("rem1@example.com");
        // With no reminders stored, the empty-state layout is shown.
        assertEquals(View.VISIBLE, host.view(R.id.noreminder_lay).getVisibility());

        addReminder(R.id.add_reminder_fire_rb, 19, 30);
        assertEquals(View.GONE, host.view(R.id.noreminder_lay).getVisibility());
        // 19:30 is shown in 12-hour form as "7:30 PM", and the switch starts on.
        assertEquals("Fire 7:30 PM true", row(0));
        // Each stored reminder's alarm ids as a list, in the form built by ids().
        assertEquals("[[2]]", ids());

        // The only alarm set so far; it must fall at 19:30 within one day, because a reminder with
        // no week days rings once.
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertRingsAt(alarm, 19, 30, 1);
        // Sends the alarm's PendingIntent directly, as the alarm manager would when the time
        // comes; settle() then lets the app post its notification.
        alarm.operation.send();
        host.settle();
        Notification notification = notification();
        assertEquals("Akasha Reminder", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("This Reminder of Element Fire", notification.extras.getString(Notification.EXTRA_TEXT));
        // a reminder without week days rings once and is stored as off
        assertEquals("false", stored().get(0).getIsActive());

        // Tapping the notification must open MainActivity on the session of the reminder's
        // element.
        notification.contentIntent.send();
        host.settle();
        host.current(MainActivity.class);
        assertEquals("Fire", host.text(R.id.session_element_tv));
    }

    /**
     * Edit replaces the reminder and its alarm; the switch off cancels the alarm and stores it off;
     * on re-arms it at the chosen hour, 12 PM being noon, and the re-armed alarm rings; delete
     * removes the row, the stored reminder and its alarm.
     */
    @Test
    public void editToggleAndDeleteKeepAlarmsAndStoreInStep() throws Exception {
        openReminders("rem2@example.com");
        addReminder(R.id.add_reminder_wood_rb, 8, 5);
        assertEquals("Wood 8:05 AM true", row(0));

        // Tapping a row opens the add dialog in edit mode, filled in from that reminder.
        list().getChildAt(0).performClick();
        host.settle();
        assertEquals("EDIT REMINDER", host.text(R.id.add_reminder_title_tv));
        assertTrue(host.<RadioButton>view(R.id.add_reminder_wood_rb).isChecked());
        assertEquals(8, (int) host.<TimePicker>view(R.id.add_reminder_timepicker).getCurrentHour());
        host.click(R.id.add_reminder_water_rb);
        // Hour 12 is noon, so the row must read "12:45 PM", not AM.
        host.<TimePicker>view(R.id.add_reminder_timepicker).setCurrentHour(12);
        host.<TimePicker>view(R.id.add_reminder_timepicker).setCurrentMinute(45);
        host.click(R.id.add_reminder_save_btn);
        // The save is given a second of idle time to finish before the row and the store are read.
        host.idleFor(Duration.ofSeconds(1));
        assertEquals("Water 12:45 PM true", row(0));
        // Still one row, one stored reminder with new ids and one alarm: the edit replaced the old
        // reminder instead of adding a second one.
        assertEquals(1, list().getChildCount());
        assertEquals("[[5]]", ids());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertRingsAt(shadowOf(alarms).peekNextScheduledAlarm(), 12, 45, 1);

        // Switching off must cancel the alarm outright and store isActive "false"; the row stays
        // in place.
        list().getChildAt(0).findViewById(R.id.reminder_active_togglebtn).performClick();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals("false", stored().get(0).getIsActive());

        // Switching on again sets an alarm for the same 12:45 time within a day, and sending it
        // still produces Water's notification.
        list().getChildAt(0).findViewById(R.id.reminder_active_togglebtn).performClick();
        assertEquals("true", stored().get(0).getIsActive());
        ScheduledAlarm rearmed = shadowOf(alarms).peekNextScheduledAlarm();
        assertRingsAt(rearmed, 12, 45, 1);
        rearmed.operation.send();
        host.settle();
        assertEquals("This Reminder of Element Water", notification().extras.getString(Notification.EXTRA_TEXT));

        // After the click on the row's select area and a second of idling, the row, the stored
        // reminder and its alarm must all be gone.
        list().getChildAt(0).findViewById(R.id.reminder_select_lay).performClick();
        host.idleFor(Duration.ofSeconds(1));
        assertEquals(0, list().getChildCount());
        assertEquals("[]", ids());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    /**
     * A reminder on week days sets one alarm a day, each on its day at the chosen time (one past
     * this week rings next week); switched off and on again they ring on the same days; a week-day
     * alarm leaves the reminder on and, rung, is armed again for its day and time next week, when
     * it rings again.
     */
    @Test
    public void weekDayRemindersRingOnTheirDaysAlsoWhenReArmed() throws Exception {
        openReminders("rem3@example.com");
        // Calendar numbers days 1 (Sunday) to 7 (Saturday), the same order as DAY_BOXES.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Always three days after today, wrapped into 1..7, so it never equals today: today 1
        // gives 4, today 5 gives 1, today 7 gives 3.
        int later = (today + 2) % 7 + 1;
        // At 00:00, today's alarm time has already passed, so that alarm must fall on the same
        // weekday next week. That is still within the 7-day bound used by assertWeekDayAlarms.
        addReminder(R.id.add_reminder_earth_rb, 0, 0, DAY_BOXES[today - 1], DAY_BOXES[later - 1]);
        assertEquals("Earth 12:00 AM true", row(0));
        // Two week days give two alarm ids for the one reminder.
        assertEquals("[[30, 31]]", ids());
        assertWeekDayAlarms(today, later);

        // Off and then on again in a row; the re-armed alarms must fall on the same two days as
        // before.
        list().getChildAt(0).findViewById(R.id.reminder_active_togglebtn).performClick();
        list().getChildAt(0).findViewById(R.id.reminder_active_togglebtn).performClick();
        assertWeekDayAlarms(today, later);

        // The earliest alarm is fired; a week-day reminder must stay stored as active after
        // ringing.
        ScheduledAlarm due = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(due);
        host.settle();
        assertEquals("This Reminder of Element Earth", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("true", stored().get(0).getIsActive());

        // The expected new trigger is the fired one plus one calendar week; adding WEEK_OF_YEAR
        // keeps the local time of day.
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.setTimeInMillis(due.triggerAtTime);
        nextWeek.add(Calendar.WEEK_OF_YEAR, 1);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Two alarms are scheduled again, so the fired one was set anew.
        assertEquals(2, scheduled.size());
        // The re-armed alarm is found by comparing PendingIntent identity with the fired one,
        // since the list order is not fixed.
        ScheduledAlarm again = scheduled.get(0).operation == due.operation ? scheduled.get(0) : scheduled.get(1);
        assertEquals(due.operation, again.operation);
        assertEquals(nextWeek.getTimeInMillis(), again.triggerAtTime);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        shadowOf(alarms).fireAlarm(again);
        host.settle();
        assertEquals("This Reminder of Element Earth", notification().extras.getString(Notification.EXTRA_TEXT));
        // After the second ring both week-day alarms are still scheduled.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    /**
     * A new reminder for an element replaces its earlier one wholly (alarms and row); log-out
     * cancels the alarms of the reminders it deletes.
     */
    @Test
    public void aNewReminderReplacesItsElementsOneAndLogOutCancelsTheAlarms() throws Exception {
        openReminders("rem5@example.com");
        // The first Wood reminder, for Monday and Wednesday at 10:00, exists only to be replaced
        // by the next one.
        addReminder(R.id.add_reminder_wood_rb, 10, 0, DAY_BOXES[Calendar.MONDAY - 1], DAY_BOXES[Calendar.WEDNESDAY - 1]);
        addReminder(R.id.add_reminder_wood_rb, 17, 45, DAY_BOXES[Calendar.FRIDAY - 1]);
        // One row, one id and one alarm remain: the Friday reminder replaced the Monday and
        // Wednesday one, including its alarms.
        assertEquals(1, list().getChildCount());
        assertEquals("Wood 5:45 PM true", row(0));
        assertEquals("[[10]]", ids());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The remaining alarm rings at 17:45 within a week, and the returned weekday must be
        // Friday.
        assertEquals(Calendar.FRIDAY, assertRingsAt(shadowOf(alarms).peekNextScheduledAlarm(), 17, 45, 7));

        addReminder(R.id.add_reminder_fire_rb, 7, 0);
        // Wood's Friday alarm plus Fire's one-time alarm.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        host.openSettings();
        host.drawerRow("Logout");
        // button1 is the positive button of the log-out confirmation dialog.
        host.click(android.R.id.button1);
        host.waitUntil(() -> host.current() instanceof LoginActivity);
        // Log-out must cancel the two alarms that belonged to the reminders it removed.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    /** Each reminder's notification opens its own element, also after another notification. */
    @Test
    public void eachReminderNotificationOpensItsOwnElement() throws Exception {
        openReminders("rem4@example.com");
        addReminder(R.id.add_reminder_fire_rb, 7, 0);
        addReminder(R.id.add_reminder_water_rb, 7, 10);
        // A push message arrives first and posts a notification, so the reminder notifications
        // below must take its place under id 1.
        Bundle push = new Bundle();
        push.putString("message", "Breathe");
        GoogleCloudMessaging.deliverPush(app, push);
        host.waitUntil(() -> notification() != null);

        // Rings only the alarm whose intent carries element number "2". Tapping the resulting
        // notification must open Fire, not the push message's target.
        ring("2");
        notification().contentIntent.send();
        host.settle();
        assertEquals("Fire", host.text(R.id.session_element_tv));

        // A second reminder's ring replaces the shown notification; its tap must open Water, not
        // the element opened before.
        ring("5");
        assertEquals("This Reminder of Element Water", notification().extras.getString(Notification.EXTRA_TEXT));
        notification().contentIntent.send();
        host.settle();
        assertEquals("Water", host.text(R.id.session_element_tv));
    }

    /** After a row is deleted (tapped twice), the rows below it delete and switch their own reminders. */
    @Test
    public void rowsBelowADeletedOneActOnTheirOwnReminders() throws Exception {
        openReminders("rem6@example.com");
        addReminder(R.id.add_reminder_wood_rb, 8, 0);
        addReminder(R.id.add_reminder_fire_rb, 9, 0);
        addReminder(R.id.add_reminder_earth_rb, 10, 0);
        addReminder(R.id.add_reminder_water_rb, 11, 0);

        // This test treats two taps on the first row's select area as one delete; the rows below
        // then shift up.
        View wood = list().getChildAt(0).findViewById(R.id.reminder_select_lay);
        wood.performClick();
        wood.performClick();
        host.idleFor(Duration.ofSeconds(1));
        // The next row now at position 0 (Fire) is deleted; the two that remain must be Earth and
        // Water with their own ids.
        list().getChildAt(0).findViewById(R.id.reminder_select_lay).performClick();
        host.idleFor(Duration.ofSeconds(1));
        assertEquals("[[3], [5]]", ids());
        assertEquals("Earth 10:00 AM true", row(0));

        // The switch on row 1 must act on Water's reminder, not on one from before the shift.
        // Earth's alarm stays the only one scheduled.
        list().getChildAt(1).findViewById(R.id.reminder_active_togglebtn).performClick();
        assertEquals("Water 11:00 AM false", row(1));
        assertEquals("true false", stored().get(0).getIsActive() + " " + stored().get(1).getIsActive());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    /** With the phone sideways one row is in sight; scrolled down and back, a switched-off reminder stays off. */
    @Test
    @Config(qualifiers = "land")
    public void scrollingLeavesEachRemindersSwitchAsSet() throws Exception {
        openReminders("rem7@example.com");
        // Five reminders at 7:00, 7:10, ... 7:40, one per element, so that in landscape the list
        // must scroll.
        int[] elements = {R.id.add_reminder_wood_rb, R.id.add_reminder_fire_rb, R.id.add_reminder_earth_rb,
                R.id.add_reminder_metal_rb, R.id.add_reminder_water_rb};
        for (int i = 0; i < elements.length; i++) {
            addReminder(elements[i], 7, 10 * i);
        }
        // Only Wood is switched off before the list scrolls to the end and back, which rebinds the
        // rows' views.
        list().getChildAt(0).findViewById(R.id.reminder_active_togglebtn).performClick();
        for (int position : new int[]{4, 0}) {
            list().smoothScrollToPosition(position);
            host.idleFor(Duration.ofSeconds(1));
        }
        assertEquals("Wood 7:00 AM false", row(0));
        StringBuilder active = new StringBuilder();
        for (ReminderModel reminder : stored()) {
            active.append(reminder.getIsActive()).append(' ');
        }
        // The stored order matches the adding order; only the first is off, so four alarms remain.
        assertEquals("false true true true true ", active.toString());
        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
    }

    /** A guest is asked to sign up, on the reminders screen and again on adding one. */
    @Test
    public void aGuestIsAskedToSignUp() throws Exception {
        host = AppHost.asGuest();
        host.openReminders();
        assertTrue(host.describe(), host.describe().contains("You cannot add reminders without signing up"));
        // button2 is the dialog's negative button, which must simply close the sign-up prompt.
        host.click(android.R.id.button2);
        assertNull(host.dialog());

        host.click(R.id.addremindersbtn);
        assertNotNull(host.dialog());
        // The add dialog's save button must not exist, meaning the add dialog never opened for the
        // guest.
        assertNull(host.current(RemindersActivity.class).findViewById(R.id.add_reminder_save_btn));
    }

    private void openReminders(String email) throws Exception {
        host = AppHost.signIn(email);
        host.openReminders();
    }

    /**
     * days are checkbox ids from DAY_BOXES; passing none makes a one-time reminder. The one-second
     * idle lets the save, with its store write and alarm setup, finish.
     */
    private void addReminder(int element, int hour, int minute, int... days) {
        host.click(R.id.addremindersbtn);
        host.click(element);
        TimePicker picker = host.view(R.id.add_reminder_timepicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        for (int day : days) {
            host.click(day);
        }
        host.click(R.id.add_reminder_save_btn);
        host.idleFor(Duration.ofSeconds(1));
    }

    /** The row as the user reads it: element, time, AM/PM and whether its switch is on. */
    private String row(int position) {
        // For example "Wood 8:05 AM true": element name, time text, AM/PM text and the switch
        // state, separated by spaces.
        View row = list().getChildAt(position);
        return ((TextView) row.findViewById(R.id.reminder_element_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.reminder_alarm_time)).getText() + " "
                + ((TextView) row.findViewById(R.id.reminder_alarm_time_pmam)).getText() + " "
                + ((ToggleButton) row.findViewById(R.id.reminder_active_togglebtn)).isChecked();
    }

    private RecyclerView list() {
        return host.view(R.id.reminders_session_lv);
    }

    /** Both alarms ring at 12:00 AM within a week, one on each day. */
    private void assertWeekDayAlarms(int today, int later) {
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        int first = assertRingsAt(scheduled.get(0), 0, 0, 7);
        int second = assertRingsAt(scheduled.get(1), 0, 0, 7);
        assertEquals(Math.min(today, later) + " " + Math.max(today, later), Math.min(first, second) + " " + Math.max(first, second));
    }

    /** Sends the alarm set for that element number, as the alarm manager would. */
    private void ring(String eleNo) throws Exception {
        // Every scheduled alarm whose saved intent has a matching eleNo extra is sent; settle()
        // then lets the notification be posted.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (eleNo.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra(CommonStrings.eleNo))) {
                alarm.operation.send();
            }
        }
        host.settle();
    }

    /**
     * Reads only the notification with id 1; a later post with the same id replaces it, so this is
     * always the latest one.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /**
     * A separator is added only once "[" has content after it. Two reminders with ids [3] and [5]
     * give "[[3], [5]]", and none gives "[]".
     */
    private String ids() {
        List<ReminderModel> reminders = stored();
        StringBuilder out = new StringBuilder("[");
        for (ReminderModel reminder : reminders) {
            out.append(out.length() > 1 ? ", " : "").append(reminder.getAlarmIDs());
        }
        return out.append("]").toString();
    }

    /**
     * A new helper on each call, so the result reflects the database after the app's latest
     * writes.
     */
    private List<ReminderModel> stored() {
        return new RemindersDatabaseHelper(app).getAllReminders();
    }

    /** The alarm rings at hour:minute within that many days; returns its day of the week. */
    private static int assertRingsAt(ScheduledAlarm alarm, int hour, int minute, int days) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue("rings at " + at.getTime(), ahead > 0 && ahead <= days * AlarmManager.INTERVAL_DAY + 1000);
        return at.get(Calendar.DAY_OF_WEEK);
    }
}
