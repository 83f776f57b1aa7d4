// Stand-in for the Facebook SDK's AppInviteDialog: the invite is only logged, nothing is sent outside.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Log.i("AppInviteDialog", "Invite to " + content.getApplinkUrl());
    }
}
