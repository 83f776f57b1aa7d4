/*
 * Runs the signed-in settings area. A single container starts with the progress fragment, a left
 * drawer menu swaps other fragments into that container or opens dialogs, a top bar holds
 * settings, close and edit controls, and an expandable bottom toolbar jumps to other activities.
 * Login state and session headers come from one shared-preferences file. The drawer and the views
 * all route their taps through onClick and openFragment. A wearable client connects in onStart and
 * disconnects in onStop, and EventBus registration spans onResume to onPause, so heart-rate events
 * reach the progress fragment only while this screen is in front.
 */
package com.weldarix.akashaapp.Activites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.AppLinks;

import com.bowyer.app.fabtoolbar.FabToolbar;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.weldarix.akashaapp.DataBases.RemindersDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.Wear_Utilites.NewGoogleClient;
import com.weldarix.akashaapp.Wear_Utilites.data.Sensor;
import com.weldarix.akashaapp.Wear_Utilites.events.NewSensorEvent;
import com.weldarix.akashaapp.Wear_Utilites.events.SensorUpdatedEvent;
import com.weldarix.akashaapp.adapters.NavDrawerAdapter;
import com.weldarix.akashaapp.dialogs.PromotionDialog;
import com.weldarix.akashaapp.fragments.ContactDrTinaFragment;
import com.weldarix.akashaapp.fragments.EditProfileFragment;
import com.weldarix.akashaapp.fragments.ProgressFragment;
import com.weldarix.akashaapp.fragments.Settings_CompletionFragment;
import com.weldarix.akashaapp.fragments.Settings_QuestFragment;
import com.weldarix.akashaapp.fragments.SupportFragment;
import com.weldarix.akashaapp.fragments.TermsFragment;
import com.weldarix.akashaapp.fragments.TipsFragment;
import com.weldarix.akashaapp.fragments.TutorialFragment;
import com.weldarix.akashaapp.models.ReminderModel;
import com.weldarix.akashaapp.receivers.ReminderAlarmReceiver;
import com.weldarix.akashaapp.utilites.CommonMethods;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.MediationTime;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener so the top-bar controls and the five bottom-toolbar entries
 * share one onClick switch keyed by view id.
 */
public class SettingsActivity extends FragmentActivity implements View.OnClickListener {

    private DrawerLayout Drawer;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private String[] TITLES;
    /**
     * Set to true when the drawer opens for a logged-in user and reset to false when it closes.
     */
    private boolean mSlideState = false;
    /**
     * fm and ft are overwritten by each method that starts a transaction; a transaction can be
     * committed only once, so each of those methods begins a fresh one instead of reusing the old
     * ft.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;
    private Typeface tf;
    private Typeface lightTf;
    private LinearLayout settLay;
    private ImageButton settBtn;
    private LinearLayout closeLay;
    private ImageButton closeBtn;
    private Button editProfileButton;
    private TextView pageTitleTV;
    /**
     * Both preference fields open the same file, mainSharedPrefName; sharedprefer is the one later
     * edited on logout.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedprefer;
    /**
     * Set only by setLoginStatus and read by the drawer listener and the settings buttons to
     * decide between opening the drawer and showing the sign-up dialog.
     */
    public boolean loginned;
    /**
     * Created when logout is confirmed and dismissed in the logout request callback, so it must
     * exist before logOutApp runs.
     */
    private ProgressDialog pd;

    /**
     * The three session values are loaded by getUserData and sent as request headers by logOutApp;
     * absent keys leave them as empty strings.
     */
    private String accessToken;
    private String client;
    private String uid;

    private String TAG = "Settings Activity";

    private FloatingActionButton fabBtn;
    private FabToolbar fabToolbar;
    /**
     * Tracks whether the bottom toolbar is expanded; it is set when the floating button is tapped
     * and cleared only by closeFabToolbar or the toolbar_lay case.
     */
    private boolean fabToolbarExpanded = false;
    private MediationTime mediationTime;

    private LinearLayout fabProgressLay, fabElementsLay, fabTimelineLay, fabRemindersLay, fabDrTineLay;
    /**
     * Holds the last toolbar entry number passed to changeBottomBarBg, from 1 to 5.
     */
    private int curClickedFabIcon;

    //Facebook Init
    private String appLinkUrl, previewImageUrl;

    /**
     * The wearable client whose connect and disconnect calls follow onStart and onStop, and which
     * also receives activity results.
     */
    private NewGoogleClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // These flags let the layout extend under the status bar, which is why the drawer
        // callbacks recolor the status bar as it opens and closes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        mediationTime = new MediationTime(this);

        mClient = new NewGoogleClient(this);
        mClient.createNewClient();

        // The order matters: initActionBar must run before setLoginStatus, because setLoginStatus
        // hides settBtn and settLay. initBottomToolbar must run before onResume calls
        // changeBottomBarBg on the toolbar layouts.
        initActionBar();
        initFragment();
        initNavDrawer();
        initBottomToolbar();
        getUserData();

        setLoginStatus();


        //Facebook Init
        FacebookSdk.sdkInitialize(this);
        // The SDK is initialised first because the app-link lookup depends on it; the target URL
        // found in the launching intent is only logged.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }

        // Restores the pending-auth flag written by onSaveInstanceState, so a rotation during
        // authorisation does not lose it.
        if(savedInstanceState != null) {
            authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "Connecting...");
        mClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Disconnect is skipped when the client never finished connecting.
        if(mClient.isConnected()) {
            mClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause; EventBus throws if the same
        // subscriber registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        // Each return to this screen highlights entry 1, the progress entry, in the bottom
        // toolbar.
        changeBottomBarBg(1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(AUTH_PENDING, authInProgress);
    }

    /**
     * Bundle key under which authInProgress is saved and restored.
     */
    private static final String AUTH_PENDING = "auth_state_pending";
    private boolean authInProgress = false;

    /**
     * Reads the stored login status and sets loginned. If the status is not logged in, the
     * settings controls are hidden. A value matching neither constant, such as the empty default
     * when the key is absent, takes neither branch, so loginned stays false while the settings
     * button stays visible. A tap on it then shows the sign-up dialog.
     */
    private void setLoginStatus() {
        sharedPreferences = getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        String loginstatus = sharedPreferences.getString(CommonStrings.curLoginStatus, "");
        if (loginstatus.equals(CommonStrings.notLogginedState)) {
            loginned = false;
            Log.e("MainActivity", "LoginStatus : false");

            settBtn.setVisibility(View.INVISIBLE);
            settLay.setVisibility(View.INVISIBLE);
        } else if (loginstatus.equals(CommonStrings.logginedState)) {
            loginned = true;
            Log.e("MainActivity", "LoginStatus : true");
        }
    }

    /**
     * Any title other than "PROGRESS" shows the close controls; the progress page hides them
     * because it is the root page and has nothing to close back to.
     */
    public void setTitle(String title) {
        pageTitleTV.setText(title);
        if (title.equals("PROGRESS")) {
            closeLay.setVisibility(View.INVISIBLE);
            closeBtn.setVisibility(View.INVISIBLE);
        } else {
            closeLay.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the bold and light fonts from assets, finds the top-bar controls inside the toolbar
     * view, and routes their clicks to onClick.
     */
    private void initActionBar() {

        tf = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        lightTf = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

        View mCustomView = findViewById(R.id.setting_toolbar);

        settLay = (LinearLayout) mCustomView.findViewById(R.id.setting_btn_lay);
        closeLay = (LinearLayout) mCustomView.findViewById(R.id.close_lay);
        settBtn = (ImageButton) mCustomView.findViewById(R.id.settings_btn);
        closeBtn = (ImageButton) mCustomView.findViewById(R.id.close_btn);
        editProfileButton = (Button) mCustomView.findViewById(R.id.edit_profile_btn);
        pageTitleTV = (TextView) mCustomView.findViewById(R.id.settings_title_tv);
        pageTitleTV.setTypeface(lightTf);


        settLay.setOnClickListener(this);
        closeLay.setOnClickListener(this);
        settBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        editProfileButton.setOnClickListener(this);
    }

    private void initBottomToolbar() {

        // setFab links the floating button to the toolbar so expandFab can animate it into the
        // bar. The tap handler below also records the expanded state in fabToolbarExpanded.
        fabToolbar = (FabToolbar) findViewById(R.id.fabtoolbar);
        fabBtn = (FloatingActionButton) findViewById(R.id.fabbtn);

        fabProgressLay = (LinearLayout) findViewById(R.id.fabtoolbar_progress_lay);
        fabElementsLay = (LinearLayout) findViewById(R.id.fabtoolbar_elements_lay);
        fabTimelineLay = (LinearLayout) findViewById(R.id.fabtoolbar_timeline_lay);
        fabRemindersLay = (LinearLayout) findViewById(R.id.fabtoolbar_reminders_lay);
        fabDrTineLay = (LinearLayout) findViewById(R.id.fabtoolbar_drtina_lay);

        fabToolbar.setFab(fabBtn);

        fabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabToolbar.expandFab();
                fabToolbarExpanded = true;
            }
        });


        // All five toolbar entries share onClick, where changeBottomBarBg highlights the chosen
        // one.
        fabProgressLay.setOnClickListener(this);
        fabElementsLay.setOnClickListener(this);
        fabTimelineLay.setOnClickListener(this);
        fabRemindersLay.setOnClickListener(this);
        fabDrTineLay.setOnClickListener(this);
    }

    /**
     * The progress fragment replaces whatever is in the container without being added to the back
     * stack, so it is the root page. Its "progfrag" tag is how the sensor event handlers find it.
     */
    private void initFragment() {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();

        ProgressFragment progressFragment = new ProgressFragment();
        ft.replace(R.id.settings_fragholder, progressFragment, "progfrag");

        ft.commit();
    }

    private void initNavDrawer() {

        // The drawer titles come from R.array.nav_list, and the icon array below must have one
        // icon per title in the same order.
        TITLES = getResources().getStringArray(R.array.nav_list);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView); // Assigning the RecyclerView Object to the xml View

        mRecyclerView.setHasFixedSize(true); // Letting the system know that the list objects are of fixed size

        mAdapter = new NavDrawerAdapter(TITLES, new int[]{
                R.drawable.profile_icon,
                R.drawable.questionnaire_icon,
                R.drawable.support_icon,
                R.drawable.tutorial_icon,
                R.drawable.questionnaire_icon,
                R.drawable.contact_dr_tina_icon,
                R.drawable.terms_icon,
                R.drawable.invite_icon,
                R.drawable.addcoupons_icon,
                R.drawable.logout_icon});
        mRecyclerView.setAdapter(mAdapter);

        final GestureDetector mGestureDetector = new
                GestureDetector(SettingsActivity.this, new GestureDetector.SimpleOnGestureListener() {

                    // Returning true only for a single tap-up makes the touch listener act on taps
                    // and ignore drags and scrolls through the list.
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        return true;
                    }
                });

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView,
                                                 MotionEvent motionEvent) {

                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                // A touch that is not a tap, or that lands outside any row, returns false so the
                // RecyclerView still scrolls normally.
                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    Drawer.closeDrawers(); //Closing drawer on item click
                    // Position 0 of the drawer list is the header row, so a tap on row n opens
                    // menu index n - 1. The icon array above and the cases in openFragment must
                    // stay in that same order.
                    if (recyclerView.getChildPosition(child) > 0) {
                        openFragment(recyclerView.getChildPosition(child) - 1);
                    }
                    return true;
                }

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);              // Setting the layout Manager
        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
        // Opening the drawer while logged out shows the sign-up dialog and locks the drawer
        // closed, so it cannot be swiped open again. Closing it restores the fixed status-bar
        // color.
        Drawer.setDrawerListener(new ActionBarDrawerToggle(this, Drawer, null, 0, 0) {

            // Called when drawer is closed
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                mSlideState = false;

                changeStatusBarColor("#CCCCCC");
            }

            // Called when a drawer is opened
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (loginned) {
                    mSlideState = true;
                    changeStatusBarColortoTransp();
                } else {
                    showSignUpDialog();
                    Drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        });
    }

    /**
     * Loads the session headers used by logout; any missing key is read as an empty string.
     */
    private void getUserData() {
        sharedprefer = this.getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        accessToken = sharedprefer.getString(CommonStrings.access_token, "");
        client = sharedprefer.getString(CommonStrings.client, "");
        uid = sharedprefer.getString(CommonStrings.uid, "");

        Log.e("SettingsActivity", "User Data : " + client + "--" + uid);
    }

    @Override
    public void onClick(View view) {
        // The back-stack size is read once before the switch. Zero means only the root progress
        // fragment is showing.
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        Intent mainIntent;
        switch (view.getId()) {
            case R.id.toolbar_lay:
                if (fabToolbarExpanded) {
                    fabToolbar.slideOutFab();
                    fabToolbarExpanded = false;
                }
                break;
            case R.id.close_lay:
                // Unlike close_btn, this close area only finishes the activity; with fragments
                // pushed it does nothing.
                if (backStackEntryCount == 0) {
                    finish();
                }
                break;
            case R.id.fabtoolbar_progress_lay:
                changeBottomBarBg(1);
                closeFabToolbar();
                // Goes back through the framework directly, bypassing this class's onBackPressed
                // and its drawer and toolbar checks.
                super.onBackPressed();
                break;
            case R.id.fabtoolbar_timeline_lay:
                changeBottomBarBg(2);
                closeFabToolbar();
                mainIntent = new Intent(SettingsActivity.this, MainActivity.class);
                // The extras name the caller and the requested page for MainActivity. Unlike the
                // elements case, no task flags are set, so this activity stays on the back stack.
                mainIntent.putExtra("from","settings");
                mainIntent.putExtra("frag","timeline");
                startActivity(mainIntent);
                break;
            case R.id.fabtoolbar_elements_lay:
                changeBottomBarBg(3);
                closeFabToolbar();
                mainIntent = new Intent(SettingsActivity.this, MainActivity.class);
                mainIntent.putExtra("from","settings");
                mainIntent.putExtra("frag","elements");
                // These flags clear the whole task, so this activity and any others below it are
                // gone once MainActivity opens.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                break;
            case R.id.fabtoolbar_reminders_lay:
                changeBottomBarBg(4);
                closeFabToolbar();
                Intent reminderIntent = new Intent(SettingsActivity.this, RemindersActivity.class);
                startActivity(reminderIntent);
                break;
            case R.id.fabtoolbar_drtina_lay:
                changeBottomBarBg(5);
                closeFabToolbar();
                Intent aboutIntent = new Intent(SettingsActivity.this, AboutDrTinaActivity.class);
                startActivity(aboutIntent);
                break;

            case R.id.setting_btn_lay:
                if (loginned) {
                    // The check skips the drawer while the edit-profile button has replaced the
                    // settings button, since showEditButton sets settBtn to GONE.
                    if (settBtn.getVisibility() == View.VISIBLE) {
                        changeStatusBarColortoTransp();
                        Drawer.openDrawer(Gravity.LEFT);
                    }
                } else {
                    showSignUpDialog();
                }
                break;
            case R.id.settings_btn:
                if (loginned) {
                    changeStatusBarColortoTransp();
                    Drawer.openDrawer(Gravity.LEFT);
                } else {
                    showSignUpDialog();
                }
                break;
            case R.id.close_btn:
                if (backStackEntryCount == 0) {
                    finish();
                } else {
                    // The back stack is emptied first, so the fresh progress fragment is the only
                    // one in the container.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    initFragment();
                }
                break;
            case R.id.edit_profile_btn:
                // The "edit" tag is set in openFragment case 0. Fields are enabled only while that
                // fragment is on screen.
                EditProfileFragment editFragment = (EditProfileFragment) getSupportFragmentManager().findFragmentByTag("edit");
                if (editFragment != null && editFragment.isVisible()) {
                    editFragment.enableFields();
                }
                break;
        }
    }

    /**
     * Takes effect only on API 21 and above, where drawing system bar backgrounds must be flagged
     * before setStatusBarColor has any effect. Color.parseColor throws on a malformed string.
     */
    private void changeStatusBarColor(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    private void changeStatusBarColortoTransp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * fragNo is the drawer row minus the header. Cases 0 to 6 replace the container and push onto
     * the back stack, so Back or close_btn returns to the previous page. Cases 7 to 9 open
     * dialogs, and the transaction begun above is left uncommitted. Any value outside 0 to 9 does
     * nothing.
     */
    private void openFragment(int fragNo) {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        switch (fragNo) {
            case 0:
                EditProfileFragment editProfileFragment = new EditProfileFragment();
                // The "edit" tag lets the edit-profile button in onClick find this fragment.
                ft.replace(R.id.settings_fragholder, editProfileFragment, "edit");
                ft.addToBackStack(null);
                ft.commit();
                break;
            case 1:
                Settings_QuestFragment questinnaireFragment = new Settings_QuestFragment();
                ft.replace(R.id.settings_fragholder, questinnaireFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case 2:
                SupportFragment supportFragment = new SupportFragment();
                ft.replace(R.id.settings_fragholder, supportFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case 3:
                TutorialFragment tutorialFragment = new TutorialFragment();
                ft.replace(R.id.settings_fragholder, tutorialFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case 4:
                TipsFragment tipsFragment = new TipsFragment();
                ft.replace(R.id.settings_fragholder, tipsFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case 5:
                ContactDrTinaFragment contactDrTinaFragment = new ContactDrTinaFragment();
                ft.replace(R.id.settings_fragholder, contactDrTinaFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case 6:
                TermsFragment termsFragment = new TermsFragment();
                Bundle argsfrom = new Bundle();
                // The "from" argument tells the terms page it was opened from settings.
                argsfrom.putString("from", "sett");
                termsFragment.setArguments(argsfrom);
                ft.replace(R.id.settings_fragholder, termsFragment);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case 7:
                inviteFriends();
                break;
            case 8:
                PromotionDialog promotionDialog = new PromotionDialog(this);
                promotionDialog.show();
                break;
            case 9:
                buildLogoutDialog();
                break;
        }
    }

    /**
     * Public so a fragment can show the completion page with the questionnaire results, passed
     * under the key "qust_res". The four animation ids cover enter, exit, and their reverse when
     * the page is popped.
     */
    public void openSignCompletionFragment(int[] questRes) {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);

        Settings_CompletionFragment completionFragment = new Settings_CompletionFragment();
        Bundle bundle = new Bundle();
        bundle.putIntArray("qust_res", questRes);
        completionFragment.setArguments(bundle);

        ft.replace(R.id.settings_fragholder, completionFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    //Show the Edit Button in place of the Settings Button
    public void showEditButton() {
        editProfileButton.setVisibility(View.VISIBLE);
        settBtn.setVisibility(View.GONE);
    }

    /**
     * Reverses showEditButton, putting the settings button back where the edit button was.
     */
    public void hideEditButton() {
        editProfileButton.setVisibility(View.GONE);
        settBtn.setVisibility(View.VISIBLE);
    }

    private void buildLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AppCompatAlertDialogStyle);
        builder.setTitle(null);
        builder.setMessage("Are you sure you want to LogOut ?");
        builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The progress dialog is created before logOutApp, because the request callback
                // dismisses pd unconditionally.
                pd = new ProgressDialog(SettingsActivity.this);
                pd.setMessage("Logging Out .....");
                pd.show();
                pd.setCancelable(true);
                logOutApp();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void inviteFriends() {
        appLinkUrl = "http://bit.ly/1NlMPFl";
        previewImageUrl = "http://bit.ly/1XiERiT";
        // Does nothing when the invite dialog cannot be shown on this device.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }


    /**
     * LOGOUT FUNCTION
     */
    private void logOutApp() {
        Log.e("SettingsActivity", "Client : " + client);
        Log.e("SettingsActivity", "uid : " + uid);

        // Sends the stored access-token, client and uid as headers. The response is taken with its
        // headers so the status code can be checked, not just the body.
        Ion.with(this)
                .load(com.weldarix.akashaapp.utilites.AppLinks.logout)
                .setHeader("access-token", accessToken)
                .setHeader("client", client)
                .setHeader("uid", uid)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, com.koushikdutta.ion.Response<String> result) {
                        pd.dismiss();
                        // A transport error and any status other than 200 both only show the error
                        // toast, and the user stays logged in with all local data kept.
                        if (e != null) {
                            Toast.makeText(SettingsActivity.this, CommonStrings.errorNote, Toast.LENGTH_LONG).show();
                        } else {
                            int headerCode = result.getHeaders().code();
                            Log.e("SettingsActivity", "Result : " + result.getResult());
                            if (headerCode == 200) {
                                // Local cleanup happens only after the server confirms the logout.
                                // clearSharedPrefere later wipes the whole file, including this
                                // status, so a later setLoginStatus reads the empty default.
                                SharedPreferences.Editor editor = sharedprefer.edit();
                                editor.putString(CommonStrings.curLoginStatus, CommonStrings.notLogginedState);
                                editor.commit();

                                clearDataBase();
                                clearSharedPrefere();

                                /**Delete All Folder***/
                                CommonMethods.deleteAkashaFolder();

                                // Clears the stored meditation timing data along with the
                                // databases, preferences and app folder.
                                mediationTime.clearAll();

                                Intent loginIntent = new Intent(SettingsActivity.this, LoginActivity.class);
                                // Clearing the task means Back from the login screen cannot return
                                // to any signed-in screen.
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(loginIntent);
                                finish();
                            } else {
                                Toast.makeText(SettingsActivity.this, CommonStrings.errorNote, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    /**
     * Public so fragments can collapse the toolbar; it is a no-op when the toolbar is already
     * collapsed.
     */
    public void closeFabToolbar() {
        if (fabToolbarExpanded) {
            fabToolbar.slideOutFab();
            fabToolbarExpanded = false;
        }
    }

    /**
     * Resets all five entries to the base color, then highlights the one numbered no. The numbers
     * follow the cases in onClick, not the field order: for example, no = 3 highlights the
     * elements entry, and no = 2 the timeline entry. Any value outside 1 to 5 leaves all five
     * entries at the base color.
     */
    private void changeBottomBarBg(int no) {
        curClickedFabIcon = no;
        fabProgressLay.setBackgroundColor(Color.parseColor("#62C2B8"));
        fabElementsLay.setBackgroundColor(Color.parseColor("#62C2B8"));
        fabTimelineLay.setBackgroundColor(Color.parseColor("#62C2B8"));
        fabRemindersLay.setBackgroundColor(Color.parseColor("#62C2B8"));
        fabDrTineLay.setBackgroundColor(Color.parseColor("#62C2B8"));

        if (no == 1) {
            fabProgressLay.setBackgroundColor(Color.parseColor("#47A89A"));
        } else if (no == 2) {
            fabTimelineLay.setBackgroundColor(Color.parseColor("#47A89A"));
        } else if (no == 3) {
            fabElementsLay.setBackgroundColor(Color.parseColor("#47A89A"));
        } else if (no == 4) {
            fabRemindersLay.setBackgroundColor(Color.parseColor("#47A89A"));
        } else if (no == 5) {
            fabDrTineLay.setBackgroundColor(Color.parseColor("#47A89A"));
        }
    }

    /**
     * Back and outside taps cannot dismiss this dialog, so the user must choose SignUp or Cancel.
     * SignUp clears the task before opening registration.
     */
    public void showSignUpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You cannot enter settings without signing up")
                .setCancelable(false)
                .setPositiveButton("SignUp", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent regIntent = new Intent(SettingsActivity.this, RegisterActivity.class);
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
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void clearDataBase() {
        // The stored reminders' alarms are cancelled before their database goes.
        for (ReminderModel reminderModel : new RemindersDatabaseHelper(this).getAllReminders()) {
            ReminderAlarmReceiver.cancelAlarms(this, reminderModel.getAlarmIDs());
        }
        // Removes the two database files by name, which drops all reminder and progress records.
        deleteDatabase("remindersManages");
        deleteDatabase("progressManages");
    }

    private void clearSharedPrefere() {

        SharedPreferences preferences = getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // After the clear is committed, only the video-shown flag is written back, so it is the
        // one preference that survives a logout.
        editor.clear();
        editor.commit();
        editor.putString(CommonStrings.videoStatus, CommonStrings.videoShowed);
        editor.commit();
        finish();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the press and is only closed. Otherwise an expanded toolbar takes
        // priority: the press only collapses it and does not pop a fragment or finish.
        if (Drawer.isDrawerOpen(Gravity.LEFT)) {
            Drawer.closeDrawers();
        } else if (fabToolbarExpanded) {
            closeFabToolbar();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the wearable client for its own request handling.
        mClient.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onNewSensorEvent(NewSensorEvent event) {
        Sensor sensor = event.getSensor();

        // Uses the first value of the newest data point, truncated to an int; for example, a
        // reading of 72.6 becomes 72.
        int hrValue = (int) sensor.getDataPoints().getLast().getValues()[0];

        ProgressFragment progFragment = (ProgressFragment) getSupportFragmentManager().findFragmentByTag("progfrag");
        // The reading is shown only while the root progress fragment is visible; events arriving
        // while another page is on top are dropped.
        if (progFragment != null && progFragment.isVisible()) {
            progFragment.showHrLay(hrValue);
        }
    }

    @Subscribe
    public void onSensorUpdatedEvent(SensorUpdatedEvent event) {
        int hrValue = event.getValue();

        Log.e("SettingActivity", "Heart Rate Value : " + hrValue);

        ProgressFragment progFragment = (ProgressFragment) getSupportFragmentManager().findFragmentByTag("progfrag");
        if (progFragment != null && progFragment.isVisible()) {
            progFragment.showHrLay(hrValue);
        }

    }
}
