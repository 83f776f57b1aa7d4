/*
 * Main screen: it keeps the home fragment as the base of main_fragholder and pushes timeline and
 * session fragments on the back stack above it. Launch intents, later intents and taps on the
 * bottom fab toolbar are all turned into these fragment changes or into other activities. Before a
 * timeline opens, a "from" value is written to the shared preferences so the timeline knows why it
 * was opened. The rate dialog, the snackbar, the sign-up dialog and element purchases are also run
 * from here for the fragments to call.
 */
package com.weldarix.akashaapp.Activites;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import billing.BillingStandIn;

import com.bowyer.app.fabtoolbar.FabToolbar;
import com.google.gson.Gson;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.Services.DownloadProgDataService;
import com.weldarix.akashaapp.dialogs.RateAppDialog;
import com.weldarix.akashaapp.fragments.HomeFragment;
import com.weldarix.akashaapp.fragments.TimeLineFragment;
import com.weldarix.akashaapp.fragments.audioplayer.SessionFragmentWithService;
import com.weldarix.akashaapp.models.SessionModel;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.InAppProductsKeys;
import com.weldarix.akashaapp.utilites.TimeLineUtilites;

import java.util.List;

/**
 * Main screen: hosts the home (elements), timeline and session fragments under the bottom fab
 * toolbar, and buys elements.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    // SplashActivity counts launches in rateLaunchCounter; RateAppDialog stores RATED or 0 there.
    private static final int RATE_AFTER_LAUNCHES = 5;
    /**
     * showRateDialog asks only while the launch counter is below this, so once it is stored the
     * dialog never asks again; a counter of 7 passes (7 >= 5 and 7 < 44), one of 44 does not.
     */
    private static final int RATED = 44;
    // Set once the rate dialog shows; SplashActivity clears it, so the dialog asks at most once per launch.
    static boolean rateAsked;

    /**
     * Read once by setLoginStatus in onCreate, so a later change to the stored login status is not
     * seen until the activity is created again.
     */
    public boolean loginned;
    private SharedPreferences sharedPreferences;
    private TextView titleTV;
    private Button promoBtn;
    private FloatingActionButton fabBtn;
    private FabToolbar fabToolbar;
    private LinearLayout fabElementsLay, fabProgressLay, fabTimelineLay, fabRemindersLay, fabDrTineLay;
    /**
     * Set by the fab click and cleared by closeFabToolbar; onBackPressed reads it to decide
     * whether back collapses the toolbar or leaves the screen.
     */
    private boolean fabToolbarExpanded = false;
    private Snackbar snackbar;
    /**
     * Filled by setSessionIDs together with sessionsEleNo, the element number those sessions
     * belong to.
     */
    private List<SessionModel> sessionModels;
    private int sessionsEleNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be loaded before setLoginStatus, openIntentTarget and showRateDialog, which all
        // read it.
        sharedPreferences = getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        titleTV = (TextView) findViewById(R.id.main_title_tv);
        promoBtn = (Button) findViewById(R.id.main_promo_btn);
        promoBtn.setOnClickListener(this);
        setLoginStatus();
        // Must run before openIntentTarget, whose timeline path calls changeBottomBarBg on these
        // layouts.
        initBottomToolbar();
        // Only on a fresh start: after re-creation the fragment manager restores the fragments and
        // back stack, so adding home again, re-running the intent target, the download or the rate
        // dialog would repeat them.
        if (savedInstanceState == null) {
            openHomeFragment();
            // Runs after home is placed, so a timeline opened here sits above home and back
            // returns to it.
            openIntentTarget(getIntent());
            if (loginned && "login".equals(getIntent().getStringExtra("from"))) {
                // progress saved on the server comes back after a log-in
                startService(new Intent(this, DownloadProgDataService.class));
            }
            showRateDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() still returns the intent that first launched the
        // activity.
        openIntentTarget(intent);
    }

    private void setLoginStatus() {
        loginned = sharedPreferences.getString(CommonStrings.curLoginStatus, "").equals(CommonStrings.logginedState);
    }

    /**
     * "frag" = "timeline" (bottom bar of the other screens) reopens the last played session,
     * "from" = "reminder_notif" opens the timeline of the element "ele"; anything else stays home.
     */
    private void openIntentTarget(Intent intent) {
        // "frag" is tested first, so an intent that carries both "frag" = "timeline" and "from" =
        // "reminder_notif" opens the last session.
        if ("timeline".equals(intent.getStringExtra("frag"))) {
            openLastSession();
        } else if ("reminder_notif".equals(intent.getStringExtra("from"))) {
            // A missing "ele" gives 0, which fails the range check and nothing opens; "ele" = 3
            // opens the timeline of element 3.
            int eleNo = intent.getIntExtra("ele", 0);
            if (eleNo >= 1 && eleNo <= 5) {
                // commit writes synchronously, so the value is stored before the timeline fragment
                // is created and reads it.
                sharedPreferences.edit().putString(CommonStrings.from, "reminder_notif").commit();
                openTimeLineFragment(eleNo);
            }
        }
    }

    private void showRateDialog() {
        int launches = sharedPreferences.getInt(CommonStrings.rateLaunchCounter, 0);
        // With a counter of 5 the dialog shows and rateAsked stops it showing again during this
        // launch.
        if (launches >= RATE_AFTER_LAUNCHES && launches < RATED && !rateAsked) {
            rateAsked = true;
            new RateAppDialog(this).show();
        }
    }

    private void initBottomToolbar() {
        fabToolbar = (FabToolbar) findViewById(R.id.fabtoolbar);
        fabBtn = (FloatingActionButton) findViewById(R.id.fabbtn);
        fabProgressLay = (LinearLayout) findViewById(R.id.fabtoolbar_progress_lay);
        fabElementsLay = (LinearLayout) findViewById(R.id.fabtoolbar_elements_lay);
        fabTimelineLay = (LinearLayout) findViewById(R.id.fabtoolbar_timeline_lay);
        fabRemindersLay = (LinearLayout) findViewById(R.id.fabtoolbar_reminders_lay);
        fabDrTineLay = (LinearLayout) findViewById(R.id.fabtoolbar_drtina_lay);

        // Links the fab to the toolbar so expandFab and slideOutFab move between the button and
        // the bar.
        fabToolbar.setFab(fabBtn);

        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @Override
    public void onClick(View view) {
        // Every tap, the promo button included, collapses the toolbar first.
        closeFabToolbar();
        switch (view.getId()) {
            case R.id.fabtoolbar_progress_lay:
                changeBottomBarBg(1);
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.fabtoolbar_timeline_lay:
                changeBottomBarBg(2);
                openLastSession();
                break;
            case R.id.fabtoolbar_elements_lay:
                changeBottomBarBg(3);
                // Pops every back stack entry inclusively, which leaves the home fragment, since
                // it was added without a back stack entry.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case R.id.fabtoolbar_reminders_lay:
                changeBottomBarBg(4);
                startActivity(new Intent(this, RemindersActivity.class));
                break;
            case R.id.fabtoolbar_drtina_lay:
                changeBottomBarBg(5);
                startActivity(new Intent(this, AboutDrTinaActivity.class));
                break;
            case R.id.main_promo_btn:
                ((TimeLineFragment) getSupportFragmentManager().findFragmentByTag("timeline")).openPromotionDialog();
                break;
        }
    }

    /**
     * Opens the timeline of the last played session with "from" = "bar", which makes
     * TimeLineFragment open that session. Before any session was played there is none to open.
     */
    private void openLastSession() {
        String sessionModelString = sharedPreferences.getString(CommonStrings.lastSessionModel, null);
        if (sessionModelString == null) {
            Toast.makeText(this, getString(R.string.no_last_session), Toast.LENGTH_LONG).show();
            return;
        }
        // The element name of the stored session is turned into an element number by
        // TimeLineUtilites.
        SessionModel sessionModel = new Gson().fromJson(sessionModelString, SessionModel.class);
        sharedPreferences.edit().putString(CommonStrings.from, "bar").commit();
        openTimeLineFragment(TimeLineUtilites.getEleNo(sessionModel.getElement()));
    }

    private void openHomeFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added without addToBackStack, so back from home leaves the activity instead of emptying
        // the holder.
        ft.replace(R.id.main_fragholder, new HomeFragment(), "home");
        ft.commit();
    }

    public void showHomeViews() {
        setTitle(getString(R.string.main_home_title));
        // 3 is the elements tab in changeBottomBarBg's order.
        changeBottomBarBg(3);
    }

    public void openTimeLineFragment(int elementNo) {
        TimeLineFragment timeLineFragment = new TimeLineFragment();
        Bundle args = new Bundle();
        args.putInt("element_no", elementNo);
        timeLineFragment.setArguments(args);
        // Each call pushes another back stack entry; the "timeline" tag is what the promo button
        // and purchase lookups find.
        openFragment(timeLineFragment, "timeline");
        changeBottomBarBg(2);
    }

    public void openSessionFragment(SessionModel sessionModel, String sessDesc) {
        SessionFragmentWithService sessionFragment = new SessionFragmentWithService();
        Bundle args = new Bundle();
        // Sent as Gson JSON because the fragment arguments hold strings; the session fragment gets
        // the same form that openLastSession reads back from the preferences.
        args.putString("session_model", new Gson().toJson(sessionModel));
        args.putString("sess_desc", sessDesc);
        sessionFragment.setArguments(args);
        openFragment(sessionFragment, "session");
    }

    private void openFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first pair animates moving forward and the pop pair animates going back.
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        ft.replace(R.id.main_fragholder, fragment, tag);
        // Entries have no name, so back pops one at a time and the elements tab clears them all at
        // once.
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * The timeline's title also shows the button of its promotion-code dialog.
     */
    public void setTitle(String title) {
        titleTV.setText(title);
        // Only an exact, case-sensitive "TIMELINE" title shows the promo button; any other title
        // hides it.
        promoBtn.setVisibility(title.equals("TIMELINE") ? View.VISIBLE : View.GONE);
    }

    public void setSessionIDs(List<SessionModel> sessionModels, int eleNo) {
        this.sessionModels = sessionModels;
        this.sessionsEleNo = eleNo;
    }

    public void showSnakBar(String text) {
        // While one is showing or queued its text is replaced, so calls never stack snackbars; an
        // indefinite one stays until dismissSnakBar.
        if (snackbar == null || !snackbar.isShownOrQueued()) {
            snackbar = Snackbar.make(findViewById(R.id.main_fragholder), text, Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        } else {
            snackbar.setText(text);
        }
    }

    public void dismissSnakBar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Buys through the store; only a paid answer records the purchase, which unlocks the
     * timeline when it is shown again.
     */
    public void purshaseElement(String productId) {
        BillingStandIn.purchase(this, productId, new BillingStandIn.PurchaseListener() {
            @Override
            public void onPurchaseResult(String productId, boolean paid) {
                if (paid) {
                    new InAppProductsKeys(MainActivity.this).setElementPurshaced(productId);
                    Fragment timeline = getSupportFragmentManager().findFragmentByTag("timeline");
                    if (timeline != null && timeline.isVisible()) {
                        // Detaching and attaching again rebuilds the timeline's view so it redraws
                        // with the purchase; a timeline not visible is left for when it is shown
                        // again.
                        getSupportFragmentManager().beginTransaction().detach(timeline).attach(timeline).commit();
                    }
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.purchase_not_completed), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void showSignUpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.main_signup_needed))
                .setCancelable(false)
                .setPositiveButton("SignUp", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent regIntent = new Intent(MainActivity.this, RegisterActivity.class);
                        // NEW_TASK with CLEAR_TASK clears the task so the registration screen
                        // starts alone, and finish ends this activity as well.
                        regIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(regIntent);
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public void closeFabToolbar() {
        if (fabToolbarExpanded) {
            // Only slides out when expanded, so calling this from onClick while collapsed does
            // nothing.
            fabToolbar.slideOutFab();
            fabToolbarExpanded = false;
        }
    }

    /**
     * 1 progress, 2 timeline, 3 elements, 4 reminders, 5 Dr Tina, as on the other screens.
     */
    private void changeBottomBarBg(int no) {
        // The array order sets the numbering: no = 1 colours index 0 (progress), no = 3 index 2
        // (elements).
        LinearLayout[] lays = {fabProgressLay, fabTimelineLay, fabElementsLay, fabRemindersLay, fabDrTineLay};
        for (int i = 0; i < lays.length; i++) {
            // For no = 2 only index 1 (timeline) gets the first colour and the other four the
            // second; a number outside 1 to 5 marks none.
            lays[i].setBackgroundColor(Color.parseColor(i == no - 1 ? "#47A89A" : "#62C2B8"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded toolbar, and a second back press does the usual
        // navigation.
        if (fabToolbarExpanded) {
            closeFabToolbar();
        } else {
            super.onBackPressed();
        }
    }
}
