/*
 * Broadcast receiver that ignores the received intent's contents and posts a save request as a
 * ToServiceEvent on the default EventBus. The request is a JSON string with both flags false,
 * session 0, position 0 and the save action.
 */
package com.weldarix.akashaapp.AudioPlayer.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weldarix.akashaapp.AudioPlayer.utilites.AudioJSONBuilder;
import com.weldarix.akashaapp.eventbus.ToServiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class NotificationDeleteIntent extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String json_data = AudioJSONBuilder.createJsonForService(false, false, 0, 0, AudioJSONBuilder.saveAction);
            Log.e("Tesssssssssssss", "To Service Json : " + json_data);
            EventBus.getDefault().post(new ToServiceEvent(json_data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
