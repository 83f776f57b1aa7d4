// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers with the stand-in account's profile.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main looper with the fields asked for in "fields" (id and name when none are
     * asked for) that the profile has. The profile is the token's user id plus the system
     * properties facebook.first_name, facebook.last_name, facebook.email and facebook.gender.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject profile = new JSONObject();
                JSONObject object = new JSONObject();
                try {
                    String firstName = System.getProperty("facebook.first_name", "Standin");
                    String lastName = System.getProperty("facebook.last_name", "User");
                    profile.put("id", accessToken.userId);
                    profile.put("first_name", firstName);
                    profile.put("last_name", lastName);
                    profile.put("name", firstName + " " + lastName);
                    profile.put("email", System.getProperty("facebook.email", "standin.user@example.com"));
                    profile.put("gender", System.getProperty("facebook.gender", "female"));

                    String fields = parameters.getString("fields", "id,name");
                    for (String field : fields.split(",")) {
                        if (profile.has(field.trim())) {
                            object.put(field.trim(), profile.get(field.trim()));
                        }
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }
}
