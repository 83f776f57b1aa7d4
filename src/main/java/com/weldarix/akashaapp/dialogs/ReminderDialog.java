/*
 * Shows a full-screen prompt with a transparent background, holding a title, a text and Yes and No
 * buttons, all set in the same asset font. Yes dismisses the dialog and then starts
 * RemindersActivity from the host activity. No only dismisses. The dialog is cancelable, so Back
 * closes it just as No does.
 */
package com.weldarix.akashaapp.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import com.weldarix.akashaapp.Activites.RemindersActivity;
import com.weldarix.akashaapp.R;

public class ReminderDialog extends Dialog {
    private Activity activity;
    private Typeface tf;
    private TextView titleTV, textTV;
    private Button yesBtn, noBtn;

    public ReminderDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT on both sides makes the window fill the screen. The cast works because a
        // Window's attributes are WindowManager.LayoutParams.
        ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);
        setContentView(R.layout.reminder_dialog);
        setCancelable(true);
        tf = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        titleTV = (TextView) findViewById(R.id.dialog_reminder_title);
        textTV = (TextView) findViewById(R.id.dialog_reminder_text);
        yesBtn = (Button) findViewById(R.id.yes_btn);
        noBtn = (Button) findViewById(R.id.no_btn);
        titleTV.setTypeface(tf);
        textTV.setTypeface(tf);
        yesBtn.setTypeface(tf);
        noBtn.setTypeface(tf);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The host activity is the Intent's context, so the new screen opens on top of it
                // after the dialog has gone.
                Intent reminderIntent = new Intent(activity, RemindersActivity.class);
                activity.startActivity(reminderIntent);
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
