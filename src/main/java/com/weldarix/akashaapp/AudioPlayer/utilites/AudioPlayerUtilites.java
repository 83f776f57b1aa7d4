/*
 * Helpers for the audio player: progress and time arithmetic, and music stream volume through the
 * AudioManager each instance takes from its Context. It also looks up raw resources for the intro
 * and bell sounds, builds a day string, and starts, stops and detects AudioPlayerService. The
 * static methods need no instance.
 */
package com.weldarix.akashaapp.AudioPlayer.utilites;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.weldarix.akashaapp.AudioPlayer.AudioPlayerService;

import java.util.Calendar;

public class AudioPlayerUtilites {

    private final AudioManager am;

    public AudioPlayerUtilites(Context context) {
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }


    /**
     * Returns progress on a 0-100 scale in whole steps. A total of 600000 with 150000 played gives
     * steps of 6000 and a value of 25. A total under 100 has no step and gives 0.
     */
    public static int getProgBarValue(long totalDuration, long curPlayed) {
        int updateAvg = (int) (totalDuration / 100);
        if (updateAvg == 0) {
            return 0;
        }
        // Played time past the total gives more than 100: 660000 against 600000 gives 110. The
        // step is cut to int, so a total of 150 gives a step of 1 and 75 played reads 75, not 50.
        return (int) (curPlayed / updateAvg);
    }


    public void muteMusicSound() {
        // Mutes only the music stream; maxMusicSound clears the mute.
        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    public void maxMusicSound() {
        // Unmutes before raising the volume to the stream's maximum; flag 0 shows no volume panel.
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
    }


    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05".
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        if (hours > 0) {
            // Positive hours are not padded, so 1 hour shows "1" while 0 shows "00".
            finalTimerString = hours + "";
        } else {
            finalTimerString = "0" + hours;
        }

        // Prepending 0 to minutes if it is one digit
        if (minutes >= 10) {
            finalTimerString = finalTimerString + ":" + minutes;
        } else {
            finalTimerString = finalTimerString + ":" + "0" + minutes;
        }

        // Prepending 0 to seconds if it is one digit
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        finalTimerString = finalTimerString + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Function to get Progress percentage
     *
     * @param currentDuration
     * @param totalDuration
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        // Both values are cut to whole seconds first, so 90999 of 360000 ms gives 90/360, which is
        // 25. A total under 1000 ms makes the divisor 0: 0 over 0 is NaN and intValue gives 0,
        // while a positive current gives Infinity and Integer.MAX_VALUE.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage = (((double) currentSeconds / totalSeconds) * 100);

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to change progress to timer
     *
     * @param progress      -
     * @param totalDuration returns current duration in milliseconds
     */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // Works in whole seconds: progress 25 of 61500 ms uses 61 s, and 0.25 × 61 = 15.25
        // truncates to 15, giving 15000 ms, so results are always whole seconds.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }


    public static String getCurDay() {
        String curDate;

        Calendar calendar = Calendar.getInstance();


        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH counts from 0, so the third month appears as 2; no part is zero-padded.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        curDate = day + "-" + month + "-" + year;

        Log.e("AudioPlayerUtilites", "Curren Day is : " + curDate);

        return curDate;
    }

    public String getIntroSound(String element) {
        String eleIntro = null;
        // A null element throws NullPointerException in this string switch; any other unlisted
        // name returns null.
        switch (element) {
            case "wood":
                eleIntro = "intro_wood";
                break;

            case "fire":
                eleIntro = "intro_fire";
                break;

            case "earth":
                eleIntro = "intro_earth";
                break;

            case "metal":
                eleIntro = "intro_metal";
                break;

            case "water":
                eleIntro = "intro_water";
                break;
        }
        return eleIntro;
    }


    public int getIntroResources(Context context, String elementName) {

        String resName = getIntroSound(elementName);
        // getIdentifier returns 0 when no raw resource of that name exists.
        return context.getResources().getIdentifier(resName, "raw", context.getPackageName());
    }

    public int getBellResources(Context context) {

        return context.getResources().getIdentifier("bell", "raw", context.getPackageName());
    }

    // to start AudioService
    public static void startMediaService(Activity activity) {
        // If the service is already running, startService delivers another start to it rather than
        // creating a second instance.
        Intent intent = new Intent(activity, AudioPlayerService.class);
        activity.startService(intent);
    }

    // to stop AudioService
    public static void stopMediaService(Activity activity) {
        Intent intent = new Intent(activity, AudioPlayerService.class);
        activity.stopService(intent);
    }

    public static boolean isMyServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name; on newer Android versions the system lists only
        // the caller's own services here.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
