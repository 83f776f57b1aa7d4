/*
 * Builds a full-screen rate prompt with a transparent background and sets one asset font on the
 * title, the text and both buttons. It then wires the controls. The close button and the close
 * layout only dismiss. Rate opens the store page and then saves its value, and Later saves its
 * value and then dismisses. Both writes go through one editor created in onCreate, and each is
 * committed at once.
 */
package com.weldarix.akashaapp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.CommonStrings;

/**
 * Asks the user to rate the app and records the choice in rateLaunchCounter. Closing without
 * choosing leaves the counter unchanged.
 */
public class RateAppDialog extends Dialog {
    private Activity activity;
    private Typeface tf;
    private TextView titleTV, rateTV;
    private Button rateBtn, laterBtn;
    private LinearLayout closeLay;
    private ImageButton closeBtn;
    private SharedPreferences sharedPreferences;
    /**
     * Created once in onCreate and reused by both the Rate and Later handlers.
     */
    private SharedPreferences.Editor editor;
    private int rateCounter;

    public RateAppDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Setting width and height to MATCH_PARENT makes the dialog window span the whole screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setContentView(R.layout.rateapp_dialog);
        setCancelable(true);
        tf = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        // The main preferences file named in CommonStrings is opened in private mode, and the rate
        // choice is written there.
        sharedPreferences = activity.getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        closeBtn = (ImageButton) findViewById(R.id.close_dialog_btn);
        closeLay = (LinearLayout) findViewById(R.id.close_dialog_lay);
        titleTV = (TextView) findViewById(R.id.dialog_rate_title);
        rateTV = (TextView) findViewById(R.id.dialog_rate_text);
        rateBtn = (Button) findViewById(R.id.rate_btn);
        laterBtn = (Button) findViewById(R.id.later_btn);
        titleTV.setTypeface(tf);
        rateTV.setTypeface(tf);
        rateBtn.setTypeface(tf);
        laterBtn.setTypeface(tf);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: URI points the store at this app's package name. With no store on
                // the phone nothing opens, and the choice is still kept.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + CommonStrings.packName)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed before the value is stored. The editor still exists
                // after the dismiss, so the commit still runs.
                dismiss();
                // Rating stores 44 and Later stores 0. Whatever reads rateLaunchCounter decides from
                // that value when to ask again.
                editor.putInt(CommonStrings.rateLaunchCounter, 44);
                editor.commit();
            }
        });
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the write is committed before dismissing, the reverse of the Rate handler's
                // order.
                editor.putInt(CommonStrings.rateLaunchCounter, 0);
                editor.commit();
                dismiss();
            }
        });
    }

}
