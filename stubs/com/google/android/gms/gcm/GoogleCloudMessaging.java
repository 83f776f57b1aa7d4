// Stand-in for Google Cloud Messaging: registration ids are made here, and deliverPush plays the push service.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "gcm_standin";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * The registration id of this install: made on the first call and kept in the stand-in's own preferences.
     * With the system property gcm.unavailable set, it fails as the service does when it can't be reached.
     */
    public String register(String... senderIds) throws IOException {
        if (System.getProperty("gcm.unavailable") != null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString("registration_id", null);
        if (regId == null) {
            regId = "standin-" + UUID.randomUUID();
            prefs.edit().putString("registration_id", regId).commit();
        }
        return regId;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    /**
     * Delivers a push message with the given data as the push service would: the RECEIVE broadcast,
     * in the app's category, to each of the app's receivers that take it.
     */
    public static void deliverPush(Context context, Bundle data) {
        Intent push = new Intent(RECEIVE);
        push.addCategory(context.getPackageName());
        push.setPackage(context.getPackageName());
        push.putExtras(data);
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(push, 0)) {
            Intent intent = new Intent(push);
            intent.setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name);
            context.sendBroadcast(intent);
        }
    }
}
