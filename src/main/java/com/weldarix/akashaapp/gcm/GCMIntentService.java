/*
 * Handles each intent that GCMBroadcastReceiver starts, one at a time on an IntentService worker
 * thread. It reads the "msg" extra, posts a notification showing that text which opens
 * MainActivity when tapped, and then releases the receiver's wake lock. The notification id is
 * fixed, so each new message replaces the one shown before it.
 */
package com.weldarix.akashaapp.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.R;

public class GCMIntentService extends IntentService {

    NotificationManager manager;
    NotificationCompat.Builder notification;
    SharedPreferences prefs;
    private String message;
    private SharedPreferences sharedPreferences;
    private String sharedName = "notif";

    public GCMIntentService() {
        // The string names the worker thread that IntentService runs onHandleIntent on.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The receiver always sets "msg" before starting this service, and sendNotification reads
        // this field afterwards, so the order of these calls matters.
        message = intent.getExtras().getString("msg");
        Log.e("GcmService", "Message : "+message);


        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        gcm.getMessageType(intent);
        sendNotification();
        // Called only after the notification is posted, so the wake lock taken by
        // startWakefulService keeps the device awake for the whole job.
        GCMBroadcastReceiver.completeWakefulIntent(intent);

    }

    private void sendNotification() {
        // A constant id means notify replaces any earlier notification from this service instead
        // of adding another.
        int notificationId = 1;
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();

        // BigTextStyle shows the full message when expanded, while setContentText below shows it
        // collapsed to one line.
        bigStyle.bigText(message);
        Intent viewIntent = new Intent(this, MainActivity.class);
        // The extra "from" = "notif" goes to MainActivity with the launch.
        viewIntent.putExtra("from","notif");

        // Request code 0 is shared with the reminder notification's tap; FLAG_UPDATE_CURRENT
        // replaces its extras, so the tap opens what this notification offers.
        PendingIntent viewPendingIntent = PendingIntent.getActivity(this, 0, viewIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // On a paired wearable the app icon is hidden and the bitmap is used as the card
        // background.
        NotificationCompat.WearableExtender wearableExtender =
                new NotificationCompat.WearableExtender()
                        .setHintHideIcon(true)
                        .setBackground(BitmapFactory.decodeResource(getResources(), R.drawable.total_time_meditated_shade));

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibrate pattern starts with a delay: wait 500 ms, vibrate 500, pause 500, vibrate
        // 500. The LED blinks 3000 ms on and 3000 ms off, and auto-cancel removes the notification
        // once tapped.
        Notification notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                .setTicker("Akasha")
                .setContentTitle("Akasha Notifcation")
                .setContentText(message)
                .setContentIntent(viewPendingIntent)
                .extend(wearableExtender)
                .setSound(uri)
                .setVibrate(new long[]{500, 500, 500, 500})
                .setLights(Color.parseColor("#47A89A"), 3000, 3000)
                .setAutoCancel(true)
                .build();

        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);

        // Issue the notification with the notification manager.
        notificationManager.notify(notificationId, notificationBuilder);

    }
}
