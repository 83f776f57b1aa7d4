/*
 * Support form shown inside SettingsActivity. On resume it sets the title, hides the edit button
 * and builds User_Data. A tap on send checks the name, email and message fields, copies them into
 * fields, and passes them to sendGmail, which builds a plain-text send intent.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.weldarix.akashaapp.Activites.SettingsActivity;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.CommonMethods;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.User_Data;

/**
 * Support contact form. It checks the fields and opens an email chooser addressed to
 * CommonStrings.supportEmail.
 */
public class SupportFragment extends Fragment implements View.OnClickListener {
    View v;
    private SettingsActivity settingsActivity;
    private EditText nameET,gmailET,messageET;
    private Button sendBtn;
    private Typeface tf;
    /**
     * Set just before sendGmail, which reads name and gmail from here rather than from its
     * arguments.
     */
    private String name,gmail,message;
    private User_Data user_data;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.contact_drtina_frag,container,false);
        initUI();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a SettingsActivity; onResume calls its
        // methods.
        settingsActivity = (SettingsActivity)activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        settingsActivity.setTitle(getActivity().getResources().getString(R.string.support));
        settingsActivity.hideEditButton();
        user_data = new User_Data(getActivity());
    }

    private void initUI(){
        nameET = (EditText)v.findViewById(R.id.contact_name);
        gmailET = (EditText)v.findViewById(R.id.contact_gmail);
        messageET = (EditText)v.findViewById(R.id.contact_message);
        sendBtn = (Button)v.findViewById(R.id.contact_send_btn);

        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        nameET.setTypeface(tf);
        gmailET.setTypeface(tf);
        sendBtn.setTypeface(tf);

        sendBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.contact_send_btn:
                // Reports only the first failing check, in this order: name, email, message, then
                // email format.
                if (nameET.getText().toString().matches(""))
                    nameET.setError("Please enter your name");
                else if (gmailET.getText().toString().matches(""))
                    gmailET.setError("Please enter your gmail");
                else if (messageET.getText().toString().matches(""))
                    messageET.setError("Please Enter your Message");
                else if (!CommonMethods.isValidMail(gmailET.getText().toString()))
                    gmailET.setError("Please enter valid gmail");
                else {
                    name = nameET.getText().toString();
                    gmail= gmailET.getText().toString();
                    message = messageET.getText().toString();
                    sendGmail(getActivity(), "Akasha ContactUs - " + name, message);
                }
                break;
        }
    }


    public void sendGmail(Activity activity, String subject, String text) {
        // Prefixes the body with the sender's name and email. For a name N, the subject built in
        // onClick is "Akasha ContactUs - N".
        text = "Asking for Support Email From User : " + name + " -- Email : " + gmail + " \n \n "+text;
        Intent gmailIntent = new Intent(android.content.Intent.ACTION_SEND);
        gmailIntent.setType("text/plain");
        gmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{CommonStrings.supportEmail});
        gmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        gmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

        // If no activity can handle the chooser, the catch path retries with a second intent that
        // also carries a mailto: URI.
        try {
            activity.startActivity(Intent.createChooser(gmailIntent, "Choose an Email client :"));
        } catch (android.content.ActivityNotFoundException ex) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.setType("text/plain");
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{CommonStrings.supportEmail});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        }

    }
}
