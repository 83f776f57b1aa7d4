/*
 * Shows the questionnaire outcome: the element counts passed in as arguments become a sentence
 * naming each non-zero element, plus a row of matching 55dp icons. The counts are read before the
 * view is inflated. setResultText then counts the named elements in elemNo, and setResultImages
 * depends on that count, so the text must be built before the icons. When every count is zero,
 * both the text and the icons fall back to Fire and Earth.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.akashaapp.Activites.SettingsActivity;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.User_Data;

public class Settings_CompletionFragment extends Fragment {

    View v;

    /**
     * Counts per element, copied from the argument array in the order wood, fire, earth, metal,
     * water; only zero versus non-zero matters here.
     */
    private int wood = 0;
    private int fire = 0;
    private int earth = 0;
    private int metal = 0;
    private int water = 0;
    /**
     * Number of elements named by setResultText; setResultImages reads it to choose between the
     * listed icons and the Fire and Earth fallback.
     */
    private int elemNo = 0;
    private int imageWidth,imageHeight;
    private int[] questRes;
    private User_Data userData;
    private TextView congratsTV,questResTV;
    private Typeface tf;
    private LinearLayout imageResLay;
    private SettingsActivity settingsActivity;

    /////LayoutParmes/////
    private LinearLayout.LayoutParams wrapParams, iconParams;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The fragment must be created with an int array under "qust_res" holding at least five
        // entries; missing arguments or a shorter array throw here.
        questRes = getArguments().getIntArray("qust_res");
        initResultElements(questRes);
        v = inflater.inflate(R.layout.completion_frag, container, false);

        userData = new User_Data(getActivity());

        initUI();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingsActivity, since onResume sets the title through it.
        settingsActivity = (SettingsActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the host title each time the fragment is shown.
        settingsActivity.setTitle(getActivity().getResources().getString(R.string.completion));
    }

    private void initUI(){
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");
        congratsTV = (TextView) v.findViewById(R.id.congrats_tv);
        questResTV = (TextView) v.findViewById(R.id.qust_result_tv);
        imageResLay = (LinearLayout) v.findViewById(R.id.image_res_lay);

        congratsTV.setTypeface(tf);
       // Text comes before images because setResultText sets elemNo, which setResultImages depends
       // on.
       setResultText();
            setResultImages();
    }

    private void initResultElements(int[] questResult){
        wood = questResult[0];
        fire = questResult[1];
        earth = questResult[2];
        metal = questResult[3];
        water = questResult[4];
    }

    private void setResultText(){
        StringBuilder resultString = new StringBuilder();
        // The string is HTML, so <br /> and <b> render as line breaks and bold once passed through
        // Html.fromHtml.
        resultString.append("From the questionnaire results, <br />  we recommend that you begin with <br /> the elements - ");

            if (wood != 0) {
                resultString.append("<b>Wood</b>");
                elemNo++;
            }
            if (fire != 0) {
                // Elements after the first are joined with " or "; for example, fire=1 and metal=2
                // give "<b>Fire</b> or <b>Metal</b>".
                resultString.append(elemNo > 0 ? " or <b>Fire</b>" : "<b>Fire</b>");
                elemNo++;
            }
            if (earth != 0) {
                resultString.append(elemNo > 0 ? " or <b>Earth</b>" : "<b>Earth</b>");
                elemNo++;
            }
            if (metal != 0) {
                resultString.append(elemNo > 0 ? " or <b>Metal</b>" : "<b>Metal</b>");
                elemNo++;
            }
            if (water != 0) {
                // Only water ends with " ."; a sentence that stops at an earlier element gets no
                // full stop.
                resultString.append(elemNo > 0 ? " or <b>Water</b> ." : "<b>Water</b> .");
                elemNo++;
            }

        if(elemNo == 0){
            // With no non-zero count, the text recommends Fire or Earth, matching the fallback
            // icons.
            resultString.append("<b>Fire</b> or <b>Earth</b>");
        }

        questResTV.setText(Html.fromHtml(resultString.toString()));
    }

    private void setResultImages(){

        wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each icon is a 55dp square, which is 110 px at density 2.0.
        iconParams = new LinearLayout.LayoutParams(dpToPx(getActivity(),55), dpToPx(getActivity(),55));
        // The right margin of 10 is in pixels, not dp.
        iconParams.setMargins(0, 0, 10, 0);

            if(elemNo != 0) {

                // Icons are added in the same order in which the text names the elements.
                if (wood != 0)
                    addWoodView(iconParams);
                if (fire != 0)
                    addFireView(iconParams);
                if (earth != 0)
                    addEarthView(iconParams);
                if (metal != 0)
                    addMetalView(iconParams);
                if (water != 0)
                    addWaterView(iconParams);
            }else  if(elemNo == 0){
                addFireView(iconParams);
                addEarthView(iconParams);
            }
    }

    private void addWoodView(LinearLayout.LayoutParams params){
        final ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.wood_icon);

        imageResLay.addView(imageView);
    }

    private void addFireView(LinearLayout.LayoutParams params){
        final ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.fire_icon);
        imageResLay.addView(imageView);
    }


    private void addEarthView(LinearLayout.LayoutParams params){
        final ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.earth_icon);
        imageResLay.addView(imageView);
    }



    private void addMetalView(LinearLayout.LayoutParams params){
        final ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.metal_icon);
        imageResLay.addView(imageView);
    }

    private void addWaterView(LinearLayout.LayoutParams params){
        final ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.water_icon);
        imageResLay.addView(imageView);
    }

    /**
     * applyDimension multiplies dp by the screen density and the cast drops the fraction, so 55dp
     * at density 1.5 gives 82 px.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
}
