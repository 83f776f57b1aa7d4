/*
 * Base screen that ties Flurry and Facebook app-event tracking to the activity lifecycle: Flurry
 * is initialised in onCreate and a session runs from onStart to onStop, while AppEventsLogger is
 * activated in onResume and deactivated in onPause. Subclasses that override these callbacks must
 * call super to keep the calls paired. onCreate also builds a User_Data for this activity.
 */
package com.weldarix.akashaapp.Activites;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.weldarix.akashaapp.utilites.User_Data;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class BaseActivity extends AppCompatActivity {

    private SimpleDateFormat mSimpleDateFormat;
    private Date birthDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.setLogEnabled(false);
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        new User_Data(this);

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens a session on each start; onStop closes it, so every visible stretch of the screen
        // counts as one session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private Period calcDiff(Date startDate, Date endDate) {
        DateTime startDateTime = (startDate == null) ? null : new DateTime(startDate);
        DateTime endDateTime = (endDate == null) ? null : new DateTime(endDate);

        return new Period(startDateTime, endDateTime);
    }

}
