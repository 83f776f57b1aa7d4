/*
 * Shows the questionnaire result screen inside RegisterActivity. onCreateView reads the five-value
 * "qust_res" array into per-element fields, inflates the layout, then builds a bold HTML sentence
 * naming each nonzero element and adds a matching icon for each. If all five values are zero, both
 * the text and the icons fall back to Fire and Earth. setResultText must run before
 * setResultImages, because it counts the named elements into elemNo and setResultImages reads that
 * count. The button opens MainActivity in a fresh task and finishes the host activity.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.Activites.RegisterActivity;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.User_Data;

public class CompletionFragment extends Fragment implements View.OnClickListener {
    private TextView congratsTV;
    private TextView questResTV;
    private LinearLayout imageResLay;
    private LinearLayout.LayoutParams wrapParams;
    private LinearLayout.LayoutParams iconParams;
    private Button beginSessionBtn;

    View v;

    private RegisterActivity registerActivity;
    private User_Data userData;

    private Typeface tf;

    /**
     * Expected order is wood, fire, earth, metal, water; only whether each value is zero or
     * nonzero affects the screen.
     */
    private int[] questRes;

    private int wood = 0;
    private int fire = 0;
    private int earth = 0;
    private int metal = 0;
    private int water = 0;

    /**
     * Incremented once per element named in the text; zero afterwards means the Fire and Earth
     * fallback applies.
     */
    private int elemNo = 0;

    private int imageWidth;
    private int imageHeight;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The arguments must hold an int array under "qust_res" with at least five entries, or the
        // read or the indexing below throws.
        questRes = getArguments().getIntArray("qust_res");

        // The element fields are filled before initUI, because both result builders read them.
        initResultElements(questRes);
        v = inflater.inflate(R.layout.completion_frag, container, false);
        userData = new User_Data(getActivity());
        initUI();

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a RegisterActivity; any other activity makes this cast throw
        // ClassCastException.
        registerActivity = (RegisterActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        registerActivity.setTitle(getActivity().getResources().getString(R.string.completion));
    }

    /**
     * method to initialize all the UI elements and
     * set given typeface and click listener.
     */
    private void initUI() {

        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");

        congratsTV = (TextView) v.findViewById(R.id.congrats_tv);
        questResTV = (TextView) v.findViewById(R.id.qust_result_tv);
        imageResLay = (LinearLayout) v.findViewById(R.id.image_res_lay);
        beginSessionBtn = (Button) v.findViewById(R.id.begin_session_btn);

        congratsTV.setTypeface(tf);

        // The order matters: setResultText sets elemNo, which setResultImages uses to choose
        // between listed icons and the fallback.
        setResultText();
        setResultImages();

        beginSessionBtn.setOnClickListener(this);
    }

    /**
     * method to initialize the element values
     * for questionnaire result.
     *
     * @param questResult which will contain the
     *                    questionnaire result data and
     *                    initialize the values accordingly.
     */
    private void initResultElements(int[] questResult) {

        wood = questResult[0];
        fire = questResult[1];
        earth = questResult[2];
        metal = questResult[3];
        water = questResult[4];
    }

    /**
     * method to set the result text for questionnaire results
     * according to the values supplied.
     */
    private void setResultText() {

        StringBuilder resultString = new StringBuilder();

        String startText = "From the questionnaire results, <br />"+
                " we recommend that you begin with <br />" +
                " the elements - ";

        resultString.append(startText);

        // Each nonzero element appends its bold name and bumps elemNo; for example {0,2,0,1,0}
        // yields "<b>Fire</b> or <b>Metal</b>" with elemNo 2.
        if(wood != 0){

            resultString.append("<b>Wood</b>");
            elemNo++;
        }
        // " or " only goes between elements, not before the first one
        if(fire != 0){
            resultString.append(elemNo > 0 ? " or <b>Fire</b>" : "<b>Fire</b>");
            elemNo++;
        }
        if(earth != 0){
            resultString.append(elemNo > 0 ? " or <b>Earth</b>" : "<b>Earth</b>");
            elemNo++;
        }
        if(metal != 0){
            resultString.append(elemNo > 0 ? " or <b>Metal</b>" : "<b>Metal</b>");
            elemNo++;
        }
        if(water != 0){
            // The closing " ." is added only when Water is named.
            resultString.append(elemNo > 0 ? " or <b>Water</b> ." : "<b>Water</b> .");
            elemNo++;
        }
        // No nonzero element: the text recommends Fire or Earth, and elemNo stays 0 for
        // setResultImages.
        if(elemNo == 0){
            resultString.append("<b>Fire</b> or <b>Earth</b>");
        }



        // Html.fromHtml turns the <b> and <br /> tags into bold spans and line breaks.
        questResTV.setText(Html.fromHtml(resultString.toString()));
    }

    /**
     * Method to set the result Images for the questionnaire
     * results according the values supplied.
     */
    private void setResultImages() {

        wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each icon is 55dp square, converted to pixels for this screen; at density 2.0 that is
        // 110 by 110 px.
        iconParams = new LinearLayout.LayoutParams(dpToPx(getActivity(), 55), dpToPx(getActivity(), 55));

        // setMargins takes pixels, so the 10 px right gap is not scaled by density.
        iconParams.setMargins(0, 0, 10, 0);

        // Icons are added in the same fixed order as the names in the text, and all share one
        // params object.
        if(elemNo != 0) {
            if (wood != 0) {

                addWoodView(iconParams);
            }
            if (fire != 0) {
                addFireView(iconParams);
            }
            if (earth != 0) {
                addEarthView(iconParams);
            }
            if (metal != 0) {
                addMetalView(iconParams);
            }

            if (water != 0) {
                addWaterView(iconParams);
            }
        }else if(elemNo==0){

            // The fallback icons match the fallback Fire or Earth text.
            addFireView(iconParams);
            addEarthView(iconParams);
        }
    }

    /**
     * Each add method creates one ImageView with the shared params and the element's drawable,
     * then appends it after any icons already in imageResLay.
     */
    private void addWoodView(LinearLayout.LayoutParams params){

        ImageView image = new ImageView(getActivity());
        image.setLayoutParams(params);
        image.setImageResource(R.drawable.wood_icon);


        imageResLay.addView(image);

    }

    private void addFireView(LinearLayout.LayoutParams params) {

        ImageView image = new ImageView(getActivity());
        image.setLayoutParams(params);
        image.setImageResource(R.drawable.fire_icon);


        imageResLay.addView(image);

    }

    private void addEarthView(LinearLayout.LayoutParams params) {

        ImageView image = new ImageView(getActivity());
        image.setLayoutParams(params);
        image.setImageResource(R.drawable.earth_icon);


        imageResLay.addView(image);

    }

    private void addMetalView(LinearLayout.LayoutParams params) {

        ImageView image = new ImageView(getActivity());
        image.setLayoutParams(params);
        image.setImageResource(R.drawable.metal_icon);


        imageResLay.addView(image);


    }

    private void addWaterView(LinearLayout.LayoutParams params) {

        ImageView image = new ImageView(getActivity());
        image.setLayoutParams(params);

        image.setImageResource(R.drawable.water_icon);

        imageResLay.addView(image);
    }



    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.begin_session_btn:
                Intent complIntent = new Intent(getActivity(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the existing task, so Back from
                // MainActivity does not return to this registration flow.
                complIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                complIntent.putExtra("from","signup");
                startActivity(complIntent);
                getActivity().finish();
                break;
        }

    }

    /**
     * applyDimension multiplies the dp value by the display density, and the int cast truncates;
     * 55dp at density 1.5 gives 82.5, which becomes 82 px.
     */
    public static int dpToPx(Context context, float valueInDp) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }
}
