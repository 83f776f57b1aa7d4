/*
 * Shows and removes the media-style notification that drives AudioPlayerService. buildNotification
 * places rewind, the caller's action and fast forward. generateAction makes the outer two buttons
 * as PendingIntents that start the service with an action string, and dismissing the notification
 * starts the service with no action. Id 1 is used throughout, so each build replaces the last
 * notification and deleteNotification cancels it before stopping the service.
 */
package com.weldarix.akashaapp.AudioPlayer.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.weldarix.akashaapp.AudioPlayer.AudioPlayerService;
import com.weldarix.akashaapp.R;

public class AudioNotificationBuilder {

    /**
     * Action strings placed on service intents; of these, only rewind and fast forward are used
     * inside this class.
     */
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_REWIND = "action_rewind";
    public static final String ACTION_STOP = "action_stop";
    public static final String ACTION_FAST_FORWARD = "action_fast_foward";
    public static final String ACTION_SEEKTO = "action_seek_to";

    public static void buildNotification(Context context, NotificationCompat.Action action, String eleName, String sessTitle) {
        android.support.v7.app.NotificationCompat.MediaStyle style = new android.support.v7.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 0);
        Bitmap art = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);

        Intent intent = new Intent(context, AudioPlayerService.class);
        // Request code 1 is also used by generateAction; the PendingIntents stay distinct because
        // Intent.filterEquals compares actions and this intent has none.
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent,0);

        // The chained setters return the support-v4 builder type, so the result is cast back to
        // the v7 builder.
        android.support.v7.app.NotificationCompat.Builder builder = (android.support.v7.app.NotificationCompat.Builder)
                new android.support.v7.app.NotificationCompat.Builder(context).
                        setSmallIcon(R.drawable.logo).
                        setLargeIcon(art).
                        setVisibility(NotificationCompat.VISIBILITY_PUBLIC).
                        setUsesChronometer(false).
                        setShowWhen(false).
                        setContentTitle(eleName).setContentText(sessTitle).
                        setDeleteIntent(pendingIntent).
                        setStyle(style);

        // Adding order fixes the indexes: rewind 0, the caller's action 1, fast forward 2.
        builder.addAction(generateAction(context, android.R.drawable.ic_media_rew, "Rewind", ACTION_REWIND));
        builder.addAction(action);
        builder.addAction(generateAction(context, android.R.drawable.ic_media_ff, "Fast Foward", ACTION_FAST_FORWARD));

        // Replaces the 0,0 compact setting made above with index 1 alone, the caller's action; the
        // style is already attached and takes effect at build().
        style.setShowActionsInCompactView(1);

        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, builder.build());
    }

    public static NotificationCompat.Action generateAction(Context context, int icon, String title, String intentAction){
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.setAction(intentAction);
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, 0);
        return new NotificationCompat.Action.Builder(icon, title, pendingIntent).build();

    }

    /**
     * Cancels notification 1, then stops the service; both calls are no-ops when nothing is shown
     * or running.
     */
    public static void deleteNotification(Context context){
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1);

        Intent intent =new Intent(context, AudioPlayerService.class);
        context.stopService(intent);
    }
}
