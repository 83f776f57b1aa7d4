/*
 * Holds final string constants for audio assets, session parts, player actions, UI item tags and
 * notification actions. Most values equal those of AudioJSONBuilder or AudioNotificationBuilder,
 * so strings built with either compare equal to these.
 */
package com.weldarix.akashaapp.AudioPlayer.utilites;

public class AudioPlayerKeys {


    public static final String introAudio = "intro_audio";
    public static final String bellAudio = "bell_audio";

    public static final String mainSess = "main_session";
    public static final String exSess = "exercise_session";


    // Actions
    public static final String initAction = "init";
    public static final String playAction = "Play";
    public static final String pauseAction = "Pause";
    public static final String saveAction = "save";
    public static final String seekToAction = "seekto";
    public static final String resetAction = "reset";
    /**
     * This action has no counterpart in AudioJSONBuilder.
     */
    public static final String updateAction = "update";


    public static final String spinnerItem = "spinner";
    public static final String introTBItem = "intro_tb";
    public static final String bellTBItem = "bill_tb";


    // notification player actions
    public static final String notificationAction = "notification_action";
    /**
     * These equal AudioNotificationBuilder's constants, so actions on intents built there match
     * them.
     */
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_REWIND = "action_rewind";
    public static final String ACTION_STOP = "action_stop";
    public static final String ACTION_FAST_FORWARD = "action_fast_foward";
    public static final String ACTION_SEEKTO = "action_seek_to";

}
