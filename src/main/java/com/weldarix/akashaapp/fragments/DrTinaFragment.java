/*
 * Shows a fixed biography screen inside AboutDrTinaActivity. onCreateView inflates the layout, and
 * initUI applies the bundled regular Roboto font to its single TextView and fills it with text set
 * in code. onResume sets the host's title each time the fragment returns to the foreground.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldarix.akashaapp.Activites.AboutDrTinaActivity;
import com.weldarix.akashaapp.R;

public class DrTinaFragment extends Fragment {

    private View v;

    private TextView aboutTV;

    private Typeface tf;

    private AboutDrTinaActivity aboutDrTinaActivity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.drtina_frag, container, false);

        initUI();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AboutDrTinaActivity; any other activity makes this cast throw
        // ClassCastException.
        aboutDrTinaActivity = (AboutDrTinaActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set on each resume, so it is restored whenever this fragment becomes
        // visible again.
        aboutDrTinaActivity.setTitle(getResources().getString(R.string.dr_tina));

    }

    private void initUI(){

        aboutTV = (TextView) v.findViewById(R.id.drtina_info_tv);

        // createFromAsset loads the font file from the app's assets on every view creation; if the
        // file cannot be loaded, it throws a RuntimeException.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");

        aboutTV.setTypeface(tf);

        // The biography lives in code, not in a string resource, so editing it means changing this
        // line. The trailing newlines leave blank lines after the last paragraph.
        aboutTV.setText("Mara is a practicing therapist, wellness coach, and author.\n" +
                "\n" +
                "Following an extremely challenging period in her own life, Mara began studying ancient and modern healing techniques. She integrated these methods with her experience as a therapist and focused on using her inner strength to transform her life.\n" +
                "\n" +
                "Her ability to thrive from the integrating positive practices, mindfulness and meditation, is what inspired Mara to develop Akasha, a Whole-Hearted Living app and to found Brightfield Wellness Co.\n" +
                "\n" +
                "Mara\u2019s ultimate goal is to inspire others to look within and build on existing strengths to cultivate their infinite potential and reshape their lives.\n" +
                "\n" +
                "Mara is a founding member of the Institute of Coaching Professional Association, a Harvard Medical School affiliate. She is also recognized as a Top Doctor by the International Association of Health Care Professionals. \n" +
                "\n\n\n\n\n");

    }
}
