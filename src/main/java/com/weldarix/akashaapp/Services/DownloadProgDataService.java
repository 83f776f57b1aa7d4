/*
 * Downloads the signed-in user's meditation progress from the server and stores it on the device.
 * Each handled intent reads the auth header values from shared preferences, checks connectivity
 * and starts an asynchronous Ion GET request. The request's callback records the sync status,
 * hands the day and time totals to MediationTime, writes the completed sessions of each element
 * into ProgressDatabaseHelper and saves the promotion session ids as a JSON string in preferences.
 * The preferences editor, database helper and MediationTime are created once in onCreate and
 * shared by the handler and the callback.
 */
package com.weldarix.akashaapp.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.network.ConnectionDetector;
import com.weldarix.akashaapp.utilites.AppLinks;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.MediationTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadProgDataService extends IntentService {
    /**
     * Log tag taken from the class name, used by most log calls here.
     */
    private String TAG = DownloadProgDataService.class.getSimpleName();
    private boolean isRunning;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ConnectionDetector cd;
    private ProgressDatabaseHelper db;  // database to save sessions and play time
    /**
     * Reused for every parsed session; after a download it holds the last session model that was
     * built.
     */
    private DBSessionModel dbSessionModel;
    private String finished = "true";
    private MediationTime mediationTime;

    /* RequestHeaders Params */
    private String accessToken, client, uid;

    /**
     * IntentService uses this name for its worker thread.
     */
    public DownloadProgDataService() {
        super("DownloadProgDataService");
    }

    @Override
    public void onCreate() {
        // Runs before any intent is handled, so the editor, database and helpers used by the
        // callback already exist.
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
        // stores the meditation time received from the server
        mediationTime = new MediationTime(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intent extras are ignored; every intent triggers the same full download. Ion runs the
        // request asynchronously, so this returns once it is started and the results are written
        // later in the callback.
        downloadProgData();
    }

    /**
     * Missing preference values become empty strings, so the request headers are then sent empty
     * rather than left out.
     */
    private void getUserData() {
        // get RequestHeaders Params
        accessToken = sharedPreferences.getString(CommonStrings.access_token, "");
        client = sharedPreferences.getString(CommonStrings.client, "");
        uid = sharedPreferences.getString(CommonStrings.uid, "");
        Log.e("SettingsActivity", "User Data : " + uid);
    }

    /**
     * Maps an element name to the number stored with each session: wood 1, fire 2, earth 3, metal
     * 4, water 5. For example "metal" gives 4. The match is case sensitive and any other name
     * gives 0. A null name would throw, since switch on a String dereferences it.
     */
    private int getEleNo(String elemName) {
        switch (elemName) {
            case "wood":
                return 1;
            case "fire":
                return 2;
            case "earth":
                return 3;
            case "metal":
                return 4;
            case "water":
                return 5;
        }
        return 0;
    }

    private void downloadProgData() {
        // to get RequestHeaders Params
        getUserData();

        // With no connection no request is made and the status is marked not synced below.
        if (cd.isConnectingToInternet()) {
            Ion.with(getApplicationContext())
                    .load(AppLinks.downProgress)
                    .setHeader("access-token", accessToken)
                    .setHeader("client", client)
                    .setHeader("uid", uid)
                    .asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    // A non-null exception means the request itself failed, so the response is not
                    // read.
                    if (e != null) {
                        Log.e(TAG, "Download Progress Error : " + e.getMessage());
                        editor.putString(CommonStrings.syncStatus, CommonStrings.notSynced);
                        editor.commit();
                    } else {
                        // The HTTP status code comes from the response headers and picks the
                        // branch below.
                        int returnCode = result.getHeaders().code();
                        Log.e(TAG, "Download Progress Result : " + result.getResult());
                        switch (returnCode) {
                            // The status is marked synced before the body is parsed. A JSON error
                            // later on leaves it synced even if only part of the data was stored.
                            case 200:
                                editor.putString(CommonStrings.syncStatus, CommonStrings.synced);
                                editor.commit();
                                try {
                                    // The body must contain a "data" object with "days_meditated",
                                    // "time_meditated" and "completed_sessions". If any of these
                                    // is missing, a JSONException jumps to the catch, and
                                    // everything after the failing call is skipped.
                                    JSONObject resultObject = new JSONObject(result.getResult());
                                    JSONObject dataObject = resultObject.getJSONObject("data");
                                    int days = dataObject.getInt("days_meditated");
                                    int playingTime = dataObject.getInt("time_meditated");
                                    // The server totals are saved before any session rows, so they
                                    // persist even if session parsing fails.
                                    mediationTime.saveServerMediationTime(playingTime, days);
                                    JSONObject sessionsArray = dataObject.getJSONObject("completed_sessions");

                                    // Each element key must be present in completed_sessions, even
                                    // with an empty array, or parsing stops here. The length check
                                    // only skips the loop that would already run zero times.
                                    JSONArray woodArray = sessionsArray.getJSONArray("wood");
                                    if (woodArray.length() != 0) {
                                        for (int i = 0; i < woodArray.length(); i++) {
                                            JSONObject sessObject = woodArray.getJSONObject(i);
                                            int id = sessObject.getInt("session_id");
                                            int order = sessObject.getInt("order");
                                            // Each entry becomes a session row with its id,
                                            // element number and order, and "true" in both flag
                                            // fields. The remaining fields are null or 0. For
                                            // example {"session_id":7,"order":2} under "wood"
                                            // gives DBSessionModel(7, 1, null, 2, "true", "true",
                                            // ...).
                                            dbSessionModel = new DBSessionModel(id, getEleNo("wood"), null, order
                                                    , "true"
                                                    , "true", null, null, null, 0, null, null, null);
                                            db.addSessProgress(dbSessionModel);
                                        }
                                    }

                                    JSONArray fireArray = sessionsArray.getJSONArray("fire");
                                    if (fireArray.length() != 0) {
                                        for (int i = 0; i < fireArray.length(); i++) {
                                            JSONObject sessObject = fireArray.getJSONObject(i);
                                            int id = sessObject.getInt("session_id");
                                            int order = sessObject.getInt("order");
                                            dbSessionModel = new DBSessionModel(id, getEleNo("fire"), null, order
                                                    , "true"
                                                    , "true", null, null, null, 0, null, null, null);
                                            db.addSessProgress(dbSessionModel);
                                        }
                                    }

                                    JSONArray earthArray = sessionsArray.getJSONArray("earth");
                                    if (earthArray.length() != 0) {
                                        for (int i = 0; i < earthArray.length(); i++) {
                                            JSONObject sessObject = earthArray.getJSONObject(i);
                                            int id = sessObject.getInt("session_id");
                                            int order = sessObject.getInt("order");
                                            dbSessionModel = new DBSessionModel(id, getEleNo("earth"), null, order
                                                    , "true"
                                                    , "true", null, null, null, 0, null, null, null);
                                            db.addSessProgress(dbSessionModel);
                                        }
                                    }

                                    JSONArray metalArray = sessionsArray.getJSONArray("metal");
                                    if (metalArray.length() != 0) {
                                        for (int i = 0; i < metalArray.length(); i++) {
                                            JSONObject sessObject = metalArray.getJSONObject(i);
                                            int id = sessObject.getInt("session_id");
                                            int order = sessObject.getInt("order");
                                            dbSessionModel = new DBSessionModel(id, getEleNo("metal"), null, order
                                                    , "true"
                                                    , "true", null, null, null, 0, null, null, null);
                                            db.addSessProgress(dbSessionModel);
                                        }
                                    }

                                    JSONArray waterArray = sessionsArray.getJSONArray("water");
                                    if (waterArray.length() != 0) {
                                        for (int i = 0; i < waterArray.length(); i++) {
                                            JSONObject sessObject = waterArray.getJSONObject(i);
                                            int id = sessObject.getInt("session_id");
                                            int order = sessObject.getInt("order");
                                            dbSessionModel = new DBSessionModel(id, getEleNo("water"), null, order
                                                    , "true"
                                                    , "true", null, null, null, 0, null, null, null);
                                            db.addSessProgress(dbSessionModel);
                                        }
                                    }
                                    /* save promo sessions */
                                    ArrayList<String> promoSessArr = new ArrayList<>();
                                    // Promotion ids must be integers; each is stored as a string.
                                    // For example [3, 9] becomes ["3","9"], which Gson serialises
                                    // and stores under "promo_sess". This replaces any earlier
                                    // list.
                                    JSONArray sessionArr = dataObject.getJSONArray("promotion_sessions");
                                    for (int i = 0; i < sessionArr.length(); i++) {
                                        String id = String.valueOf(sessionArr.getInt(i));

                                        Log.e("TimeLineFragment", "Promotion ID : " + id);
                                        promoSessArr.add(id);
                                    }
                                    Gson gson = new Gson();
                                    String promSess = gson.toJson(promoSessArr);
                                    editor.putString("promo_sess", promSess);
                                    editor.commit();
                                } catch (JSONException e1) {
                                    // The exception is only printed, and no status change or retry
                                    // follows.
                                    e1.printStackTrace();
                                }
                                break;
                            // A 401 writes nothing, so the sync status keeps whatever value it had
                            // before this request.
                            case 401:
                                break;
                            default:
                                // Any other code is only logged, and stored data and sync status
                                // stay unchanged.
                                Log.e(TAG, "Download Progress Result Code : " + returnCode);
                                break;
                        }
                    }
                }
            });
        } else {
            // The offline branch tells the user and records the progress as not synced.
            Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            editor.putString(CommonStrings.syncStatus, CommonStrings.notSynced);
            editor.commit();
        }
    }
}
