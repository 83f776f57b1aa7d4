/*
 * Shows a full-screen summary of the sessions a promo code unlocked, built from the JSON object
 * passed to the constructor. onCreate inflates the layout and finds the views, then calls
 * fillData. fillData walks the "sessions_data" array and sorts each session title into one of five
 * element lists through saveToList. It then writes a sentence built by getOpenedSessions into the
 * result text. The close button only dismisses the dialog.
 */
package com.weldarix.akashaapp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.weldarix.akashaapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoResultDialog extends Dialog {
    private Activity activity;
    private Typeface tf;
    private TextView congratTV, resultTV;
    private Button closeBtn;
    private List<String> fireEle, earthEle, wateEle, metalEle, woodEle;
    /**
     * Starts as ": " and grows as getOpenedSessions appends one count for each element list that
     * is not empty.
     */
    private String openedSessions = ": ";
    /**
     * Taken from the length of the "sessions" array, not from the number of entries in
     * "sessions_data".
     */
    private int noOfSessoions;
    private final String fireTag = "fire";
    private final String earthTag = "earth";
    private final String waterTag = "water";
    private final String metalTag = "metal";
    private final String woodTag = "wood";


    private JSONObject sessInfo;

    public PromoResultDialog(Activity activity, JSONObject sessionsInfo) {
        super(activity);
        this.activity = activity;
        this.sessInfo = sessionsInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Both sizes are set to MATCH_PARENT so the dialog window spans the screen, and the
        // transparent background leaves only the layout's own drawing visible.
        ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);
        setContentView(R.layout.congrats_dialog);
        setCancelable(true);
        tf = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        congratTV = (TextView) findViewById(R.id.dialog_congrats_title);
        resultTV = (TextView) findViewById(R.id.dialog_congrats_text);
        closeBtn = (Button) findViewById(R.id.close_btn);
        // fillData must run after resultTV is found, because it writes the summary into that view.
        fillData();
        congratTV.setTypeface(tf);
        resultTV.setTypeface(tf);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void fillData() {
        fireEle = new ArrayList<>();
        earthEle = new ArrayList<>();
        wateEle = new ArrayList<>();
        metalEle = new ArrayList<>();
        woodEle = new ArrayList<>();
        try {
            JSONArray sessNos = sessInfo.getJSONArray("sessions");
            noOfSessoions = sessNos.length();
            JSONArray sessData = sessInfo.getJSONArray("sessions_data");
            // Each entry must carry "title" and "element" strings. A missing key throws and ends
            // the loop, and the result text is then never set.
            for (int i = 0; i < sessData.length(); i++) {
                JSONObject sessObejct = sessData.getJSONObject(i);
                String title = sessObejct.getString("title");
                String element = sessObejct.getString("element");
                saveToList(element, title);
            }
            resultTV.setText("Great ! You have unlocked " + noOfSessoions + " sessions as follows " + getOpenedSessions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the element string against the five tags with case counting. Any other value falls
     * through the switch and the title is dropped.
     */
    private void saveToList(String ele, String title) {
        switch (ele) {
            case fireTag:
                fireEle.add(title);
                break;
            case earthTag:
                earthEle.add(title);
                break;
            case waterTag:
                wateEle.add(title);
                break;
            case metalTag:
                metalEle.add(title);
                break;
            case woodTag:
                woodEle.add(title);
                break;
        }
    }

    /**
     * Appends one "<count> in <Element> ," part for each list that is not empty, in the fixed
     * order fire, earth, water, metal, wood, with no comma after wood. For example, two fire
     * titles and one water title give ": 2 in Fire ,1 in Water ,".
     */
    private String getOpenedSessions() {
        if (fireEle.size() != 0)
            openedSessions = openedSessions + fireEle.size() + " in Fire ,";
        if (earthEle.size() != 0)
            openedSessions = openedSessions + earthEle.size() + " in Earth ,";
        if (wateEle.size() != 0)
            openedSessions = openedSessions + wateEle.size() + " in Water ,";
        if (metalEle.size() != 0)
            openedSessions = openedSessions + metalEle.size() + " in Metal ,";
        if (woodEle.size() != 0)
            openedSessions = openedSessions + woodEle.size() + " in Wood ";
        return openedSessions;
    }
}
