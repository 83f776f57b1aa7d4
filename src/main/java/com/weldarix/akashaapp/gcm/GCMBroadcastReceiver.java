/*
 * Receives an incoming push intent, reads its "message" extra, and announces it in the app with
 * action "Msg", through a system-wide broadcast without extras and a local broadcast carrying it
 * as "msg". The same local intent is then pointed at GCMIntentService and started under a wake
 * lock so that the notification is posted.
 */
package com.weldarix.akashaapp.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = null;

        try {
            // If the intent has no extras or no "message" extra, this line throws
            // NullPointerException and the catch below skips every broadcast and the service
            // start.
            Log.e("Receiver", "Received Message : " + intent.getExtras().getString("message").toString());

            message = intent.getExtras().getString("message");
            Intent messageIntent = new Intent("Msg");

            updateMyActivity(context, intent);
            messageIntent.putExtra("msg", message);
            LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);

            ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());

            // The intent already sent locally is reused with its component set;
            // startWakefulService holds a wake lock until GCMIntentService calls
            // completeWakefulIntent with it.
            startWakefulService(context, messageIntent.setComponent(comp));
            setResultCode(Activity.RESULT_OK);

        } catch (NullPointerException e) {
            Log.e("BroadCastReciver", "Exception : " + e.getMessage());
        }
    }

    /**
     * Sends action "Msg" system-wide with no extras, so listeners learn only that a message
     * arrived; the income argument is not read.
     */
    static void updateMyActivity(Context context, Intent income) {
        Intent intent = new Intent("Msg");
        context.sendBroadcast(intent);
    }
}
