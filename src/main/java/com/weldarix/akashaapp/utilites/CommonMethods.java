/*
 * Static helpers for the screens, with no state of their own: a whole-year age from a birth date,
 * element numbers through TimeLineUtilites, an e-mail format check, a wait dialog, hiding the soft
 * keyboard, a check for another application on top, and removal of the downloaded session audio.
 * Each call stands alone, so they can be used in any order.
 */
package com.weldarix.akashaapp.utilites;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonMethods {

    /**
     * Age in whole years on today's date.
     */
    public static int getAge(Date dob) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(dob);
        Calendar today = Calendar.getInstance();
        // The age starts as the year difference and drops by one if this year's birthday hasn't
        // come yet. For a birth date of 15 March 2000, on 10 March 2024 the months match and 10 <
        // 15, so 24 becomes 23.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Same numbering as TimeLineUtilites.getEleNo: wood 1, fire 2, earth 3, metal 4, water 5.
     */
    public static int getEleNo(String element) {
        // An unknown name gives 0, and a null name throws NullPointerException from the switch.
        return TimeLineUtilites.getEleNo(element);
    }

    public static boolean isValidMail(String email) {
        // matches() needs the whole string to fit the pattern, so an address with other text
        // around it fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Only builds the dialog; it is not shown.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Back doesn't dismiss it, so the caller must call dismiss().
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * True when the top task's top activity belongs to another application.
     */
    public static boolean isApplicationSentToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // This asks for one task, the top one, and an empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the downloaded session audio (getFilesDir()/Audios). Takes no context, so the
     * application is found through ActivityThread.
     */
    public static void deleteAkashaFolder() {
        try {
            // Any exception, from the reflective lookup or the file calls, is printed and
            // swallowed, and the caller gets no signal.
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            File root = new File(context.getFilesDir(), "Audios");
            // listFiles gives null when the folder is absent, and that case is skipped.
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            // File.delete removes only files and empty folders, so the folder goes only once its
            // entries are gone.
            root.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
