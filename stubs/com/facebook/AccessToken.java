// Stand-in for the Facebook SDK's AccessToken: the token of the signed-in stand-in account.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    final String userId;
    private final Collection<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** A change of token is told to every tracker that is tracking. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        if (old != accessToken) {
            for (AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.tracking)) {
                tracker.onCurrentAccessTokenChanged(old, accessToken);
            }
        }
    }
}
