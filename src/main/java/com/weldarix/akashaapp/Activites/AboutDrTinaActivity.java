/*
 * Screen that hosts DrTinaFragment under a custom close toolbar and a bottom FAB toolbar for
 * moving between the app's sections. onCreate loads the fragment, wires the close controls, then
 * wires the bottom bar and highlights its fifth entry, which stands for this screen. Tapping the
 * FAB expands the bar and sets fabToolbarExpanded, the flag that closeFabToolbar and onBackPressed
 * read to decide whether to collapse it. Each bar entry repaints the bar, collapses it and starts
 * its activity, except this screen's own entry, which starts nothing.
 */
package com.weldarix.akashaapp.Activites;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bowyer.app.fabtoolbar.FabToolbar;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.Services.UploadSessionProgService;
import com.weldarix.akashaapp.fragments.DrTinaFragment;
import com.weldarix.akashaapp.utilites.CommonMethods;

public class AboutDrTinaActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "AboutDrTinaActivity";
    private FloatingActionButton fabBtn;
    private FabToolbar fabToolbar;
    private LinearLayout fabElementsLay, fabProgressLay, fabTimelineLay, fabRemindersLay, fabDrTineLay;
    private int curClickedFabIcon;
    /**
     * True only between a FAB tap that expands the bar and the next collapse; it is not read back
     * from the view, so it must be updated wherever the bar is expanded or slid out.
     */
    private boolean fabToolbarExpanded = false;
    private ImageButton backBtn;
    private LinearLayout backLay;
    private TextView drTinaTitleTv;
    private Typeface tf;
    private FragmentManager fm;
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_dr_tina);

        tf = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
        drTinaTitleTv = (TextView) findViewById(R.id.about_drtina_title_tv);
        drTinaTitleTv.setTypeface(tf);
        initFragment();
        initActionBar();
        initBottomToolbar();
        // Must run after initBottomToolbar, because changeBottomBarBg paints the layouts that
        // method looks up; called earlier, those fields are still null. Entry 5 marks this screen
        // as the current one.
        changeBottomBarBg(5);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initFragment() {
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();

        DrTinaFragment drTinaFragment = new DrTinaFragment();

        // replace rather than add, so the container holds a single DrTinaFragment; the fragment
        // manager carries out the committed transaction asynchronously.
        ft.replace(R.id.about_fragholder, drTinaFragment);
        ft.commit();
    }

    private void initActionBar() {
        View mCustomView = findViewById(R.id.about_drtina_toolbar);
        backLay = (LinearLayout) mCustomView.findViewById(R.id.about_drtina_close_lay);
        backBtn = (ImageButton) mCustomView.findViewById(R.id.about_drtina_close_btn);

        // Both the close layout and the button inside it finish the activity, so a tap anywhere in
        // that area closes the screen.
        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutDrTinaActivity.this.finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutDrTinaActivity.this.finish();
            }
        });
    }

    private void initBottomToolbar() {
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
        switch (view.getId()) {
            case R.id.toolbar_lay:
                if (fabToolbarExpanded) {
                    fabToolbar.slideOutFab();
                    fabToolbarExpanded = false;
                }
                break;
            case R.id.fabtoolbar_progress_lay:
                changeBottomBarBg(1);
                closeFabToolbar();
                Intent settingIntent = new Intent(AboutDrTinaActivity.this, SettingsActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.fabtoolbar_timeline_lay:
                changeBottomBarBg(2);
                closeFabToolbar();
                Intent timelineIntent = new Intent(AboutDrTinaActivity.this, MainActivity.class);
                // The "from" and "frag" extras name the source and the requested section; this
                // intent keeps the back stack, so Back can return here.
                timelineIntent.putExtra("from", "settings");
                timelineIntent.putExtra("frag", "timeline");
                startActivity(timelineIntent);
                break;
            case R.id.fabtoolbar_elements_lay:
                changeBottomBarBg(3);
                closeFabToolbar();
                Intent elementsIntent = new Intent(AboutDrTinaActivity.this, MainActivity.class);
                elementsIntent.putExtra("from", "settings");
                elementsIntent.putExtra("frag", "elements");
                // Unlike the other entries, this one clears the current task, so MainActivity
                // becomes the new root and Back from it will not return to this screen.
                elementsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(elementsIntent);
                break;
            case R.id.fabtoolbar_reminders_lay:
                changeBottomBarBg(4);
                closeFabToolbar();
                Intent reminderIntent = new Intent(AboutDrTinaActivity.this, RemindersActivity.class);
                startActivity(reminderIntent);
                break;
            // Selecting this screen's own entry only repaints and collapses the bar.
            case R.id.fabtoolbar_drtina_lay:
                changeBottomBarBg(5);
                closeFabToolbar();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A first Back press collapses an expanded bar; only a press with the bar closed leaves
        // the screen.
        if (fabToolbarExpanded) {
            closeFabToolbar();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Does nothing when the bar is already collapsed, so callers need not check the flag first.
     */
    public void closeFabToolbar() {
        if (fabToolbarExpanded) {
            fabToolbar.slideOutFab();
            fabToolbarExpanded = false;
        }
    }

    /**
     * Resets all five entries to the base color, then highlights the one numbered no: 1 progress,
     * 2 timeline, 3 elements, 4 reminders, 5 this screen. For example, no = 3 leaves only the
     * elements layout highlighted, and a value outside 1 to 5 leaves none highlighted.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Starts UploadSessionProgService only when CommonMethods.isApplicationSentToBackground
        // returns true for this context; otherwise pausing does nothing beyond the base class.
        if (CommonMethods.isApplicationSentToBackground(this)) {
            Intent uploadIntent = new Intent(this, UploadSessionProgService.class);
            startService(uploadIntent);
            Log.e(TAG, "Update on Server with completed session");
        }
    }
}
