package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.weldarix.akashaapp.Activites.RemindersActivity;
import com.weldarix.akashaapp.DataBases.RemindersDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.models.ReminderModel;
import com.weldarix.akashaapp.receivers.ReminderAlarmReceiver;
import com.weldarix.akashaapp.utilites.CommonStrings;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adds a reminder ("from" = "add") or edits one ("from" = "edit", with "model" = the
 * ReminderModel as Gson JSON): its element, time and week days. Saving sets the alarms, stores the
 * reminder and goes back to the list. The host must be a RemindersActivity.
 */
public class AddSessionRemindersFragment extends Fragment implements View.OnClickListener {

    // Element number n (1 wood ... 5 water) is at index n - 1.
    private static final String[] ELEMENT_NAMES = {"Wood", "Fire", "Earth", "Metal", "Water"};
    private static final int[] ELEMENT_BTN_IDS = {R.id.add_reminder_wood_rb, R.id.add_reminder_fire_rb,
            R.id.add_reminder_earth_rb, R.id.add_reminder_metal_rb, R.id.add_reminder_water_rb};
    // Calendar.DAY_OF_WEEK d (1 Sunday ... 7 Saturday) is at index d - 1.
    private static final int[] DAY_BOX_IDS = {R.id.add_reminder_sun_cb, R.id.add_reminder_mon_cb,
            R.id.add_reminder_tue_cb, R.id.add_reminder_wed_cb, R.id.add_reminder_thu_cb,
            R.id.add_reminder_fri_cb, R.id.add_reminder_sat_cb};

    private View v;
    private RemindersActivity remindersActivity;
    private RemindersDatabaseHelper db;
    private RadioGroup elementRG;
    private TimePicker timePicker;
    /**
     * The reminder being edited; null when adding.
     */
    private ReminderModel oldReminderModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.add_session_reminders_frag, container, false);
        db = new RemindersDatabaseHelper(getActivity());
        initUI();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        remindersActivity = (RemindersActivity) activity;
    }

    private void initUI() {
        TextView titleTV = (TextView) v.findViewById(R.id.add_reminder_title_tv);
        elementRG = (RadioGroup) v.findViewById(R.id.add_reminder_element_rg);
        timePicker = (TimePicker) v.findViewById(R.id.add_reminder_timepicker);
        Button saveBtn = (Button) v.findViewById(R.id.add_reminder_save_btn);
        saveBtn.setOnClickListener(this);

        if ("edit".equals(getArguments().getString("from"))) {
            titleTV.setText(R.string.edit_reminder);
            oldReminderModel = new Gson().fromJson(getArguments().getString("model"), ReminderModel.class);
            fillFields(oldReminderModel);
        } else {
            titleTV.setText(R.string.add_reminder);
        }
    }

    private void fillFields(ReminderModel reminderModel) {
        elementRG.check(ELEMENT_BTN_IDS[reminderModel.getElementNo() - 1]);
        // The time is stored as "h:mm" on a 12-hour clock, with "AM" or "PM" apart.
        String[] timeArr = reminderModel.getElementReminderTime().split(":");
        int hour = Integer.parseInt(timeArr[0]) % 12;
        if (reminderModel.getPmAm().equals("PM")) {
            hour += 12;
        }
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(Integer.parseInt(timeArr[1]));
        for (int day : reminderModel.getWeekDays()) {
            ((CheckBox) v.findViewById(DAY_BOX_IDS[day - 1])).setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_reminder_save_btn) {
            saveReminder();
        }
    }

    private void saveReminder() {
        int elementNo = 1;
        for (int i = 0; i < ELEMENT_BTN_IDS.length; i++) {
            if (ELEMENT_BTN_IDS[i] == elementRG.getCheckedRadioButtonId()) {
                elementNo = i + 1;
            }
        }
        ArrayList<Integer> weekDays = new ArrayList<>();
        for (int i = 0; i < DAY_BOX_IDS.length; i++) {
            if (((CheckBox) v.findViewById(DAY_BOX_IDS[i])).isChecked()) {
                weekDays.add(i + 1);
            }
        }
        int hour = timePicker.getCurrentHour();
        int min = timePicker.getCurrentMinute();
        String time = (hour % 12 == 0 ? 12 : hour % 12) + ":" + (min < 10 ? "0" : "") + min;
        String pmAm = hour < 12 ? "AM" : "PM";

        ReminderModel reminderModel = new ReminderModel(ELEMENT_NAMES[elementNo - 1], time, pmAm, "true", "true",
                elementNo, new ArrayList<Integer>(), weekDays);
        if (oldReminderModel != null) {
            ReminderAlarmReceiver.cancelAlarms(getActivity(), oldReminderModel.getAlarmIDs());
        }
        // Alarm codes come from the element number, so any other reminder of the element is
        // replaced wholly: its alarms are cancelled and its row removed.
        for (ReminderModel stored : db.getAllReminders()) {
            if (stored.getElementNo() == elementNo && (oldReminderModel == null || !stored.getAlarmIDs().equals(oldReminderModel.getAlarmIDs()))) {
                ReminderAlarmReceiver.cancelAlarms(getActivity(), stored.getAlarmIDs());
                db.deleteReminder(stored);
            }
        }
        setAlarms(reminderModel, hour, min);

        if (oldReminderModel != null && reminderModel.getAlarmIDs().equals(oldReminderModel.getAlarmIDs())) {
            db.updateReminder(reminderModel);
        } else {
            // The row key is the alarm-id list. An edit that changes it replaces the old row.
            if (oldReminderModel != null) {
                db.deleteReminder(oldReminderModel);
            }
            try {
                db.addReminder(reminderModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            remindersActivity.setLastAddedReminder(reminderModel);
        }
        // Back to the list, which reloads from the database when it resumes.
        getFragmentManager().popBackStack();
    }

    /**
     * With no week day, one alarm under request code elementNo; otherwise one per day under
     * elementNo followed by the day's index in weekDays, as RemindersListAdapter re-arms them. The
     * codes go into the model's alarm ids. Each carries the extras ReminderAlarmReceiver reads, and
     * rings once: the receiver arms a week-day alarm again a week on.
     */
    private void setAlarms(ReminderModel reminderModel, int hour, int min) {
        ArrayList<Integer> weekDays = reminderModel.getWeekDays();
        for (int i = 0; i < Math.max(1, weekDays.size()); i++) {
            Calendar now = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            if (weekDays.size() > 0) {
                calendar.set(Calendar.DAY_OF_WEEK, weekDays.get(i));
            }
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A time already past moves to the next day, or to that day next week.
            if (!calendar.after(now)) {
                calendar.add(weekDays.size() > 0 ? Calendar.WEEK_OF_YEAR : Calendar.DAY_OF_YEAR, 1);
            }

            int id = weekDays.size() > 0 ? Integer.parseInt(reminderModel.getElementNo() + "" + i) : reminderModel.getElementNo();
            Intent alarmIntent = new Intent(getActivity(), ReminderAlarmReceiver.class);
            alarmIntent.putExtra(CommonStrings.eleNo, String.valueOf(reminderModel.getElementNo()));
            // With 0 days the receiver finds the reminder by unique_id and marks it inactive.
            alarmIntent.putExtra(CommonStrings.notif_days, weekDays.size());
            alarmIntent.putExtra(CommonStrings.unique_id, id);
            alarmIntent.putExtra(CommonStrings.alarm_time, calendar.getTimeInMillis());
            ReminderAlarmReceiver.setAlarm(getActivity(), calendar.getTimeInMillis(),
                    PendingIntent.getBroadcast(getActivity(), id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            reminderModel.getAlarmIDs().add(id);
        }
    }
}
