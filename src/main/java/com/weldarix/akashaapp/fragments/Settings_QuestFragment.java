/*
 * Turns five mood sliders into per-element counts and passes them to SettingsActivity when the
 * next button is tapped. calcAlgorithm reads each slider's position and adds to the matching
 * element. It then packs the counts into quest_res in the order wood, fire, earth, metal, water,
 * the same order Settings_CompletionFragment reads from its argument array. onPause zeroes the
 * counts again.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldarix.akashaapp.Activites.SettingsActivity;
import com.weldarix.akashaapp.R;

public class Settings_QuestFragment extends Fragment implements View.OnClickListener{

    private View v;
    private Button nextBtn;
    private LinearLayout headerView;
    private TextView howFeelingTV;
    private SettingsActivity settingsActivity;
    private SeekBar happySeekBar,doubtfulSeekBar,stormySeekBar,tiredSeekBar,boredSeekBar;
    private Typeface tf;

    /**
     * Counts filled by calcAlgorithm; each ends between 0 and 2, since every element sits at one
     * end of exactly two sliders.
     */
    private int wood = 0;
    private int fire = 0;
    private int earth = 0;
    private int metal = 0;
    private int water = 0;
    /**
     * Rebuilt on each next tap and handed to the host as it is.
     */
    private int[] quest_res;

    private String from;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.quest_frag, container, false);

        initUI();

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a SettingsActivity; it supplies the title and opens the next fragment.
        settingsActivity = (SettingsActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        settingsActivity.setTitle(getActivity().getResources().getString(R.string.quest));

    }


    @Override
    public void onPause() {
        super.onPause();
        // Counts are zeroed when the screen leaves the foreground, while quest_res keeps the last
        // computed array.
        wood = 0;
        fire = 0;
        earth = 0;
        metal = 0;
        water = 0;

    }

    private void initUI(){

        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");

        headerView = (LinearLayout) v.findViewById(R.id.quest_header_view);
        nextBtn = (Button) v.findViewById(R.id.next_btn);
        howFeelingTV = (TextView) v.findViewById(R.id.howfeeling_tv);
        happySeekBar = (SeekBar) v.findViewById(R.id.happy_seekbar);
        doubtfulSeekBar = (SeekBar) v.findViewById(R.id.doubtful_seekbar);
        stormySeekBar = (SeekBar) v.findViewById(R.id.stormy_seekbar);
        tiredSeekBar = (SeekBar) v.findViewById(R.id.tired_seekbar);
        boredSeekBar = (SeekBar) v.findViewById(R.id.bored_seekbar);

        nextBtn.setOnClickListener(this);
        howFeelingTV.setTypeface(tf);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.next_btn:
                calcAlgorithm();
                // calcAlgorithm must run first so that quest_res holds this tap's counts;
                // quest_res is null before the first tap.
                settingsActivity.openSignCompletionFragment(quest_res);

                break;
        }
    }

    private void calcAlgorithm() {
        // Each seek bar (progress 0, 1 or 2) adds to one element at either end;
        // the result is ordered wood, fire, earth, metal, water. The counts start from 0 on each
        // press, also on a second press before onPause has reset them.
        wood = fire = earth = metal = water = 0;

        // Example: happy at 0 and doubtful at 2 both add to fire, giving fire=2; the middle
        // position 1, or any other value, adds nothing.
        if(happySeekBar.getProgress() == 0)
            fire++;
        else if(happySeekBar.getProgress() == 2)
            wood++;

        if(doubtfulSeekBar.getProgress() == 0)
            metal++;
        else if(doubtfulSeekBar.getProgress() == 2)
            fire++;


        if(stormySeekBar.getProgress() == 0)
            earth++;
        else if(stormySeekBar.getProgress() == 2)
            water++;


        if(tiredSeekBar.getProgress() == 0)
            water++;
        else if(tiredSeekBar.getProgress() == 2)
            earth++;

        if(boredSeekBar.getProgress() == 0)
            wood++;
        else if(boredSeekBar.getProgress() == 2)
            metal++;


        Log.e("QuestFragment", "Wood = " + wood + " | fire = " + fire + " | earth = " + earth + " | meatal = " + metal + " | water = " + water);

        // A new array is made each time, so an array handed to the host earlier is not changed by
        // a later tap.
        quest_res = new int[]{wood,fire,earth, metal ,water};

    }

}
