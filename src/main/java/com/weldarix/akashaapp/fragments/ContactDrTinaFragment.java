/*
 * Contact form shown inside SettingsActivity. On Send, onClick checks the name, email and message
 * in order and sets an error only on the first field that fails. When every check passes, it
 * stores the values and calls sendGmail. sendGmail builds a plain-text send intent to
 * CommonStrings.supportEmail and shows it through an app chooser. sendGmail reads the stored name
 * and email fields, so onClick must fill them before calling it.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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

public class ContactDrTinaFragment extends Fragment implements View.OnClickListener{

    private EditText nameET;
    private EditText gmailET;
    private EditText messageET;
    private Button sendBtn;

    private View v;


    /**
     * These are set in onClick just before sendGmail runs; sendGmail reads name and gmail from
     * here, not from its parameters.
     */
    private String name;
    private String gmail;
    private String message;
    private SettingsActivity settActivity;
    private Typeface tf;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.contact_drtina_frag, container, false);

        initUI();

        return v;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingsActivity; any other activity makes this cast throw
        // ClassCastException.
        settActivity = (SettingsActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title and the hidden edit button are reapplied on every resume.
        settActivity.setTitle(getResources().getString(R.string.contact_drtina));
        settActivity.hideEditButton();

    }

    /**
     * method to initialize all the UI elements
     * and set the click listeners on button and
     * set the given typeface.
     */
    private void initUI(){

        nameET = (EditText) v.findViewById(R.id.contact_name);
        gmailET = (EditText) v.findViewById(R.id.contact_gmail);
        messageET = (EditText) v.findViewById(R.id.contact_message);
        sendBtn = (Button) v.findViewById(R.id.contact_send_btn);

        tf = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/roboto_regular.ttf");

        nameET.setTypeface(tf);
        gmailET.setTypeface(tf);

        sendBtn.setTypeface(tf);

        sendBtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.contact_send_btn:
                // matches("") is true only for an empty string, so input made only of spaces
                // passes these checks.
                if(nameET.getText().toString().matches("") ){
                    nameET.setError("Please enter your name");

                }else if(gmailET.getText().toString().matches("")){

                    gmailET.setError("Please enter your gmail");

                }else if(messageET.getText().toString().matches("")){

                    messageET.setError("Please Enter your Message");

                }else if(!CommonMethods.isValidMail(gmailET.getText().toString())){

                    gmailET.setError("Please enter valid gmail");
                }else {
                    name = nameET.getText().toString();
                    gmail = gmailET.getText().toString();
                    message = messageET.getText().toString();

                    // The subject is the fixed prefix followed by the entered name.
                    sendGmail(getActivity(), "Akasha ContactUs - "+name, message);
                }
                break;
        }
    }

    /**
     * method to send email to the
     * support email address.
     * It will have two parameters for subject
     * and message body.
     * @param subject for Contact
     * @param text which will contain email content
     */
    public void sendGmail(Activity activity, String subject, String text)
    {
        // The body starts with a header giving the user's name and email, then a blank line, then
        // the message text.
        String textMessage = "ContactUs Email From User : "+name+" -- Email : "+gmail+" \n \n "+text;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {CommonStrings.supportEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, textMessage);

        try
        {
            // If no app can handle the chooser intent, ActivityNotFoundException is caught below.
            activity.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
        }
        catch (android.content.ActivityNotFoundException ex)
        {
            // Retries with the same extras plus a mailto: data URI; if this also fails, the
            // exception leaves the method uncaught.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.setData(Uri.parse("mailto:"));
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{CommonStrings.supportEmail});
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            i.putExtra(Intent.EXTRA_TEXT, textMessage);
            activity.startActivity(Intent.createChooser(i, "Choose an Email client :"));
        }
    }
}
