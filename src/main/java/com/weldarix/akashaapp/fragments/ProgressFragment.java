/*
 * Shows the logged-in user's meditation progress: total meditated time, a chart with seven session
 * slots for each of five elements, and a heart-rate panel. onAttach keeps the host
 * SettingsActivity, and onCreateView builds the helpers and binds the views. onResume reads each
 * element's sessions from ProgressDatabaseHelper and reduces them to the highest session reached.
 * It then marks at most one slot per element in a timed sequence run by a Handler. The sequence
 * position lives in the field elemNo, which onPause resets. showHrLay is public and fills the
 * heart-rate panel from a reading the caller passes in, once the views exist.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.akashaapp.Activites.SettingsActivity;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.Wear_Utilites.HeartRateStatus;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.MediationTime;

import java.util.ArrayList;
import java.util.List;

public class ProgressFragment extends Fragment {
    /**
     * Highest session reached for each element, 0 to 7. It is recomputed on every onResume while
     * logged in and read by the icon sequence.
     */
    private int woodProgress, fireProgress, earthProgress, metalProgress, waterProgress;
    /**
     * Host activity, set by the cast in onAttach; a host of any other type throws
     * ClassCastException there. It supplies the title, the edit button, the login flag and the
     * context for the heart-rate helper.
     */
    private SettingsActivity settActivity;
    private View v;
    /**
     * Created by viewElementIcons on the thread running onResume; onPause clears its queued steps.
     */
    private Handler iconHandler;
    private ImageView woodSess1, woodSess2, woodSess3, woodSess4, woodSess5, woodSess6, woodSess7;
    private ImageView fireSess1, fireSess2, fireSess3, fireSess4, fireSess5, fireSess6, fireSess7;
    private ImageView earthSess1, earthSess2, earthSess3, earthSess4, earthSess5, earthSess6, earthSess7;
    private ImageView metalSess1, metalSess2, metalSess3, metalSess4, metalSess5, metalSess6, metalSess7;
    private ImageView waterSess1, waterSess2, waterSess3, waterSess4, waterSess5, waterSess6, waterSess7;
    /**
     * Database helper made in onCreateView and queried in onResume, giving one list of sessions
     * per element.
     */
    private ProgressDatabaseHelper db;
    private RelativeLayout linesLay;
    /**
     * Next step of the icon sequence: 1 wood, 2 fire, 3 earth, 4 metal, 5 water. It stays at 5
     * after water, and only onPause sets it back to 1.
     */
    private int elemNo = 1;
    /**
     * Loaded in startHeartBeatAnimation and shared by every slot the put methods mark.
     */
    private Animation scaleUp;
    private TextView totalTimeTV, dayTV, hourTV, minTV, hrStatusTV, hrValueTV, minimTV, maxTV;
    private Animation hearbeat, fadeIn;
    private ImageView redHeartIV;
    private Typeface tf;
    private LinearLayout chartLay, noProgressLay, hrEmptyLay, hrLay;
    private SharedPreferences sharedPreferences;
    private MediationTime mediationTime;
    private HeartRateStatus heartRateStatus;

    /**
     * Order matters here: mediationTime must exist before initUI, which reads it when logged in.
     * settActivity is already set because onAttach runs before onCreateView. The animations are
     * loaded here so that scaleUp is ready before onResume starts the icon sequence.
     */
    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.progress_frag, container, false);
       // Pops every entry on the host's fragment back stack, so Back from this screen does not
       // return to fragments shown before it.
       getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        db = new ProgressDatabaseHelper(getActivity());
        sharedPreferences = getActivity().getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        mediationTime = new MediationTime(getActivity());
        // Made with each view, so a profile saved meanwhile gives the band its gender and age.
        heartRateStatus = new HeartRateStatus(settActivity);
        initUI();
        initChartUI();
        startHeartBeatAnimation();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settActivity = (SettingsActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        settActivity.setTitle("PROGRESS");
        settActivity.hideEditButton();
        // Without login nothing is read, so the no-progress layout stays as inflated and no slot
        // changes.
        if (settActivity.loginned) {
            // Element ids 1 to 5 passed to getSessionByEle are taken as wood, fire, earth, metal
            // and water, the same order the icon sequence uses.
            woodProgress = getElementProgress(db.getSessionByEle(1));
            fireProgress = getElementProgress(db.getSessionByEle(2));
            earthProgress = getElementProgress(db.getSessionByEle(3));
            metalProgress = getElementProgress(db.getSessionByEle(4));
            waterProgress = getElementProgress(db.getSessionByEle(5));
            // If all five are zero, the no-progress layout stays visible and no sequence starts.
            // If any element is non-zero, the layout is hidden and all five steps run; an element
            // at zero marks no slot.
            if (woodProgress == 0 && fireProgress == 0 && earthProgress == 0 && metalProgress == 0 && waterProgress == 0) {
                //@ if progress is none
            } else {
                noProgressLay.setVisibility(View.GONE);
                viewElementIcons();
            }
        }
    }

    /**
     * Binds the header and heart-rate views and applies the thin font to the total-time label
     * only; meditation time is filled in only when logged in.
     */
    private void initUI() {
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_thin.ttf");
        totalTimeTV = (TextView) v.findViewById(R.id.total_time_tv);
        dayTV = (TextView) v.findViewById(R.id.days_tv);
        hourTV = (TextView) v.findViewById(R.id.hours_tv);
        minTV = (TextView) v.findViewById(R.id.minutes_tv);
        redHeartIV = (ImageView) v.findViewById(R.id.redheart_iv);
        chartLay = (LinearLayout) v.findViewById(R.id.progress_chart_lay);
        noProgressLay = (LinearLayout) v.findViewById(R.id.noprogress_lay);

        hrEmptyLay = (LinearLayout) v.findViewById(R.id.hr_empty_layout);
        hrLay = (LinearLayout) v.findViewById(R.id.hr_layout);
        hrStatusTV = (TextView) v.findViewById(R.id.hr_status_tv);
        hrValueTV = (TextView) v.findViewById(R.id.hr_value);
        minimTV = (TextView) v.findViewById(R.id.minim_tv);
        maxTV = (TextView) v.findViewById(R.id.max_tv);

        totalTimeTV.setTypeface(tf);
        if (settActivity.loginned) {
            setMediateTime();
        }
    }

    /**
     * Switches the heart-rate panel from its empty state to the filled one. The status string has
     * three comma-separated parts, in the order min, status, max; a reading with no band for the
     * user's gender and age leaves the panel as it is. This must not be called before onCreateView
     * has assigned the views.
     */
    public void showHrLay(int hrValue) {
        if (heartRateStatus.getStatus(hrValue) == null) {
            return;
        }
        hrEmptyLay.setVisibility(View.GONE);
        hrLay.setVisibility(View.VISIBLE);
        // getStatus is called a second time here. The three index reads below need at least three
        // parts, and a string with fewer throws ArrayIndexOutOfBoundsException.
        String[] statusArr = heartRateStatus.getStatus(hrValue).split(",");
        String minValue = statusArr[0];
        String status = statusArr[1];
        String maxValue = statusArr[2];

        Log.e("ProgressFragment", "HR Status : " + status);
        // The reading is shown as given; only the bounds and the status label come from the status
        // string.
        hrValueTV.setText(hrValue + "");
        hrStatusTV.setText(status);
        minimTV.setText(minValue);
        maxTV.setText(maxValue);
    }

    /**
     * Days come from MediationTime.getDays, while hours and minutes are cut from the total seconds
     * modulo a day and an hour. For 93784 seconds, 93784 / 60 = 1563 and 1563 % 60 = 3 minutes.
     * Then 93784 / 3600 = 26 and 26 % 24 = 2 hours, so the labels read 2 h 3 min beside whatever
     * day count getDays returns.
     */
    private void setMediateTime() {
        int totalSeconds = mediationTime.getTotalTimeInSec();
        Log.e("ProgressFragment", "Cur PlayedTime : " + totalSeconds);
        int s = totalSeconds % 60;
        int m = (totalSeconds / 60) % 60;
        int h = (totalSeconds / 3600) % 24;

        dayTV.setText(mediationTime.getDays() + "");
        minTV.setText(m + "");
        hourTV.setText(h + "");

    }

    /**
     * Loads three animations but starts only the heartbeat on the red heart; scaleUp is kept for
     * the chart icons.
     */
    private void startHeartBeatAnimation() {
        hearbeat = AnimationUtils.loadAnimation(getActivity(), R.anim.hearbeat);
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.logo_text_fadein);
        scaleUp = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_up);
        redHeartIV.startAnimation(hearbeat);
    }

    /**
     * Binds seven ImageViews per element, numbered 1 to 7 by session, which the put methods
     * address by session number.
     */
    private void initChartUI() {
        linesLay = (RelativeLayout) v.findViewById(R.id.lines_lay);
        woodSess1 = (ImageView) v.findViewById(R.id.wood_sess1);
        woodSess2 = (ImageView) v.findViewById(R.id.wood_sess2);
        woodSess3 = (ImageView) v.findViewById(R.id.wood_sess3);
        woodSess4 = (ImageView) v.findViewById(R.id.wood_sess4);
        woodSess5 = (ImageView) v.findViewById(R.id.wood_sess5);
        woodSess6 = (ImageView) v.findViewById(R.id.wood_sess6);
        woodSess7 = (ImageView) v.findViewById(R.id.wood_sess7);

        fireSess1 = (ImageView) v.findViewById(R.id.fire_sess1);
        fireSess2 = (ImageView) v.findViewById(R.id.fire_sess2);
        fireSess3 = (ImageView) v.findViewById(R.id.fire_sess3);
        fireSess4 = (ImageView) v.findViewById(R.id.fire_sess4);
        fireSess5 = (ImageView) v.findViewById(R.id.fire_sess5);
        fireSess6 = (ImageView) v.findViewById(R.id.fire_sess6);
        fireSess7 = (ImageView) v.findViewById(R.id.fire_sess7);

        earthSess1 = (ImageView) v.findViewById(R.id.earth_sess1);
        earthSess2 = (ImageView) v.findViewById(R.id.earth_sess2);
        earthSess3 = (ImageView) v.findViewById(R.id.earth_sess3);
        earthSess4 = (ImageView) v.findViewById(R.id.earth_sess4);
        earthSess5 = (ImageView) v.findViewById(R.id.earth_sess5);
        earthSess6 = (ImageView) v.findViewById(R.id.earth_sess6);
        earthSess7 = (ImageView) v.findViewById(R.id.earth_sess7);

        metalSess1 = (ImageView) v.findViewById(R.id.metal_sess1);
        metalSess2 = (ImageView) v.findViewById(R.id.metal_sess2);
        metalSess3 = (ImageView) v.findViewById(R.id.metal_sess3);
        metalSess4 = (ImageView) v.findViewById(R.id.metal_sess4);
        metalSess5 = (ImageView) v.findViewById(R.id.metal_sess5);
        metalSess6 = (ImageView) v.findViewById(R.id.metal_sess6);
        metalSess7 = (ImageView) v.findViewById(R.id.metal_sess7);

        waterSess1 = (ImageView) v.findViewById(R.id.water_sess1);
        waterSess2 = (ImageView) v.findViewById(R.id.water_sess2);
        waterSess3 = (ImageView) v.findViewById(R.id.water_sess3);
        waterSess4 = (ImageView) v.findViewById(R.id.water_sess4);
        waterSess5 = (ImageView) v.findViewById(R.id.water_sess5);
        waterSess6 = (ImageView) v.findViewById(R.id.water_sess6);
        waterSess7 = (ImageView) v.findViewById(R.id.water_sess7);

    }

    /**
     * Marks a single water slot: the one whose number equals sessNo gets the progress drawable and
     * the scale-up animation, and its screen position is written into the returned array. Lower
     * slots are left as they are, so a progress of 3 changes only slot 3. For 0, or any number
     * outside 1 to 7, no slot changes and the array stays {0, 0}.
     */
    private int[] putWaterProgress(int sessNo) {
        int[] img_coordinates = new int[2];
        switch (sessNo) {
            case 1:
                waterSess1.setImageResource(R.drawable.water_icon_progress);
                waterSess1.getLocationOnScreen(img_coordinates);
                waterSess1.startAnimation(scaleUp);
                break;

            case 2:
                waterSess2.setImageResource(R.drawable.water_icon_progress);
                waterSess2.getLocationOnScreen(img_coordinates);
                waterSess2.startAnimation(scaleUp);
                break;
            case 3:
                waterSess3.setImageResource(R.drawable.water_icon_progress);
                waterSess3.getLocationOnScreen(img_coordinates);
                waterSess3.startAnimation(scaleUp);

                break;
            case 4:
                waterSess4.setImageResource(R.drawable.water_icon_progress);
                waterSess4.getLocationOnScreen(img_coordinates);
                waterSess4.startAnimation(scaleUp);

                break;
            case 5:
                waterSess5.setImageResource(R.drawable.water_icon_progress);
                waterSess5.getLocationOnScreen(img_coordinates);
                waterSess5.startAnimation(scaleUp);
                break;
            case 6:
                waterSess6.setImageResource(R.drawable.water_icon_progress);
                waterSess6.getLocationOnScreen(img_coordinates);
                waterSess6.startAnimation(scaleUp);
                break;
            case 7:
                waterSess7.setImageResource(R.drawable.water_icon_progress);
                waterSess7.getLocationOnScreen(img_coordinates);
                waterSess7.startAnimation(scaleUp);
                break;
        }

        return img_coordinates;

    }

    /**
     * Same steps as putWaterProgress, applied to the fire slots and the fire drawable.
     */
    private int[] putFireProgress(int sessNo) {
        int[] img_coordinates = new int[2];
        switch (sessNo) {
            case 1:
                fireSess1.setImageResource(R.drawable.fire_icon_progress);
                fireSess1.getLocationOnScreen(img_coordinates);
                fireSess1.startAnimation(scaleUp);
                break;

            case 2:
                fireSess2.setImageResource(R.drawable.fire_icon_progress);
                fireSess2.getLocationOnScreen(img_coordinates);
                fireSess2.startAnimation(scaleUp);
                break;
            case 3:
                fireSess3.setImageResource(R.drawable.fire_icon_progress);
                fireSess3.getLocationOnScreen(img_coordinates);
                fireSess3.startAnimation(scaleUp);
                break;
            case 4:
                fireSess4.setImageResource(R.drawable.fire_icon_progress);
                fireSess4.getLocationOnScreen(img_coordinates);
                fireSess4.startAnimation(scaleUp);
                break;
            case 5:
                fireSess5.setImageResource(R.drawable.fire_icon_progress);
                fireSess5.getLocationOnScreen(img_coordinates);
                fireSess5.startAnimation(scaleUp);
                break;
            case 6:
                fireSess6.setImageResource(R.drawable.fire_icon_progress);
                fireSess6.getLocationOnScreen(img_coordinates);
                fireSess6.startAnimation(scaleUp);
                break;
            case 7:
                fireSess7.setImageResource(R.drawable.fire_icon_progress);
                fireSess7.getLocationOnScreen(img_coordinates);
                fireSess7.startAnimation(scaleUp);
                break;
        }

        return img_coordinates;

    }

    /**
     * Same steps as putWaterProgress, applied to the earth slots and the earth drawable.
     */
    private int[] putEarthProgress(int sessNo) {
        int[] img_coordinates = new int[2];
        switch (sessNo) {
            case 1:
                earthSess1.setImageResource(R.drawable.earth_icon_progress);
                earthSess1.getLocationOnScreen(img_coordinates);
                earthSess1.startAnimation(scaleUp);
                break;

            case 2:
                earthSess2.setImageResource(R.drawable.earth_icon_progress);
                earthSess2.getLocationOnScreen(img_coordinates);
                earthSess2.startAnimation(scaleUp);
                break;
            case 3:
                earthSess3.setImageResource(R.drawable.earth_icon_progress);
                earthSess3.getLocationOnScreen(img_coordinates);
                earthSess3.startAnimation(scaleUp);
                break;
            case 4:
                earthSess4.setImageResource(R.drawable.earth_icon_progress);
                earthSess4.getLocationOnScreen(img_coordinates);
                earthSess4.startAnimation(scaleUp);
                break;
            case 5:
                earthSess5.setImageResource(R.drawable.earth_icon_progress);
                earthSess5.getLocationOnScreen(img_coordinates);
                earthSess5.startAnimation(scaleUp);
                break;
            case 6:
                earthSess6.setImageResource(R.drawable.earth_icon_progress);
                earthSess6.getLocationOnScreen(img_coordinates);
                earthSess6.startAnimation(scaleUp);
                break;
            case 7:
                earthSess7.setImageResource(R.drawable.earth_icon_progress);
                earthSess7.getLocationOnScreen(img_coordinates);
                earthSess7.startAnimation(scaleUp);
                break;
        }

        return img_coordinates;

    }

    /**
     * Same steps as putWaterProgress, applied to the metal slots and the metal drawable.
     */
    private int[] putMetalProgress(int sessNo) {
        int[] img_coordinates = new int[2];
        switch (sessNo) {
            case 1:
                metalSess1.setImageResource(R.drawable.metal_icon_progress);
                metalSess1.getLocationOnScreen(img_coordinates);
                metalSess1.startAnimation(scaleUp);
                break;

            case 2:
                metalSess2.setImageResource(R.drawable.metal_icon_progress);
                metalSess2.getLocationOnScreen(img_coordinates);
                metalSess2.startAnimation(scaleUp);
                break;
            case 3:
                metalSess3.setImageResource(R.drawable.metal_icon_progress);
                metalSess3.getLocationOnScreen(img_coordinates);
                metalSess3.startAnimation(scaleUp);
                break;
            case 4:
                metalSess4.setImageResource(R.drawable.metal_icon_progress);
                metalSess4.getLocationOnScreen(img_coordinates);
                metalSess4.startAnimation(scaleUp);
                break;
            case 5:
                metalSess5.setImageResource(R.drawable.metal_icon_progress);
                metalSess5.getLocationOnScreen(img_coordinates);
                metalSess5.startAnimation(scaleUp);
                break;
            case 6:
                metalSess6.setImageResource(R.drawable.metal_icon_progress);
                metalSess6.getLocationOnScreen(img_coordinates);
                metalSess6.startAnimation(scaleUp);
                break;
            case 7:
                metalSess7.setImageResource(R.drawable.metal_icon_progress);
                metalSess7.getLocationOnScreen(img_coordinates);
                metalSess7.startAnimation(scaleUp);
                break;
        }

        return img_coordinates;
    }

    /**
     * Same steps as putWaterProgress, applied to the wood slots and the wood drawable.
     */
    private int[] putWoodProgress(int sessNo) {
        int[] img_coordinates = new int[2];
        switch (sessNo) {
            case 1:
                woodSess1.setImageResource(R.drawable.wood_icon_progress);
                woodSess1.getLocationOnScreen(img_coordinates);
                woodSess1.startAnimation(scaleUp);
                break;

            case 2:
                woodSess2.setImageResource(R.drawable.wood_icon_progress);
                woodSess2.getLocationOnScreen(img_coordinates);
                woodSess2.startAnimation(scaleUp);
                break;
            case 3:
                woodSess3.setImageResource(R.drawable.wood_icon_progress);
                woodSess3.getLocationOnScreen(img_coordinates);
                woodSess3.startAnimation(scaleUp);
                break;
            case 4:
                woodSess4.setImageResource(R.drawable.wood_icon_progress);
                woodSess4.getLocationOnScreen(img_coordinates);
                woodSess4.startAnimation(scaleUp);
                break;
            case 5:
                woodSess5.setImageResource(R.drawable.wood_icon_progress);
                woodSess5.getLocationOnScreen(img_coordinates);
                woodSess5.startAnimation(scaleUp);
                break;
            case 6:
                woodSess6.setImageResource(R.drawable.wood_icon_progress);
                woodSess6.getLocationOnScreen(img_coordinates);
                woodSess6.startAnimation(scaleUp);
                break;
            case 7:
                woodSess7.setImageResource(R.drawable.wood_icon_progress);
                woodSess7.getLocationOnScreen(img_coordinates);
                woodSess7.startAnimation(scaleUp);
                break;
        }

        return img_coordinates;
    }

    /**
     * Returns the highest session number, from 1 to 7, among sessions with a non-null play time or
     * finished (as downloaded from the server). It returns 0 for a null or empty list, or when no
     * session has either. For example,
     * finished sessions 2 and 5 give 5, whatever their order, and duplicates change nothing.
     */
    private int getElementProgress(List<DBSessionModel> elementSessions) {
        int progress = 0;
        if (elementSessions != null) {
            // Session numbers are kept as strings, so the checks below compare text; a number
            // outside 1 to 7 is collected but matches no check.
            ArrayList<String> sessions = new ArrayList<>();
            for (int index = 0; index < elementSessions.size(); index++) {
                // A session counts when it has any play time recorded or when its finished flag is
                // the text "true". Written this way round, a null flag simply counts as not
                // finished.
                if (elementSessions.get(index).getPlay_time() != null || "true".equals(elementSessions.get(index).getFinished())) {
                    Log.e("ProgressFragemnt", "Finished : " + elementSessions.get(index).getSession_id());
                    sessions.add(String.valueOf(elementSessions.get(index).getSessionNo()));
                }
            }
            // Tested from 7 down, so the first match is the highest number present.
            if (sessions.contains("7")) {
                progress = 7;
            } else if (sessions.contains("6")) {
                progress = 6;
            } else if (sessions.contains("5")) {
                progress = 5;
            } else if (sessions.contains("4")) {
                progress = 4;
            } else if (sessions.contains("3")) {
                progress = 3;
            } else if (sessions.contains("2")) {
                progress = 2;
            } else if (sessions.contains("1")) {
                progress = 1;
            }

        }
        //0,1,2,3,4,5,6,7
        return progress;
    }

    /**
     * Runs the icon sequence on the looper of the calling thread. Each run handles the element
     * named by elemNo, advances it and reposts itself 100 ms later. Wood is marked at once, fire
     * after about 100 ms, earth 200, metal 300 and water 400. After water it neither advances nor
     * reposts, which ends the sequence.
     */
    private void viewElementIcons() {
        iconHandler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (elemNo == 1) {
                    putWoodProgress(woodProgress);
                    elemNo++;
                    iconHandler.postDelayed(this, 100);
                } else if (elemNo == 2) {
                    putFireProgress(fireProgress);
                    elemNo++;
                    iconHandler.postDelayed(this, 100);
                } else if (elemNo == 3) {
                    putEarthProgress(earthProgress);
                    elemNo++;
                    iconHandler.postDelayed(this, 100);
                } else if (elemNo == 4) {
                    putMetalProgress(metalProgress);
                    elemNo++;
                    iconHandler.postDelayed(this, 100);
                } else if (elemNo == 5) {
                    putWaterProgress(waterProgress);
                }
            }
        };
        // The first step runs on the next pass of the looper, not inside onResume itself.
        iconHandler.post(runnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a sequence still running and resets it, so the next onResume starts again from
        // wood. Without this, a later run would only redraw water.
        if (iconHandler != null) {
            iconHandler.removeCallbacksAndMessages(null);
        }
        elemNo = 1;
    }

}
