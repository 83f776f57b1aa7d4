// Stand-in for the Facebook SDK's FacebookSdk: a plain sign-in service with nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // The stand-in service needs no application id or cache, so there is nothing to load.
    }
}
