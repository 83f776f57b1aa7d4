/*
 * Builds the JSON strings exchanged with the audio service. createJsonForService packs intro and
 * bell flags, selected session, playback position and action. createJsonForFrag packs session
 * name, duration, two played positions, action and playback position. Both use the key and action
 * strings declared here.
 */
package com.weldarix.akashaapp.AudioPlayer.utilites;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioJSONBuilder {

    public static final String introAudio = "intro_audio";
    public static final String bellAudio = "bell_audio";
    public static final String mainSess = "main_session";
    public static final String exSess = "exercise_session";

    // Actions
    public static String initAction = "init";
    /**
     * The action and key fields are static but not final, so a runtime reassignment changes what
     * both builders emit.
     */
    public static String playAction = "Play";
    public static String pauseAction = "Pause";
    public static String saveAction = "save";
    public static String seekToAction = "seekto";
    public static String resetAction = "reset";

    // Keys
    public static String introStatusKey = "introStatus";
    public static String bellStatusKey = "bellString";
    public static String sessDurationKey = "sessDuration";
    public static String selectedSessKey = "selectedSess";
    public static String actionKey = "action";
    public static String pbPosKey = "pb_position";
    public static String curSessKey = "current_session";
    public static String curSessPosKey = "cur_sess_played";
    public static String curExPositionKey = "cur_ex_sess_position";


    /**
     * For (true, false, 2, 0, playAction) the object holds introStatus true, bellString false,
     * selectedSess 2, pb_position 0 and action "Play"; org.json does not promise key order, and a
     * null action leaves the action key out.
     */
    public static String createJsonForService(boolean introStatus, boolean bellStatus, int selectedSess, int pbPos, String action) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(introStatusKey, introStatus);
        jsonObject.put(bellStatusKey, bellStatus);
        jsonObject.put(selectedSessKey, selectedSess);
        jsonObject.put(pbPosKey, pbPos);
        jsonObject.put(actionKey, action);

        return jsonObject.toString();
    }

    /**
     * Takes action first, unlike createJsonForService, which takes it last.
     */
    public static String createJsonForFrag(String action, String curSess, long sessDuration, long curPlayedSessPos, long curExSessPos, int pbPos) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(curSessKey, curSess);
        jsonObject.put(sessDurationKey, sessDuration);
        jsonObject.put(curSessPosKey, curPlayedSessPos);
        jsonObject.put(curExPositionKey, curExSessPos);
        jsonObject.put(actionKey, action);
        jsonObject.put(pbPosKey, pbPos);

        return jsonObject.toString();
    }

}
