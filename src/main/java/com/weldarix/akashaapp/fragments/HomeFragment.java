/*
 * Builds the home screen's five element tiles (wood, fire, earth, metal, water) and routes taps on
 * them to the hosting MainActivity. onCreateView inflates the layout, reads the shared
 * preferences, wires the tile and info-button views to this fragment as click listener, then reads
 * the stored login status. A tile tap opens the timeline fragment for that element's index and
 * records "home" under CommonStrings.from. An info-button tap toggles a tooltip held in
 * myToolTipView. The fragment depends on onAttach having stored the host as a MainActivity before
 * any click or resume arrives.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.Activites.RegisterActivity;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.models.Element_Model;
import com.weldarix.akashaapp.network.ConnectionDetector;
import com.weldarix.akashaapp.utilites.CommonStrings;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener, ToolTipView.OnToolTipViewClickedListener {
    private TextView woodTV, fireTV, earthTV, metalTV, waterTV;
    private RecyclerView elementsLV;
    private LinearLayout woodLay, fireLay, earthLay, metalLay, waterLay;
    private ArrayList<Element_Model> element_models;
    private View rootView;
    private MainActivity mainActivity;
    private String TAG = "HomeFragment";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Set only by setLoginStatus; a stored status matching neither known constant leaves it at its
     * previous value, false on a fresh instance.
     */
    private boolean loginned;
    private ImageButton woodInfoBtn, fireInfoBtn, earthInfoBtn, metalInfoBtn, waterInfoBtn, woodLockBtn, fireLockBtn,
            earthLockBtn, metalLockBtn, waterLockBtn;
    private int count;
    private TextView creativityTV, loveTV, peaceTV, successTV, flowTV;
    private Typeface typeface;
    /**
     * Holds the single visible tooltip, or null when none is shown; showToolTip and hideToolTip
     * both treat null as "nothing on screen", so every removal must also reset it to null.
     */
    private ToolTipView myToolTipView;
    private ConnectionDetector connectionDetector;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned first because initLv looks up every tile and button through
        // it, and sharedPreferences must be set before setLoginStatus reads from it.
        rootView = inflater.inflate(R.layout.home_frag, container, false);
        sharedPreferences = getActivity().getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        connectionDetector = new ConnectionDetector(getActivity());
        initLv();
        setLoginStatus();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type, since every callback here calls MainActivity-specific methods.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the activity restores its home-screen views
        // whenever this fragment comes back to the foreground.
        mainActivity.showHomeViews();
    }

    private void setLoginStatus() {
        String loginstatus = sharedPreferences.getString(CommonStrings.curLoginStatus, "");
        // Both checks compare against the stored string exactly, so a status written with
        // different text falls through both branches.
        if (loginstatus.equals(CommonStrings.notLogginedState)) {
            loginned = false;
        } else if (loginstatus.equals(CommonStrings.logginedState)) {
            loginned = true;
        }
    }

    private void initLv() {
        // The font is loaded from assets each time the view is created and shared by all ten title
        // and description TextViews below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        woodLay = (LinearLayout) rootView.findViewById(R.id.element_wood_lay);
        fireLay = (LinearLayout) rootView.findViewById(R.id.element_fire_lay);
        earthLay = (LinearLayout) rootView.findViewById(R.id.element_earth_lay);
        metalLay = (LinearLayout) rootView.findViewById(R.id.element_metal_lay);
        waterLay = (LinearLayout) rootView.findViewById(R.id.element_water_lay);

        woodTV = (TextView) rootView.findViewById(R.id.element_title_wood);
        fireTV = (TextView) rootView.findViewById(R.id.element_title_fire);
        earthTV = (TextView) rootView.findViewById(R.id.element_title_earth);
        metalTV = (TextView) rootView.findViewById(R.id.element_title_metal);
        waterTV = (TextView) rootView.findViewById(R.id.element_title_water);

        creativityTV = (TextView) rootView.findViewById(R.id.element_desc_creative);
        loveTV = (TextView) rootView.findViewById(R.id.element_desc_love);
        peaceTV = (TextView) rootView.findViewById(R.id.element_desc_peace);
        successTV = (TextView) rootView.findViewById(R.id.element_desc_success);
        flowTV = (TextView) rootView.findViewById(R.id.element_desc_flow);

        woodInfoBtn = (ImageButton) rootView.findViewById(R.id.info_btn_wood);
        fireInfoBtn = (ImageButton) rootView.findViewById(R.id.info_btn_fire);
        earthInfoBtn = (ImageButton) rootView.findViewById(R.id.info_btn_earth);
        metalInfoBtn = (ImageButton) rootView.findViewById(R.id.info_btn_metal);
        waterInfoBtn = (ImageButton) rootView.findViewById(R.id.info_btn_water);

        woodTV.setTypeface(typeface);
        fireTV.setTypeface(typeface);
        earthTV.setTypeface(typeface);
        metalTV.setTypeface(typeface);
        waterTV.setTypeface(typeface);

        creativityTV.setTypeface(typeface);
        loveTV.setTypeface(typeface);
        peaceTV.setTypeface(typeface);
        successTV.setTypeface(typeface);
        flowTV.setTypeface(typeface);

        // Only these five layouts and the five info buttons below are registered, so onClick only
        // ever receives these ten view ids.
        woodLay.setOnClickListener(this);
        fireLay.setOnClickListener(this);
        earthLay.setOnClickListener(this);
        metalLay.setOnClickListener(this);
        waterLay.setOnClickListener(this);

        woodInfoBtn.setOnClickListener(this);
        fireInfoBtn.setOnClickListener(this);
        earthInfoBtn.setOnClickListener(this);
        metalInfoBtn.setOnClickListener(this);
        waterInfoBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so every tap on a tile or an info button also closes the
        // floating toolbar.
        mainActivity.closeFabToolbar();
        // An editor is created on every click, but only the tile cases write to it and commit.
        editor = sharedPreferences.edit();
        switch (view.getId()) {
            case R.id.element_wood_lay:
                // The tooltip is cleared before navigating so that it does not stay attached to a
                // view that is being replaced.
                hideToolTip();
                // Tiles map to fixed indices 1 to 5 in the order wood, fire, earth, metal, water;
                // openTimeLineFragment receives only that number.
                mainActivity.openTimeLineFragment(1);
                editor.putString(CommonStrings.from, "home");
                // commit writes synchronously, so the "home" marker is stored by the time this
                // click handler returns.
                editor.commit();
                break;
            case R.id.info_btn_wood:
                // Reads the description text from resources on each tap and anchors the tooltip to
                // the same button that was tapped.
                showToolTip(getResources().getString(R.string.wood_desc), R.id.info_btn_wood);
                break;

            case R.id.element_fire_lay:
                hideToolTip();
                mainActivity.openTimeLineFragment(2);
                editor.putString(CommonStrings.from, "home");
                editor.commit();
                break;

            case R.id.info_btn_fire:
                showToolTip(getResources().getString(R.string.fire_desc), R.id.info_btn_fire);
                break;

            case R.id.element_earth_lay:
                hideToolTip();
                mainActivity.openTimeLineFragment(3);
                editor.putString(CommonStrings.from, "home");
                editor.commit();
                break;

            case R.id.info_btn_earth:
                showToolTip(getResources().getString(R.string.earth_desc), R.id.info_btn_earth);
                break;

            case R.id.element_metal_lay:
                hideToolTip();
                mainActivity.openTimeLineFragment(4);
                editor.putString(CommonStrings.from, "home");
                editor.commit();
                break;
            case R.id.info_btn_metal:
                showToolTip(getResources().getString(R.string.metal_desc), R.id.info_btn_metal);
                break;

            case R.id.element_water_lay:
                hideToolTip();
                mainActivity.openTimeLineFragment(5);
                editor.putString(CommonStrings.from, "home");
                editor.commit();
                break;

            case R.id.info_btn_water:
                showToolTip(getResources().getString(R.string.water_desc), R.id.info_btn_water);
                break;

        }
    }

    // Toggles: a visible tooltip is removed, otherwise a new one is shown for the given view
    private void showToolTip(String text, int id) {
        // Any visible tooltip is removed even if it belongs to a different button. For example,
        // with the wood tooltip open, tapping the fire info button only closes it, and a second
        // tap on fire is needed to show the fire tooltip.
        if (myToolTipView != null) {
            myToolTipView.remove();
            myToolTipView = null;
        } else {
            // The tooltip container is looked up inside this fragment's own layout each time.
            ToolTipRelativeLayout toolTipRelativeLayout = (ToolTipRelativeLayout) rootView.findViewById(R.id.activity_main_tooltipRelativeLayout);
            ToolTip toolTip = new ToolTip()
                    .withText(text)
                    .withColor(Color.LTGRAY)
                    .withTextColor(Color.BLACK)
                    .withShadow()
                    .withAnimationType(ToolTip.AnimationType.FROM_TOP);

            // The anchor is looked up by id in rootView, so the id must belong to a view in this
            // layout.
            myToolTipView = toolTipRelativeLayout.showToolTipForView(toolTip, rootView.findViewById(id));

            // The fragment registers itself as the tooltip's click listener; its handler below has
            // an empty body, so tapping the tooltip triggers nothing in this fragment.
            myToolTipView.setOnToolTipViewClickedListener(this);
        }
    }

    private void hideToolTip() {
        // Resetting the field to null means the next info-button tap shows a tooltip instead of
        // taking the removal branch in showToolTip.
        if (myToolTipView != null) {
            myToolTipView.remove();
            myToolTipView = null;
        }
    }

    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {
    }

    private void showSignUpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Because the dialog is not cancelable, the back key and outside touches do not close it,
        // so the user must choose SignUp or Cancel.
        builder.setMessage("You cannot play the sessions without signing up")
                .setCancelable(false)
                .setPositiveButton("SignUp", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent regIntent = new Intent(getActivity(), RegisterActivity.class);
                        // CLEAR_TASK together with NEW_TASK starts registration in a fresh task
                        // with the current activities removed, so back does not return to this
                        // screen.
                        regIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(regIntent);
                        // Finishing the host after starting registration ends MainActivity as
                        // well.
                        getActivity().finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; the user stays on the home screen with
                        // nothing changed.
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
