/*
 * Schedules and handles reminder alarms. setAlarm arms a one-shot wake-up broadcast to this
 * receiver, and cancelAlarms removes them by request code. onReceive reads the element number,
 * notif_days and unique_id extras. When notif_days is 0, it marks the stored reminder inactive.
 * Otherwise it re-arms the same intent one week later. Then it maps the element number to a name
 * and icon and posts a notification that opens MainActivity. Fields hold per-broadcast state set
 * in onReceive and read by the helper methods.
 */
package com.weldarix.akashaapp.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.DataBases.RemindersDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.models.ReminderModel;
import com.weldarix.akashaapp.utilites.CommonStrings;

import org.json.JSONException;

import java.util.Calendar;
import java.util.List;

public class ReminderAlarmReceiver extends BroadcastReceiver {

    /** Sets a reminder's alarm to ring once at that time, exactly from KitKat on. */
    public static void setAlarm(Context context, long time, PendingIntent pi) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        } else {
            am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    /** Cancels the reminder alarms set under those request codes. */
    public static void cancelAlarms(Context context, List<Integer> ids) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int id : ids) {
            // PendingIntent matching ignores extras, so this plain intent to the receiver matches
            // an alarm armed under the same request code even though that alarm carried extras.
            am.cancel(PendingIntent.getBroadcast(context, id, new Intent(context, ReminderAlarmReceiver.class), 0));
        }
    }

    private Context context;
    private RemindersDatabaseHelper db;
    private ReminderModel reminderModel;
    private int eleNo, notifDays;
    private String id, chosenElement;
    private int largeIcon ;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        db = new RemindersDatabaseHelper(context);
        String eleNoStr = intent.getExtras().getString(CommonStrings.eleNo);
        // parseInt throws NumberFormatException if the extra is missing (null) or not numeric.
        eleNo = Integer.parseInt(eleNoStr);

        // getInt returns 0 when the extra is absent, so a missing notif_days takes the one-time
        // branch.
        notifDays = intent.getExtras().getInt(CommonStrings.notif_days);
        // Stored as a String because getReminder takes one. It is parsed back to an int below for
        // the request code.
        id = String.valueOf(intent.getExtras().getInt(CommonStrings.unique_id));

        Log.e("Reminder Alarm Receiver","Reminder ID : "+id);

        // Only when notifDays is 0 is the stored reminder read and marked inactive. Otherwise the
        // database is not changed and the week-day alarm, set to ring once, is armed again for
        // the same day and time next week.
        if (notifDays== 0){
            try {
                reminderModel = db.getReminder(id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            updateReminderModel(reminderModel);
        } else {
            Calendar next = Calendar.getInstance();
            // Falls back to the current time if alarm_time was not sent.
            next.setTimeInMillis(intent.getLongExtra(CommonStrings.alarm_time, next.getTimeInMillis()));
            // WEEK_OF_YEAR adds seven calendar days and keeps the local clock time. For example,
            // Monday 09:00 becomes next Monday 09:00, even across a daylight-saving change.
            next.add(Calendar.WEEK_OF_YEAR, 1);
            // Writes the new time back into the intent, so the following week is computed from the
            // scheduled time rather than from when the broadcast arrived. Late deliveries
            // therefore do not drift the alarm.
            intent.putExtra(CommonStrings.alarm_time, next.getTimeInMillis());
            // Reuses the reminder id as request code, and FLAG_UPDATE_CURRENT replaces the stored
            // extras, so cancelAlarms with that id still finds this alarm.
            setAlarm(context, next.getTimeInMillis(), PendingIntent.getBroadcast(context, Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        chosenElement = getElementName(eleNo);
        largeIcon = getLargeIconRes(chosenElement);
        showNotification(context, chosenElement,getLargeIconRes(chosenElement));

    }

    private void showNotification(Context context, String elementName, int largeIcon) {
        // A fixed id means each new reminder notification replaces the one already shown.
        int notificationId = 1;

        String message = "This Reminder of Element "+elementName;

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);

        Intent viewIntent = new Intent(context, MainActivity.class);
        viewIntent.putExtra("from", "reminder_notif");
        viewIntent.putExtra("ele", eleNo);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all reminder notifications share one
        // PendingIntent, so the most recent "ele" extra is the one delivered on tap.
        PendingIntent viewPendingIntent =
                PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap background = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.total_time_meditated_shade);
        NotificationCompat.WearableExtender wearableExtender =
                new NotificationCompat.WearableExtender()
                        .setHintHideIcon(true)
                        .setBackground(background);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),largeIcon))
                .setTicker("Reminder")
                .setContentTitle("Akasha Reminder")
                .setContentText(message)
                .setContentIntent(viewPendingIntent)
                .extend(wearableExtender)
                .setSound(defaultSoundUri)
                .setVibrate(new long[] { 500, 500, 500, 500})
                .setLights(Color.parseColor("#47A89A"),3000,3000)
                .setAutoCancel(true)
                .build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(notificationId, notificationBuilder);
    }

    /**
     * Unknown names hit the default branch and return whatever largeIcon already held. A null
     * element throws NullPointerException at the switch, as switching on a null String does.
     */
    public int getLargeIconRes(String element){
        switch (element){
            case "Wood":
                largeIcon = R.drawable.wood_icon;
                break;
            case "Fire":
                largeIcon = R.drawable.fire_icon;
                break;
            case "Earth":
                largeIcon = R.drawable.earth_icon;
                break;
            case "Metal":
                largeIcon = R.drawable.metal_icon;
                break;
            case "Water":
                largeIcon = R.drawable.water_icon;
                break;
            default:
                break;
        }
        return largeIcon;
    }

    /**
     * Maps 1 to 5 onto element names and returns null for any other number. For example, 3 gives
     * "Earth", which getLargeIconRes turns into earth_icon.
     */
    public String getElementName(int eleNo){
        String element;
        switch (eleNo){
            case 1:
                element="Wood";
                break;
            case 2:
                element="Fire";
                break;
            case 3:
                element="Earth";
                break;
            case 4:
                element="Metal";
                break;
            case 5:
                element="Water";
                break;
            default:
                element = null;
        }
        return element;
    }

    private void updateReminderModel(ReminderModel reminderModel){
        // The active flag is stored as the string "false", not a boolean. The updated model is
        // then written back through the same database helper.
        reminderModel.setIsActive("false");
        db.updateReminder(reminderModel);
    }
}
