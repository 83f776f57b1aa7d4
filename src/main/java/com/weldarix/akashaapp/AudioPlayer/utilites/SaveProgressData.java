/*
 * Saves the outcome of one session's playback. saveFinishedValue looks up the stored row by
 * session id and, when a row is due, passes a new DBSessionModel to addSessProgress and records
 * the play in MediationTime. It then saves the session as the last played in shared preferences
 * and starts UploadSessionProgService. A row is due when the stored row is already finished, when
 * the play position is nonzero, or when finished is "true".
 */
package com.weldarix.akashaapp.AudioPlayer.utilites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.Services.UploadSessionProgService;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.models.SessionModel;
import com.weldarix.akashaapp.utilites.CommonMethods;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.MediationTime;

public class SaveProgressData {

    /**
     * Static and replaced on every saveFinishedValue call, so they hold the helpers made by the
     * latest call.
     */
    private static ProgressDatabaseHelper db;
    private static MediationTime mediationTime;

    private static String TAG = "SaveProgressData Class";

    /**
     * Preconditions: sessionModel.getId() must parse as an int or NumberFormatException is thrown,
     * and finished must be non-null whenever the stored row is absent or unfinished. The
     * last-played save and upload start run on every call, even when no row is written.
     */
    public static void saveFinishedValue(Context context, SessionModel sessionModel, boolean started, String finished, int mainSessDuration, int curMainSessPlay, int startedPlayPosition) {

        db = new ProgressDatabaseHelper(context);
        mediationTime = new MediationTime(context);

        DBSessionModel curModel = db.getSession(Integer.parseInt(sessionModel.getId()));
        if (curModel != null) {
            String curFinished = curModel.getFinished();
            // Once a stored row reads "true", the new row keeps finished "true" whatever the
            // caller passed. It is written even for a zero play position, so a finished session
            // never reverts. A null stored value throws here.
            if (curFinished.equals("true")) {

                // The played position fills both the played and current position fields. The
                // progress value comes from getProgBarValue, which gives 0 for a mainSessDuration
                // under 100.
                DBSessionModel progressRow = new DBSessionModel(Integer.parseInt(sessionModel.getId()),
                        CommonMethods.getEleNo(sessionModel.getElement()),
                        sessionModel.getTitle(),
                        sessionModel.getOrder(),
                        "true",
                        "true",
                        String.valueOf(curMainSessPlay),
                        String.valueOf(mainSessDuration),
                        String.valueOf(curMainSessPlay), // curPos
                        AudioPlayerUtilites.getProgBarValue(mainSessDuration, curMainSessPlay),
                        AudioPlayerUtilites.getCurDay(),
                        sessionModel.getMasterPath(),
                        sessionModel.getExercisePath());
                db.addSessProgress(progressRow);

                // begin save in Mediation Time
                mediationTime.saveToMediationTime("true", mainSessDuration, curMainSessPlay, startedPlayPosition);

            } else {

                // Example: with mainSessDuration 600000, a position of 0 and finished "false"
                // writes nothing and adds no MediationTime entry, while 30000 writes a row whose
                // progress value is 30000 / 6000 = 5.
                if (curMainSessPlay != 0 || finished.equals("true")) {
                    // Here the caller's finished value is stored, so this row can become finished
                    // for the first time.
                    DBSessionModel progressRow = new DBSessionModel(Integer.parseInt(sessionModel.getId()),
                            CommonMethods.getEleNo(sessionModel.getElement()),
                            sessionModel.getTitle(),
                            sessionModel.getOrder(),
                            "true",
                            finished,
                            String.valueOf(curMainSessPlay),
                            String.valueOf(mainSessDuration),
                            String.valueOf(curMainSessPlay),    // curPos
                            AudioPlayerUtilites.getProgBarValue(mainSessDuration, curMainSessPlay),
                            AudioPlayerUtilites.getCurDay(),
                            sessionModel.getMasterPath(),
                            sessionModel.getExercisePath());
                    db.addSessProgress(progressRow);
                    // begin save in Mediation Time
                    mediationTime.saveToMediationTime(finished, mainSessDuration, curMainSessPlay, startedPlayPosition);
                }
            }

        } else {
            // For a session not yet stored, the same rule applies: unless it finished, a zero play
            // position writes nothing.
            if (curMainSessPlay != 0 || finished.equals("true")) {
                DBSessionModel progressRow = new DBSessionModel(Integer.parseInt(sessionModel.getId()),
                        CommonMethods.getEleNo(sessionModel.getElement()),
                        sessionModel.getTitle(),
                        sessionModel.getOrder(),
                        "true",
                        finished,
                        String.valueOf(curMainSessPlay),
                        String.valueOf(mainSessDuration),
                        String.valueOf(curMainSessPlay),    // curPos
                        AudioPlayerUtilites.getProgBarValue(mainSessDuration, curMainSessPlay),
                        AudioPlayerUtilites.getCurDay(),
                        sessionModel.getMasterPath(),
                        sessionModel.getExercisePath());
                db.addSessProgress(progressRow);
                // begin save in Mediation Time
                mediationTime.saveToMediationTime(finished, mainSessDuration, curMainSessPlay, startedPlayPosition);
            }
        }


        // The logged progress value is recomputed from the same inputs as any stored row.
        Log.e("SessionFragment", "Played Time : " + curMainSessPlay
                + " ProgressBar : " + AudioPlayerUtilites.getProgBarValue(mainSessDuration, curMainSessPlay));

        // save to shared on the last session Played
        saveLastPlayedSession(context, sessionModel);

        // Update on Online Server
        updateOnlineServer(context);


    }

    private static void updateOnlineServer(Context context) {
        // If the upload service is already running, this start is delivered to it instead of
        // creating another instance.
        Intent uploadIntent = new Intent(context, UploadSessionProgService.class);
        context.startService(uploadIntent);
        Log.e(TAG, "Update on Server with completed session");

    }

    /**
     * this function used to save the last session played to show it
     * in Dashboard when pressed on your session
     */
    public static void saveLastPlayedSession(Context context, SessionModel sessionModel) {
        Log.e(TAG, "Saaaaaaaaave Session : " + sessionModel.getTitle());

        // Gson stores the model's fields as one JSON string, and from is set to "session" beside
        // it.
        SharedPreferences sharedPreferences = context.getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        String modelString = gson.toJson(sessionModel);

        editor.putString(CommonStrings.lastSessionModel, modelString);
        editor.putString(CommonStrings.from, "session");
        // commit writes on the calling thread before returning; its success result is not read.
        editor.commit();
    }
}
