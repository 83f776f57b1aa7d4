/*
 * Lists reminders in a RecyclerView and keeps the database and alarms in step with each row.
 * Binding fills a row from its ReminderModel and wires three actions. The toggle stores the active
 * flag in the model and database and schedules or cancels the alarms. A tap on the selection area
 * deletes the reminder through removeAt, and a tap elsewhere on the row asks RemindersActivity to
 * open it for editing. refreshList deletes every index in selectedPositions the same way. The
 * model list is held by reference, so removals here change the caller's list too.
 */
package com.weldarix.akashaapp.adapters;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.weldarix.akashaapp.Activites.RemindersActivity;
import com.weldarix.akashaapp.DataBases.RemindersDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.models.ReminderModel;
import com.weldarix.akashaapp.receivers.ReminderAlarmReceiver;
import com.weldarix.akashaapp.utilites.CommonStrings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class RemindersListAdapter extends RecyclerView.Adapter<RemindersListAdapter.RemindersListView> {
    private RemindersActivity activity;
    private List<ReminderModel> reminderModels ;
    /**
     * Set to the holder being bound and read only later in that same onBindViewHolder call, so
     * outside a bind it just names the last row bound.
     */
    private RemindersListView curHolder;
    private int curPosition;
    /**
     * One helper per adapter, created in the constructor; every toggle and deletion writes through
     * it.
     */
    private final RemindersDatabaseHelper db;
    /**
     * Indexes into reminderModels that refreshList deletes; nothing in this class adds to it. A
     * duplicate index would delete two different rows, since each removal shifts the list.
     */
    public  ArrayList<Integer> selectedPositions ;
    /**
     * Scratch value written by resetAlarm for each alarm it computes; after a call it holds the
     * last one.
     */
    private long alarmTime;

    public RemindersListAdapter(Activity activity, List<ReminderModel> reminderModels) {
        super();
        selectedPositions = new ArrayList<>();
        // The cast throws ClassCastException unless the activity is a RemindersActivity, which the
        // row click needs for openFragment.
        this.activity = (RemindersActivity) activity;
        // Kept by reference, not copied, so the adapter and its owner see the same removals and
        // active flags.
        this.reminderModels = reminderModels;
        this.db = new RemindersDatabaseHelper(activity);
    }

    @Override
    public RemindersListView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the activity's inflater; attachToRoot is false because the RecyclerView
        // attaches rows itself.
        View layoutView = LayoutInflater.from(activity).inflate(R.layout.reminders_list_item,viewGroup,false);
        return new RemindersListView(layoutView);
    }

    @Override
    public void onBindViewHolder(final RemindersListView holder, final int position) {
       curHolder = holder;
       curPosition = position;
        holder.elementName.setText(reminderModels.get(position).getElementName());

        // The flags are Strings compared with equals, so only the exact text "true" counts and a
        // null flag throws NullPointerException. Without a reminder the toggle is disabled, and
        // the time views keep whatever text the recycled holder had.
        if (reminderModels.get(position).getHasReminder().equals("true")){
            holder.elementReminderTimeTV.setText(reminderModels.get(position).getElementReminderTime());
            holder.elementReminderTimePmAmTV.setText(reminderModels.get(position).getPmAm());
            holder.activeBtn.setEnabled(true);
        }else {
            holder.activeBtn.setEnabled(false);
        }

        // A recycled holder still has the listener of the row it showed before; it goes first, so
        // setChecked changes no other reminder.
        holder.activeBtn.setOnCheckedChangeListener(null);
        // Checking happens while no listener is attached, so binding never writes to the database
        // or touches alarms.
        if(reminderModels.get(position).getIsActive().equals("true")){
            holder.activeBtn.setChecked(true);
        }else {
            holder.activeBtn.setChecked(false);
        }

        // Must follow setChecked, because the icon is picked from the toggle state just set.
        changeElementImage(curHolder,reminderModels.get(position).getElementName());

        // The position at bind time is stored in the tag; removeAt has the rows after a removed one
        // bound again, so it stays current. A click reads it back and deletes that row from the
        // database, its alarms and the list straight away. A row already being removed has no
        // adapter position, and a click on it does nothing.
        holder.selectionLay.setTag(position);
        holder.selectionLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                int curPos = (int)holder.selectionLay.getTag();
                removeAt(curPos);
            }
        });
        /**
         * Active button ToggleButton Listener
         */
        holder.activeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // position is the index captured when the row was bound; it is brought up to date
                // only when the row is bound again, as after removeAt.
                Log.e("Reminders Adapter" , "Reminder of "+reminderModels.get(position).getElementName() +" Canceled");
                // A name other than the five cases changes nothing: no icon, no database write and
                // no alarm.
                switch (reminderModels.get(position).getElementName()){
                    case "Wood":
                        // When turned on, the flag is saved before the alarms are armed. When
                        // turned off, the alarms are cancelled first, then the flag is saved.
                        // updateDataBase also changes the model in the list, so a later rebind
                        // shows the same state.
                        if(holder.activeBtn.isChecked()){
                            holder.elementIV.setImageResource(R.drawable.wood_icon);
                            updateDataBase(reminderModels.get(position),"true");
                            resetAlarm(reminderModels.get(position));
                        }else {
                            holder.elementIV.setImageResource(R.drawable.wood_icon_grey);
                            cancelAlarm(reminderModels.get(position).getAlarmIDs());
                            updateDataBase(reminderModels.get(position),"false");
                        }
                        break;
                    case "Fire":
                        if(holder.activeBtn.isChecked()){
                            holder.elementIV.setImageResource(R.drawable.fire_icon);
                            updateDataBase(reminderModels.get(position),"true");
                            resetAlarm(reminderModels.get(position));
                        }else {
                            holder.elementIV.setImageResource(R.drawable.fire_icon_grey);
                            cancelAlarm(reminderModels.get(position).getAlarmIDs());
                            updateDataBase(reminderModels.get(position),"false");
                        }
                        break;
                    case "Earth":
                        if(holder.activeBtn.isChecked()){
                            holder.elementIV.setImageResource(R.drawable.earth_icon);
                            updateDataBase(reminderModels.get(position),"true");
                            resetAlarm(reminderModels.get(position));
                        }else {
                            holder.elementIV.setImageResource(R.drawable.earth_icon_grey);
                            cancelAlarm(reminderModels.get(position).getAlarmIDs());
                            updateDataBase(reminderModels.get(position),"false");
                        }
                        break;
                    case "Metal":
                        if(holder.activeBtn.isChecked()){
                            holder.elementIV.setImageResource(R.drawable.metal_icon);
                            updateDataBase(reminderModels.get(position),"true");
                            resetAlarm(reminderModels.get(position));
                        }else {
                            holder.elementIV.setImageResource(R.drawable.metal_icon_grey);
                            cancelAlarm(reminderModels.get(position).getAlarmIDs());
                            updateDataBase(reminderModels.get(position),"false");
                        }
                        break;
                    case "Water":
                        if(holder.activeBtn.isChecked()){
                            holder.elementIV.setImageResource(R.drawable.water_icon);
                            updateDataBase(reminderModels.get(position),"true");
                            resetAlarm(reminderModels.get(position));
                        }else {
                            holder.elementIV.setImageResource(R.drawable.water_icon_grey);
                            cancelAlarm(reminderModels.get(position).getAlarmIDs());
                            updateDataBase(reminderModels.get(position),"false");
                        }
                        break;

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so it drops as soon as a removal takes out an entry.
        return reminderModels.size();
    }

    /**
     * Picks the coloured icon when the toggle is on and the grey one when it is off; an unknown
     * name leaves the image as it was.
     */
    private void changeElementImage(RemindersListView holder, String elementName) {
        switch (elementName){
                    case "Wood":
                        if(holder.activeBtn.isChecked()){
                            holder.elementIV.setImageResource(R.drawable.wood_icon);
                        }else {
                            holder.elementIV.setImageResource(R.drawable.wood_icon_grey);
                        }
                        break;
                    case "Fire":
                        if(holder.activeBtn.isChecked()){
                            holder.elementIV.setImageResource(R.drawable.fire_icon);
                        }else {
                            holder.elementIV.setImageResource(R.drawable.fire_icon_grey);
                        }
                        break;
                    case "Earth":
                        if(holder.activeBtn.isChecked()){
                            holder.elementIV.setImageResource(R.drawable.earth_icon);
                        }else {
                            holder.elementIV.setImageResource(R.drawable.earth_icon_grey);
                        }
                        break;
                    case "Metal":
                        if(holder.activeBtn.isChecked()){
                            holder.elementIV.setImageResource(R.drawable.metal_icon);
                        }else {
                            holder.elementIV.setImageResource(R.drawable.metal_icon_grey);
                        }
                        break;
                    case "Water":
                        if(holder.activeBtn.isChecked()){
                            holder.elementIV.setImageResource(R.drawable.water_icon);
                        }else {
                            holder.elementIV.setImageResource(R.drawable.water_icon_grey);
                        }
                        break;

                }
    }

    /**
     * Cancels through ReminderAlarmReceiver with the IDs stored on the model, the same receiver
     * that arms the weekly alarms.
     */
    private void cancelAlarm(ArrayList<Integer> idsList) {
        ReminderAlarmReceiver.cancelAlarms(activity, idsList);
    }

    private void updateDataBase(ReminderModel reminderModel, String active) {
       // The model in the list is changed before the row is written, so memory and database carry
       // the same flag.
       reminderModel.setIsActive(active);
        db.updateReminder(reminderModel);
    }

    private void resetAlarm(ReminderModel reminderModel) {
        // The time is read as "hour:minute", e.g. "7:30" gives hour 7 and minute 30. Text without
        // a colon, or with non-digits, throws from the array index or from parseInt.
        String[] timeArr = reminderModel.getElementReminderTime().split(":");
        int hour = Integer.parseInt(timeArr[0]);
        int min = Integer.parseInt(timeArr[1]);
        // With no weekdays, a single alarm is set, keyed by the element number alone; otherwise
        // one alarm is set per weekday.
        if(reminderModel.getWeekDays().size()==0) {
            Calendar now = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();

            // Calendar.HOUR is the 12-hour field, 0 to 11, so hour % 12 turns 12 into 0, and
            // AM_PM, set next, picks the half of the day. "12:15" with PM gives 12:15 in the
            // afternoon; with AM it gives 00:15. If pmAm is neither "AM" nor "PM", the current
            // half of the day is kept.
            calendar.set(Calendar.HOUR, hour % 12);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);

            String am_pm = reminderModel.getPmAm();
            if (am_pm.equals("AM")) {
                calendar.set(Calendar.AM_PM, Calendar.AM);
            } else if (am_pm.equals("PM")) {
                calendar.set(Calendar.AM_PM, Calendar.PM);
            }

            // A time at or before now moves one day (plus 1 ms) ahead: at 10:00, a 9:30 AM
            // reminder is set for 9:30 tomorrow.
            if (calendar.getTimeInMillis() <= now.getTimeInMillis()) {
                alarmTime = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY + 1;
            } else {
                alarmTime = calendar.getTimeInMillis();
            }
            Log.e("Reminder Adapter", "Reminder Time : " + calendar.toString());
            Intent alarmIntent = new Intent(activity, ReminderAlarmReceiver.class);
            alarmIntent.putExtra(CommonStrings.eleNo, String.valueOf(reminderModel.getElementNo()));
            // notif_days is 0 here and the weekday count in the weekly branch; unique_id matches
            // the request code below.
            alarmIntent.putExtra(CommonStrings.notif_days, 0).putExtra(CommonStrings.unique_id, reminderModel.getElementNo());

            // The request code is the element number. With FLAG_UPDATE_CURRENT, arming the same
            // element again reuses the PendingIntent and replaces its extras, so AlarmManager
            // replaces the earlier alarm instead of adding a second one.
            PendingIntent pi = PendingIntent.getBroadcast(activity, reminderModel.getElementNo(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) activity.getSystemService(activity.ALARM_SERVICE);

            // Before KitKat a daily repeating alarm starts from the calendar time. From KitKat on,
            // setExact fires once at alarmTime, and nothing here schedules a repeat.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pi);
            }
        }else {
            for (int i = 0 ; i< reminderModel.getWeekDays().size();i++){
                Calendar now = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                // Setting DAY_OF_WEEK moves within the current week, which can land before today.
                // On a Wednesday, a Monday entry gives this week's Monday, which the check below
                // pushes seven days ahead. The values are used as Calendar's DAY_OF_WEEK
                // constants.
                calendar.set(Calendar.DAY_OF_WEEK,reminderModel.getWeekDays().get(i));
                calendar.set(Calendar.HOUR, hour % 12);
                calendar.set(Calendar.MINUTE, min);
                calendar.set(Calendar.SECOND, 0);

                String am_pm = reminderModel.getPmAm();
                if (am_pm.equals("AM")) {
                    calendar.set(Calendar.AM_PM, Calendar.AM);
                } else if (am_pm.equals("PM")) {
                    calendar.set(Calendar.AM_PM, Calendar.PM);
                }

                if (calendar.getTimeInMillis() <= now.getTimeInMillis()) {
                    // Seven days plus 1 ms, so a weekday slot that has already passed this week
                    // fires next week.
                    alarmTime = calendar.getTimeInMillis() + 7 * AlarmManager.INTERVAL_DAY + 1;
                } else {
                    alarmTime = calendar.getTimeInMillis();
                }
                Intent alarmIntent = new Intent(activity, ReminderAlarmReceiver.class);
                alarmIntent.putExtra(CommonStrings.eleNo, String.valueOf(reminderModel.getElementNo()));

                // request code: element number followed by the weekday index
                int id = Integer.parseInt(String.valueOf(reminderModel.getElementNo()) + String.valueOf(i));
                // The joined digits give, for example, 31 for element 3 at index 1 and 120 for
                // element 12 at index 0. This ID is logged, sent as unique_id and used as the
                // request code.
                Log.e("AddSession", "ID : " + id);
                alarmIntent.putExtra(CommonStrings.notif_days, reminderModel.getWeekDays().size()).putExtra(CommonStrings.unique_id, id);
                // alarm_time, sent only in the weekly branch, carries the time this alarm was
                // armed for.
                alarmIntent.putExtra(CommonStrings.alarm_time, alarmTime);

                PendingIntent pi = PendingIntent.getBroadcast(activity, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Each alarm rings once; ReminderAlarmReceiver arms it again a week after alarmTime.
                ReminderAlarmReceiver.setAlarm(activity, alarmTime, pi);
            }
        }
    }
    /**
     * Holds the views of one row, looked up once when the row is inflated and reused on every
     * bind.
     */
    class RemindersListView extends RecyclerView.ViewHolder{
        TextView elementName;
        TextView elementReminderTimeTV;
        TextView elementReminderTimePmAmTV;
        ToggleButton selectionBtn;
        ToggleButton activeBtn;
        ImageView elementIV;
        LinearLayout selectionLay;

       public RemindersListView(View itemView) {
            super(itemView);

           elementIV = (ImageView) itemView.findViewById(R.id.reminder_element_image);
           elementName = (TextView) itemView.findViewById(R.id.reminder_element_name);
           elementReminderTimeTV = (TextView) itemView.findViewById(R.id.reminder_alarm_time);
           elementReminderTimePmAmTV = (TextView) itemView.findViewById(R.id.reminder_alarm_time_pmam);
           activeBtn = (ToggleButton) itemView.findViewById(R.id.reminder_active_togglebtn);
           selectionLay = (LinearLayout) itemView.findViewById(R.id.reminder_select_lay);
           selectionBtn = (ToggleButton) itemView.findViewById(R.id.reminder_select_togglebtn);

           itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  // getAdapterPosition gives the row's current index, so the model opened still
                  // matches after earlier removals shift rows; a row being removed has none.
                  if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                  ReminderModel reminderModel = reminderModels.get(getAdapterPosition());
                   // The model passed is the list's own object, not a copy.
                   activity.openFragment("edit", reminderModel);
               }
           });
       }
   }
   /**
    * Each selected reminder is deleted from the database, its alarms are cancelled, and it is
    * removed from the list, highest index first so that no removal shifts one still to come. An
    * empty selection only shows a toast.
    */
   public void refreshList(){
       Log.e("ReminderFragment" , "Selected Postions no : "+ selectedPositions.size());
       if(selectedPositions.size()!=0){
       // Reverse order example: the selections [1, 4, 2] become [4, 2, 1], so index 4 is removed
       // first, and indexes 2 and 1 still point to their rows.
       Collections.sort(selectedPositions, Collections.reverseOrder());
       for (int i = 0 ; i<selectedPositions.size() ; i++){
           ReminderModel selectedReminderModel = reminderModels.get(selectedPositions.get(i));
           db.deleteReminder(selectedReminderModel);
           cancelAlarm(selectedReminderModel.getAlarmIDs());
           // intValue() makes this remove(int index). Passing the Integer would call
           // remove(Object), which looks for an equal element instead of removing by index.
           reminderModels.remove(selectedPositions.get(i).intValue());
           notifyItemRemoved(selectedPositions.get(i));
           // Each pass also reports that all data changed, so every remaining row is bound again
           // after each deletion.
           notifyDataSetChanged();
       }
       }else {
           Toast.makeText(activity, "No Reminders Selected to Remove",Toast.LENGTH_LONG).show();
       }
   }

    /**
     * The database row and alarms go first, then the list entry; notifyItemRemoved updates the
     * view for that row, and the rows after it are bound again at their new positions.
     */
    public void removeAt(int position) {
         // position must be a current index; an out-of-range one throws IndexOutOfBoundsException
         // before anything is deleted.
         ReminderModel selectedReminderModel = reminderModels.get(position);
           db.deleteReminder(selectedReminderModel);
           cancelAlarm(selectedReminderModel.getAlarmIDs());
           reminderModels.remove(position);
           notifyItemRemoved(position);
           // The count runs from the removed slot to the new end. With 5 reminders, removing index
           // 1 leaves 4 and rebinds indexes 1 to 3, which also refreshes their stored tags and
           // captured positions.
           notifyItemRangeChanged(position, reminderModels.size() - position);

    }
}
