// Stand-in for the Facebook SDK's AccessTokenTracker.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracking starts when built, and there is no startTracking here to resume it.
 */
public abstract class AccessTokenTracker {

    static final List<AccessTokenTracker> tracking = new ArrayList<>();

    public AccessTokenTracker() {
        tracking.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        tracking.remove(this);
    }
}
