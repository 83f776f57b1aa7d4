package com.weldarix.akashaapp.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.network.ConnectionDetector;
import com.weldarix.akashaapp.utilites.AppLinks;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.MediationTime;

import java.util.List;

/**
 * Pushes local progress to the server. Meditation days and total seconds go in the query string,
 * and per-session progress goes in the JSON array body.
 */
public class UploadSessionProgService extends IntentService {
    private String TAG = "UploadSessProgService";
    private boolean isRunning;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ConnectionDetector cd;
    private ProgressDatabaseHelper db;
    private String finished = "true";
    private String id = null;
    private MediationTime mediationTime;

    /* RequestHeaders Params */
    private String accessToken, client, uid;

    public UploadSessionProgService() {
        super("UploadSessionProgService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service onCreate");
        isRunning = true;
        cd = new ConnectionDetector(getApplicationContext());
        // get the shared preferences object
        sharedPreferences = getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        // get the editor object
        editor = sharedPreferences.edit();
        // data base to save the sessions and play time of the user
        db = new ProgressDatabaseHelper(getApplicationContext());
        // provides the locally stored meditation time to upload
        mediationTime = new MediationTime(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uploadProgData();
    }

    private void getUserData() {
        // get RequestHeaders Params
        accessToken = sharedPreferences.getString(CommonStrings.access_token, "");
        client = sharedPreferences.getString(CommonStrings.client, "");
        uid = sharedPreferences.getString(CommonStrings.uid, "");
        Log.e(TAG, "User Data : " + uid);
    }

    /**
     * Builds one {session_id, progress} object per stored session with a play time; a session only
     * listed on a timeline (no play time) is not sent. With none the array is empty and "[]" is
     * still sent as the body.
     */
    private JsonArray getSessionProgress() {
        List<DBSessionModel> sessionModels = db.getAllSessions();
        JsonArray sessionArray = new JsonArray();
        if (sessionModels.size() != 0) {

            for (int i = 0; i < sessionModels.size(); i++) {
                JsonObject sessionObject = new JsonObject();
                int id = sessionModels.get(i).getSession_id();
                int progress = 0;
                // The play time string must parse as an int. Integer division truncates before
                // rounding, so 61999 ms is sent as 61.
                if (sessionModels.get(i).getPlay_time() != null) {
                    // play time is stored in milliseconds, progress is sent in seconds
                    progress = Math.round(Integer.valueOf(sessionModels.get(i).getPlay_time()) / 1000);
                    sessionObject.addProperty("session_id", id);
                    sessionObject.addProperty("progress", progress);
                    sessionArray.add(sessionObject);
                }
            }
        }
        return sessionArray;
    }

    private void uploadProgData() {
        Log.e(TAG, "Upload Session ID : " + id);
        // to get RequestHeaders Params
        getUserData();

        if (cd.isConnectingToInternet()) {
            // The body is read from the database when the request is built.
            Ion.with(getApplicationContext())
                    .load(AppLinks.uploadProgress+"?days_meditated="+mediationTime.getDays()+"&time_meditated="+mediationTime.getTotalTimeInSec())
                    .setHeader("access-token", accessToken)
                    .setHeader("client", client)
                    .setHeader("uid", uid)
                    .setJsonArrayBody(getSessionProgress())
                    .asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    // Only a 200 marks the progress synced. A transport failure or any other code
                    // leaves it not synced.
                    if (e != null) {
                        Log.e(TAG, "Upload Progress Error : " + e.getMessage());
                        editor.putString(CommonStrings.syncStatus, CommonStrings.notSynced);
                        editor.commit();
                    } else {
                        int returnCode = result.getHeaders().code();
                        Log.e(TAG, "Upload Progress Result : " + result.getResult());
                        editor.putString(CommonStrings.syncStatus, returnCode == 200 ? CommonStrings.synced : CommonStrings.notSynced);
                        editor.commit();
                        switch (returnCode) {
                            case 200:
                                Log.e(TAG, "Upload Progress Successfully");
                                break;
                            case 404:
                                Log.e(TAG, "Counldn't find session id");
                                break;
                            case 422:
                                Log.e(TAG, "Unprocessable Entity "+returnCode);
                                break;
                        }
                    }
                }
            });

            Log.e(TAG, "Upload Link : " + AppLinks.uploadProgress+"?days_meditated="+mediationTime.getDays()+"&time_meditated="+mediationTime.getTotalTimeInSec());
            Log.e(TAG, "JsonArray : " + getSessionProgress().toString());
        } else {
            // When offline, nothing is uploaded and the status becomes not synced.
            Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            editor.putString(CommonStrings.syncStatus, CommonStrings.notSynced);
            editor.commit();
        }
    }
}
