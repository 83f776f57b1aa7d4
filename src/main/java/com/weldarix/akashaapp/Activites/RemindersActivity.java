/*
 * Hosts the reminders screens in one fragment holder, with a FabToolbar bottom bar for moving
 * between app sections. It opens on a ReminderFragment, and openFragment pushes an
 * AddSessionRemindersFragment for adding or editing, sending the reminder as JSON. Login status is
 * read from shared preferences into the public loginned flag, which gates the timeline entry. The
 * bar highlights one of five numbered sections (1 progress, 2 timeline, 3 elements, 4 reminders, 5
 * drtina) and collapses on Back before Back navigates. When the app goes to the background,
 * onPause starts an upload service.
 */
package com.weldarix.akashaapp.Activites;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bowyer.app.fabtoolbar.FabToolbar;
import com.google.gson.Gson;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.Services.UploadSessionProgService;
import com.weldarix.akashaapp.fragments.AddSessionRemindersFragment;
import com.weldarix.akashaapp.fragments.ReminderFragment;
import com.weldarix.akashaapp.models.ReminderModel;
import com.weldarix.akashaapp.utilites.CommonMethods;
import com.weldarix.akashaapp.utilites.CommonStrings;

import java.util.HashMap;

public class RemindersActivity extends BaseActivity implements View.OnClickListener {

    private FabToolbar fabToolbar;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private FloatingActionButton fabBtn;
    private LinearLayout fabProgressLay,fabElementsLay,fabTimelineLay,fabRemindersLay,fabDrTineLay;
    /**
     * True from a tap on the fab until the next closeFabToolbar or slide-out; onBackPressed uses
     * it to collapse the bar before leaving.
     */
    private boolean fabToolbarExpanded=false;
    /**
     * Number of the section last highlighted by changeBottomBarBg, from 1 to 5 as mapped there.
     */
    private int curClickedFabIcon;
    private Typeface tf;
    /**
     * Public so other code can read it; it stays false unless the stored status equals the
     * logged-in constant.
     */
    public boolean loginned;
    public SharedPreferences sharedPreferences;
    private HashMap<Integer,String> elementsReminder=new HashMap<>();
    private ReminderModel lastReminderModel;
    private String TAG="RemindersActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminders);
        initFragment();
        // initBottomToolbar has to run before changeBottomBarBg, which colours the layouts it
        // binds; 4 marks the reminders section as current.
        initBottomToolbar();
        changeBottomBarBg(4);
        setLoginStatus();

    }


    /**
     * Maps the stored login status to loginned: the not-logged-in constant sets false and the
     * logged-in constant sets true. Any other stored value, including a missing entry, leaves the
     * field as it was, which is false on a new instance.
     */
    private void setLoginStatus()
    {
        sharedPreferences=getSharedPreferences(CommonStrings.mainSharedPrefName,Context.MODE_PRIVATE);
        String loginstatus=sharedPreferences.getString(CommonStrings.curLoginStatus,"");
        if(loginstatus.equals(CommonStrings.notLogginedState))
        {
            loginned=false;
            Log.e("MainActivity", "LoginStatus : false");
        }
        else if(loginstatus.equals(CommonStrings.logginedState))
        {
            loginned=true;
            Log.e("MainActivity","LoginStatus : true");
        }
    }

    private void initFragment() {
        fm=getSupportFragmentManager();
        ft=fm.beginTransaction();
        ReminderFragment reminderFragment=new ReminderFragment();
        ft.replace(R.id.reminder_frag_holder, reminderFragment, "reminder");
        ft.commit();
    }
    private void initBottomToolbar() {
        fabToolbar = (FabToolbar)findViewById(R.id.fabtoolbar);
        fabBtn = (FloatingActionButton) findViewById(R.id.fabbtn);
        fabProgressLay = (LinearLayout) findViewById(R.id.fabtoolbar_progress_lay);
        fabElementsLay = (LinearLayout) findViewById(R.id.fabtoolbar_elements_lay);
        fabTimelineLay = (LinearLayout) findViewById(R.id.fabtoolbar_timeline_lay);
        fabRemindersLay = (LinearLayout) findViewById(R.id.fabtoolbar_reminders_lay);
        fabDrTineLay = (LinearLayout) findViewById(R.id.fabtoolbar_drtina_lay);
        // Links the fab to the toolbar so expandFab and slideOutFab can switch between the two.
        fabToolbar.setFab(fabBtn);
        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expansion is recorded here because this class never asks the toolbar itself for
                // its state.
                fabToolbar.expandFab();
                fabToolbarExpanded = true;
            }
        });
        fabProgressLay.setOnClickListener(this);
        fabElementsLay.setOnClickListener(this);
        fabTimelineLay.setOnClickListener(this);
        fabRemindersLay.setOnClickListener(this);
        fabDrTineLay.setOnClickListener(this);
    }

    /**
     * Pushes an AddSessionRemindersFragment on the back stack and passes from under "from". Only
     * when from is "edit" is the reminder serialised with Gson into "model"; for any other value
     * only the string is sent and reminderModel is ignored. from must not be null, since equals is
     * called on it.
     */
    public void openFragment(String from,ReminderModel reminderModel)
    {
        Gson gson = new Gson();
        fm=getSupportFragmentManager();
        ft=fm.beginTransaction();
        ft.setCustomAnimations(R.anim.enter,R.anim.exit,R.anim.pop_enter,R.anim.pop_exit);
        Bundle b=new Bundle();
        b.putString("from",from);
        if(from.equals("edit")) {
            String reminderModelString = gson.toJson(reminderModel);
            b.putString("model", reminderModelString);
        }

        AddSessionRemindersFragment addSessionRemindersFragment=new AddSessionRemindersFragment();
        addSessionRemindersFragment.setArguments(b);
        ft.replace(R.id.reminder_frag_holder,addSessionRemindersFragment);
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * Holds a reminder in memory for later retrieval through getLastReminderModel. It is not
     * persisted and is null until first set.
     */
    public void setLastAddedReminder(ReminderModel reminderModel)
    {
        lastReminderModel=reminderModel;
    }

    public ReminderModel getLastReminderModel()
    {
        return lastReminderModel;
    }


    @Override
    protected void onPause() {
        super.onPause();

        // UploadSessionProgService is started only when
        // CommonMethods.isApplicationSentToBackground returns true; any other pause does nothing
        // extra.
        if(CommonMethods.isApplicationSentToBackground(this)) {
            Intent uploadIntent = new Intent(this, UploadSessionProgService.class);
            startService(uploadIntent);
            Log.e(TAG, "Update on Server with completed session");

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.toolbar_lay:
                if(fabToolbarExpanded)
                {
                    fabToolbar.slideOutFab();
                    fabToolbarExpanded=false;
                }
                break;
            // Each section tap highlights its number first, then collapses the bar before starting
            // the target activity.
            case R.id.fabtoolbar_progress_lay:
                changeBottomBarBg(1);
                closeFabToolbar();
                Intent settingIntent=new Intent(this,SettingsActivity.class);
                startActivity(settingIntent);
                break;

            case R.id.fabtoolbar_timeline_lay:
                // When loginned is false the timeline tap is ignored entirely: no highlight, no
                // collapse and no navigation. Unlike the elements entry, MainActivity is started
                // here without clearing the task.
                if(loginned) {
                    changeBottomBarBg(2);
                    closeFabToolbar();
                    Intent timelineIntent = new Intent(this, MainActivity.class);
                    timelineIntent.putExtra("from", "settings");
                    timelineIntent.putExtra("frag", "timeline");
                    startActivity(timelineIntent);
                }
                break;

            case R.id.fabtoolbar_elements_lay:
                changeBottomBarBg(3);
                closeFabToolbar();
                Intent elementsIntent = new Intent(this, MainActivity.class);
                elementsIntent.putExtra("from","settings");
                elementsIntent.putExtra("frag","elements");
                // Clearing the task leaves MainActivity as the only activity, so Back from it does
                // not return here.
                elementsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(elementsIntent);
                break;

            case R.id.fabtoolbar_reminders_lay:
                    // This is already the reminders screen, so only the highlight and collapse are
                    // applied.
                    changeBottomBarBg(4);
                closeFabToolbar();
                break;

            case R.id.fabtoolbar_drtina_lay:
                changeBottomBarBg(5);
                closeFabToolbar();
                Intent aboutIntent=new Intent(this,AboutDrTinaActivity.class);
                startActivity(aboutIntent);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded bar. Only a later press reaches the default handling,
        // which pops an add or edit fragment or leaves the activity.
        if(fabToolbarExpanded)
        {
            closeFabToolbar();
        }
        else
        {
            super.onBackPressed();
        }
    }



    /**
     * Does nothing when the bar is already collapsed, so callers need not check the flag first.
     */
    public void closeFabToolbar()
    {
        if(fabToolbarExpanded) {
            fabToolbar.slideOutFab();
            fabToolbarExpanded = false;
        }
    }


    /**
     * Resets all five section layouts to the base colour, then paints the one numbered no with the
     * highlight colour; for example 3 highlights the elements layout. A number outside 1 to 5
     * leaves none highlighted.
     */
    private void changeBottomBarBg(int no)
    {
        curClickedFabIcon=no;
        fabProgressLay.setBackgroundColor(Color.parseColor("#62C2B8"));
        fabElementsLay.setBackgroundColor(Color.parseColor("#62C2B8"));
        fabTimelineLay.setBackgroundColor(Color.parseColor("#62C2B8"));
        fabRemindersLay.setBackgroundColor(Color.parseColor("#62C2B8"));
        fabDrTineLay.setBackgroundColor(Color.parseColor("#62C2B8"));
        if(no==1)
        {
            fabProgressLay.setBackgroundColor(Color.parseColor("#47A89A"));
        }else if(no==2)
        {
            fabTimelineLay.setBackgroundColor(Color.parseColor("#47A89A"));
        }else if(no==3)
        {
            fabElementsLay.setBackgroundColor(Color.parseColor("#47A89A"));
        }else if(no==4)
        {
            fabRemindersLay.setBackgroundColor(Color.parseColor("#47A89A"));
        }else if(no==5)
        {
            fabDrTineLay.setBackgroundColor(Color.parseColor("#47A89A"));
        }
    }

    public void showSignUpDialog()
    {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

// 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage("You cannot add reminders without signing up")
                .setCancelable(false)
                .setPositiveButton("SignUp", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent regIntent=new Intent(RemindersActivity.this,RegisterActivity.class);
                        regIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(regIntent);
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        dialog.dismiss();
                    }
                });
// 3. Get the AlertDialog from create()
        AlertDialog alert = builder.create();
        alert.show();

    }
}
