package com.weldarix.akashaapp.utilites;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Total meditated time and number of meditated days, kept in their own preferences file so they
 * survive between the screens and services that create an instance each.
 */
public class MediationTime {

    private static final String prefName = "mediationTime";
    private static final String totalTimeKey = "total_time_ms";
    private static final String daysKey = "days";
    private static final String lastDayKey = "last_day";

    private SharedPreferences sharedPreferences;

    public MediationTime(Context context) {
        sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Adds the main-session time played since startedPlayPosition (all in ms): up to the end of
     * the session when finished is "true", else up to curMainSessPlay. A day with played time is
     * counted once.
     */
    public void saveToMediationTime(String finished, int sessionDuration, int curMainSessPlay, int startedPlayPosition) {
        int played;
        if ("true".equals(finished)) {
            played = sessionDuration - startedPlayPosition;
        } else {
            played = curMainSessPlay - startedPlayPosition;
        }
        if (played <= 0) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(totalTimeKey, sharedPreferences.getLong(totalTimeKey, 0) + played);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (!today.equals(sharedPreferences.getString(lastDayKey, null))) {
            editor.putInt(daysKey, getDays() + 1);
            editor.putString(lastDayKey, today);
        }
        editor.commit();
    }

    /**
     * Replaces the stored totals with the server's (time in seconds).
     */
    public void saveServerMediationTime(int time, int days) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(totalTimeKey, time * 1000L);
        editor.putInt(daysKey, days);
        editor.commit();
    }

    public int getTotalTimeInSec() {
        return (int) (sharedPreferences.getLong(totalTimeKey, 0) / 1000);
    }

    public int getDays() {
        return sharedPreferences.getInt(daysKey, 0);
    }

    public void clearAll() {
        sharedPreferences.edit().clear().commit();
    }
}
