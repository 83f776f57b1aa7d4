/*
 * Collects five mood slider readings and turns them into five element counts, which it hands to
 * the hosting RegisterActivity. The host is captured in onAttach, and the views are bound in
 * onCreateView through initUI. Pressing the next button runs calcAlgorithm, which fills quest_res
 * in the order wood, fire, earth, metal, water. That array is then passed to
 * openSignCompletionFragment. The counts are shared fields that calcAlgorithm rebuilds on each
 * press and onPause zeroes.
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

import com.weldarix.akashaapp.Activites.RegisterActivity;
import com.weldarix.akashaapp.R;

public class QuestinnaireFragment extends Fragment implements View.OnClickListener
{
    /**
     * Root of the inflated quest_frag layout. initUI finds every child view through it, so it must
     * be set before initUI runs.
     */
    private View v;
    private RegisterActivity registerActivity;
    private LinearLayout headerView;
    private Typeface tf;
    private String from;
    private Button nextBtn;
    private TextView howFeelingTV;

    /**
     * Five mood bars read by calcAlgorithm. Each one adds to at most one element count per press.
     */
    private SeekBar happySeekBar, doubtfulSeekBar, stormySeekBar, tiredSeekBar, boredSeekBar;

    //Arrays & Variables to save default result.
    private int wood=0, fire=0, earth=0, metal=0, water=0;

    //Array to important Signs Results
    private int[] quest_res;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false, since the fragment system adds the returned view to
        // the container itself.
        v = inflater.inflate(R.layout.quest_frag, container, false);
        initUI();
        return v;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast requires the host to be a RegisterActivity; any other host throws
        // ClassCastException at attach time. onResume and onClick both rely on this reference.
        registerActivity = (RegisterActivity) activity;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restores the questionnaire title each time the fragment becomes visible again.
        registerActivity.setTitle(getActivity().getResources().getString(R.string.quest));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        //Reset Results to 0
        wood=0;
        fire=0;
        earth=0;
        metal=0;
        water=0;
    }

    private void initUI()
    {
        // The bold font is read from the app's assets folder each time the view is created.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");
        headerView = (LinearLayout) v.findViewById(R.id.quest_header_view);
        nextBtn = (Button) v.findViewById(R.id.next_btn);
        howFeelingTV = (TextView) v.findViewById(R.id.howfeeling_tv);
        happySeekBar = (SeekBar) v.findViewById(R.id.happy_seekbar);
        doubtfulSeekBar = (SeekBar) v.findViewById(R.id.doubtful_seekbar);
        stormySeekBar = (SeekBar) v.findViewById(R.id.stormy_seekbar);
        tiredSeekBar = (SeekBar) v.findViewById(R.id.tired_seekbar);
        boredSeekBar = (SeekBar) v.findViewById(R.id.bored_seekbar);

        // Only the next button is wired to onClick. The bars are read on demand when it is pressed
        // rather than through change listeners.
        nextBtn.setOnClickListener(this);
        howFeelingTV.setTypeface(tf);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.next_btn:
                calcAlgorithm();
                // calcAlgorithm must run first, because it builds the quest_res array passed here,
                // which is still null before the first press.
                registerActivity.openSignCompletionFragment(quest_res);
                break;
        }
    }

    private void calcAlgorithm()
    {
        // Each bar only counts at its ends: progress 0 adds to one element, 2 adds to another, and
        // any other value adds nothing. For example, happy=0, doubtful=2 and the rest at 1 give
        // fire=2 and {0,2,0,0,0}. The counts start from 0 on each press, also on a second press
        // before onPause has reset them.
        wood = fire = earth = metal = water = 0;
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

        // The five counts are written to logcat at error level under the QuestFragment tag.
        Log.e("QuestFragment", "Wood = " + wood + " | fire = "
                    + fire + " | earth = " + earth + " | meatal = " + metal +
                    " | water = " + water);

        // A new array is made on each press, in the order wood, fire, earth, metal, water. Its
        // values sum to between 0 and 5, since each of the five bars adds at most one.
        quest_res = new int[]{wood, fire, earth, metal, water};
    }
}
