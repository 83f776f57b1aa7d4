/*
 * Shows the user's profile in an editable form and sends changes to AppLinks.editProfile. onResume
 * reads the auth values from shared preferences and the profile from User_Data, then fills the
 * form. The date picker and gender popup write back into the form, and the date picker also sets
 * the static dob string. Pressing save runs isAllInputsEntered, which checks the fields in a fixed
 * order and builds jsonObject; postEditedData then posts it with the auth values as headers. On a
 * 200 reply the fields are locked again and updateStoredData copies the sent values into
 * User_Data.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.weldarix.akashaapp.Activites.SettingsActivity;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.dialogs.CustomProgDialog;
import com.weldarix.akashaapp.network.ConnectionDetector;
import com.weldarix.akashaapp.utilites.AppLinks;
import com.weldarix.akashaapp.utilites.CommonMethods;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.User_Data;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditProfileFragment extends Fragment implements View.OnClickListener {
    private View v;
    private EditText firstNameET, lastNameET, emailAddressET, pswET, confirmPswET;

    private LinearLayout birthdayLay;
    /**
     * Static so that the static SelectDateFragment can set it; it holds the birthday as it will be
     * sent, day-month-year.
     */
    private static String dob;
    /**
     * Static for the same reason as dob; they point at the views found by the most recent initUI
     * call.
     */
    private static TextView dayTV, monthTV, yearTV;
    private TextView genderTV, genderTitleTV;

    private Button saveEditBtn;
    private Typeface tf;
    private ConnectionDetector cd;
    private ProgressDialog progressDialog;
    private CustomProgDialog customProgDialog;
    private ImageView confirmPswIV, validPswIV;
    private LinearLayout layoutOfPopup;
    private ListView popupListView;
    private PopupWindow popupMessage;
    private View Popup;
    private String[] gender_arr;
    /**
     * Tracks whether the form is editable; enableFields and disableFields flip it and choose the
     * text colours from it.
     */
    private boolean enabled = false;
    private SharedPreferences sharedprefer;
    private SettingsActivity settActivity;
    private User_Data userData;
    /**
     * Rebuilt on every save attempt by isAllInputsEntered; postEditedData sends it and
     * updateStoredData reads it back after a 200 reply.
     */
    private JsonObject jsonObject;
    private static final String PASSWORD_PATTERN =
            "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{8,20})";
    /**
     * Loaded by getUserData on each resume and sent as request headers by postEditedData.
     */
    private String accessToken, client, uid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initUI looks up every view inside v, so v must be inflated before it runs.
        v = inflater.inflate(R.layout.editprofile_frag, container, false);
        cd = new ConnectionDetector(getActivity());
        initUI();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingsActivity; attaching to any other activity throws
        // ClassCastException here.
        settActivity = (SettingsActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        settActivity.setTitle(getResources().getString(R.string.profile));
        settActivity.showEditButton();
        // Profile and tokens are reloaded on every resume, so fillData overwrites any unsaved
        // edits when the user comes back to the screen.
        userData = new User_Data(getActivity());
        getUserData();
        fillData();
    }
    /******* UserData  from sharedPreferences ************/

    private void getUserData() {
        sharedprefer = getActivity().getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        // Missing keys give empty strings, and those are then sent as empty header values.
        accessToken = sharedprefer.getString(CommonStrings.access_token, "");
        client = sharedprefer.getString(CommonStrings.client, "");
        uid = sharedprefer.getString(CommonStrings.uid, "");
        Log.e("SettingsActivity", "User Data : " + uid);
    }
    /******* Init UI elements ************/

    private void initUI() {
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        progressDialog = CommonMethods.createProgressDialog(getActivity());
        customProgDialog = new CustomProgDialog(getActivity());
        firstNameET = (EditText) v.findViewById(R.id.editprofile_firstname_et);
        lastNameET = (EditText) v.findViewById(R.id.editprofile_lastname_et);
        emailAddressET = (EditText) v.findViewById(R.id.editprofile_email_address_et);
        pswET = (EditText) v.findViewById(R.id.editprofile_signup_psw_et);
        confirmPswET = (EditText) v.findViewById(R.id.editprofile_confirm_psw_et);
        validPswIV = (ImageView) v.findViewById(R.id.editprofile_valid_psw_iv);
        confirmPswIV = (ImageView) v.findViewById(R.id.editprofile_confirm_psw_iv);
        genderTV = (TextView) v.findViewById(R.id.editprofile_gender_tv);
        genderTitleTV = (TextView) v.findViewById(R.id.editprofile_gender_title_tv);

        dayTV = (TextView) v.findViewById(R.id.editprofile_day_tv);
        monthTV = (TextView) v.findViewById(R.id.editprofile_month_tv);
        yearTV = (TextView) v.findViewById(R.id.editprofile_year_tv);
        birthdayLay = (LinearLayout) v.findViewById(R.id.editprofile_birthday_layout);
        saveEditBtn = (Button) v.findViewById(R.id.editprofile_save_btn);
        firstNameET.setTypeface(tf);
        lastNameET.setTypeface(tf);
        emailAddressET.setTypeface(tf);
        pswET.setTypeface(tf);
        confirmPswET.setTypeface(tf);
        genderTV.setTypeface(tf);
        genderTitleTV.setTypeface(tf);

        saveEditBtn.setTypeface(tf);
        dayTV.setTypeface(tf);
        monthTV.setTypeface(tf);
        yearTV.setTypeface(tf);

        firstNameET.setHintTextColor(Color.parseColor("#A0A0A0"));
        lastNameET.setHintTextColor(Color.parseColor("#A0A0A0"));
        emailAddressET.setHintTextColor(Color.parseColor("#A0A0A0"));
        pswET.setHintTextColor(Color.parseColor("#A0A0A0"));
        confirmPswET.setHintTextColor(Color.parseColor("#A0A0A0"));

        pswET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Any change to the password resets the match icon, because the confirmation may
                // no longer match.
                confirmPswIV.setImageResource(R.drawable.confirm_circle);
                // With an empty password the validity icon is left as it was.
                if (!pswET.getText().toString().matches("")) {
                    if (isValidPassword(pswET.getText().toString())) {
                        validPswIV.setImageResource(R.drawable.confirm_circle_highlighted);
                    } else {
                        validPswIV.setImageResource(R.drawable.confirm_circle);
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        confirmPswET.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The match icon is only updated while the password field has text.
                if (!pswET.getText().toString().matches("")) {
                    String conPsw = confirmPswET.getText().toString();
                    if (conPsw.equals(pswET.getText().toString())) {
                        confirmPswIV.setImageResource(R.drawable.confirm_circle_highlighted);
                    } else {
                        confirmPswIV.setImageResource(R.drawable.confirm_circle);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        dayTV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the day label opens the date picker, as tapping the birthday row does
                // in onClick.
                if (hasFocus) {
                    DialogFragment newFragment = new SelectDateFragment();
                    newFragment.show(getActivity().getFragmentManager(), "DatePicker");
                }
            }
        });

        genderTV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    // showPopup must run first, because it creates the popupMessage that is shown
                    // here.
                    showPopup();
                    popupMessage.showAsDropDown(genderTV, -57, 10);
                }
            }
        });

        // The click handlers are dispatched by view id in onClick.
        birthdayLay.setOnClickListener(this);
        genderTV.setOnClickListener(this);
        saveEditBtn.setOnClickListener(this);
    }
    /******* Fill Data ************/

    private void fillData() {
        firstNameET.setText(userData.getFirst_name());
        lastNameET.setText(userData.getLast_name());
        // Stored values other than female, male or others leave the gender label unchanged.
        if (userData.getGender().equals("female")) {
            genderTV.setText("Female");
        } else if (userData.getGender().equals("male")) {
            genderTV.setText("Male");
        } else if (userData.getGender().equals("others")) {
            genderTV.setText("Others");
        }
        // The stored date must have three dash-separated parts, year first, or indexing birthArr
        // throws; for example 1990-03-05 fills 1990, 03 and 05.
        String[] birthArr = userData.getDob().split("-");
        yearTV.setText(birthArr[0]);
        monthTV.setText(birthArr[1]);
        dayTV.setText(birthArr[2]);
        // What is sent is the date shown, day first, until another is picked.
        dob = birthArr[2] + "-" + birthArr[1] + "-" + birthArr[0];
        emailAddressET.setText(userData.getEmail());
        pswET.setText("F1234567f");
        confirmPswET.setText("F1234567f");
        Log.e("EditProfile", "Gender : " + userData.getGender() + " BirthDate : " + userData.getDob());
    }
    /******* Show gender Popup ************/

    private void showPopup() {
        Popup = new View(getActivity());
        Popup = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gender_popup, null);
        layoutOfPopup = (LinearLayout) Popup.findViewById(R.id.trips_popup);
        // Touching the popup layout closes it; returning false leaves the touch unconsumed.
        layoutOfPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupMessage.dismiss();
                return false;
            }
        });
        // A new popup is built on every open, as wide as the gender label.
        popupMessage = new PopupWindow(layoutOfPopup, genderTV.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        // The whole inflated layout replaces the content view passed to the constructor.
        popupMessage.setContentView(Popup);
        initPopUpElements();
        // Outside touches and focus let the popup close when the user taps elsewhere.
        popupMessage.setOutsideTouchable(true);
        popupMessage.setFocusable(true);
    }

    private void initPopUpElements() {
        // The label chosen here is what isAllInputsEntered maps to a code, so the array entries
        // must read Male or Others exactly to be sent as m or o.
        gender_arr = getActivity().getResources().getStringArray(R.array.gender_types);
        popupListView = (ListView) Popup.findViewById(R.id.trips_status_list);
        popupListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.gender_popup_list_item, gender_arr));
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupMessage.dismiss();
                genderTV.setTextColor(Color.parseColor("#47A89A"));
                // Shows the chosen label in the accent colour.
                genderTV.setText(gender_arr[position]);
                // Moves focus to the email field, so a later focus on the gender label fires its
                // listener and opens the popup again.
                emailAddressET.requestFocus();
            }
        });
    }
    /******* Validate password ************/

    public boolean isValidPassword(final String password) {
        // Requires at least one digit, one lowercase letter and one uppercase letter, no
        // whitespace, and a length of 8 to 40; for example abcDEF12 passes, while abcdef12 fails
        // for lack of an uppercase letter.
        final Pattern PASSWORD_RULE = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,40}$");

        Matcher matcher = PASSWORD_RULE.matcher(password);
        return matcher.matches();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.editprofile_birthday_layout:
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getActivity().getFragmentManager(), "DatePicker");
                break;
            case R.id.editprofile_gender_tv:
                showPopup();
                popupMessage.showAsDropDown(genderTV, -57, 10);
                break;
            case R.id.editprofile_save_btn:
                // The progress dialog is shown only after validation passes; postEditedData or its
                // callback dismisses it.
                if (isAllInputsEntered()) {
                    customProgDialog.show();
                    postEditedData();

                }
                break;
        }
    }

    /******** enable / disable fields   ********/
    public void enableFields() {
        // Acts as a toggle: called while the form is already enabled, it disables it instead.
        if (!enabled) {
            firstNameET.setEnabled(true);
            lastNameET.setEnabled(true);
            birthdayLay.setEnabled(true);
            genderTV.setEnabled(true);
            emailAddressET.setEnabled(true);
            saveEditBtn.setEnabled(true);

            firstNameET.setTextColor(Color.parseColor("#62C2B8"));
            lastNameET.setTextColor(Color.parseColor("#62C2B8"));
            genderTV.setTextColor(Color.parseColor("#62C2B8"));
            emailAddressET.setTextColor(Color.parseColor("#62C2B8"));
            dayTV.setTextColor(Color.parseColor("#62C2B8"));
            monthTV.setTextColor(Color.parseColor("#62C2B8"));
            yearTV.setTextColor(Color.parseColor("#62C2B8"));
            enabled = true;
        } else {
            disableFields();
        }

    }

    /**
     * Also a toggle: called while the form is disabled, it enables it.
     */
    public void disableFields() {
        if (enabled) {
            firstNameET.setEnabled(false);
            lastNameET.setEnabled(false);
            birthdayLay.setEnabled(false);
            genderTV.setEnabled(false);
            emailAddressET.setEnabled(false);
            saveEditBtn.setEnabled(false);
            firstNameET.setTextColor(Color.parseColor("#4D4D4D"));
            lastNameET.setTextColor(Color.parseColor("#4D4D4D"));
            genderTV.setTextColor(Color.parseColor("#4D4D4D"));
            emailAddressET.setTextColor(Color.parseColor("#4D4D4D"));
            dayTV.setTextColor(Color.parseColor("#4D4D4D"));
            monthTV.setTextColor(Color.parseColor("#4D4D4D"));
            yearTV.setTextColor(Color.parseColor("#4D4D4D"));
            enabled = false;
        } else {
            enableFields();
        }
    }
    /******* Pick Date ************/

    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date, not on the birthday shown.
            final Calendar c = Calendar.getInstance();
            int yy = c.get(Calendar.YEAR);
            int mm = c.get(Calendar.MONTH);
            int dd = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            // DatePicker months are zero-based, so the month is shifted by one; picking 21 July
            // 2001 gives mm 6, and dob becomes 21-7-2001.
            populateSetDate(yy, mm + 1, dd);
        }

        /**
         * Sets dob as day-month-year with no zero padding, for example 5-3-1990, as the server
         * takes it; the stored value is year-month-day.
         */
        public void populateSetDate(int year, int month, int day) {

            // Picked dates are drawn in the grey used by disableFields, whatever the current edit
            // state.
            dayTV.setTextColor(Color.parseColor("#4D4D4D"));
            monthTV.setTextColor(Color.parseColor("#4D4D4D"));
            yearTV.setTextColor(Color.parseColor("#4D4D4D"));

            dayTV.setText("" + day);
            monthTV.setText("" + month);
            yearTV.setText("" + year);
            /********************* Date of Birth preparation   ****************************/
            dob = day + "-" + month + "-" + year;
        }
    }
    /******* Validate inputs and prepare profile data ************/

    private boolean isAllInputsEntered() {
        // Checks run in order and stop at the first failure, which shows its own error; only when
        // every check passes is the body filled and true returned.
        boolean valid = false;
        // A fresh object each time means a failed check leaves jsonObject empty.
        jsonObject = new JsonObject();
        // matches("") is true only for empty text, so text made only of spaces passes this check.
        if (firstNameET.getText().toString().matches("")) {
            firstNameET.setError("Please enter your first name");

        } else if (lastNameET.getText().toString().matches("")) {
            lastNameET.setError("Please enter your last name");
        } else if (dayTV.getText().equals("DD")) {
            Toast.makeText(getActivity(), "Please enter your birthdate", Toast.LENGTH_LONG).show();
        } else if (emailAddressET.getText().toString().matches("")) {
            emailAddressET.setError("Please enter your email address");
        } else if (pswET.getText().toString().matches("")) {
            pswET.setError("Please enter password");
        } else if (confirmPswET.getText().toString().matches("")) {
            confirmPswET.setError("Please enter password again");
        } else if (!CommonMethods.isValidMail(emailAddressET.getText().toString())) {
            emailAddressET.setError("Please enter a valid email");
        } else if (!isValidPassword(pswET.getText().toString())) {
            pswET.setError("passsword must contaib at least 8 characters, one letter,one digit ");
        } else if (!pswET.getText().toString().equals(confirmPswET.getText().toString())) {
            Toast.makeText(getActivity(), "The Passwords don't matche", Toast.LENGTH_LONG).show();
        } else {
            jsonObject.addProperty("first_name", firstNameET.getText().toString());
            jsonObject.addProperty("last_name", lastNameET.getText().toString());
            // "Male" is sent as "m", "Others" as "o" and any other label as "f".
            if (genderTV.getText().toString().equals("Male")) {
                jsonObject.addProperty("gender", "m");
            } else if (genderTV.getText().toString().equals("Others")) {
                jsonObject.addProperty("gender", "o");
            } else {
                jsonObject.addProperty("gender", "f");
            }

            // dob comes from fillData or from the last date picked, day first.
            jsonObject.addProperty("birthday", dob);
            jsonObject.addProperty("email", emailAddressET.getText().toString());
            // device_id and platform are added from stored data, not from the form.
            jsonObject.addProperty("device_id", userData.getDeviceId());
            jsonObject.addProperty("platform", "android");
            valid = true;
        }

        return valid;
    }

    /******** cal edit Api   ********/


    private void postEditedData() {
        // With no connection the request is skipped, and the dialog shown in onClick is closed in
        // the else branch.
        if (cd.isConnectingToInternet()) {
            Ion.with(getActivity())
                    .load(AppLinks.editProfile)
                    .setHeader("access-token", accessToken)
                    .setHeader("client", client)
                    .setHeader("uid", uid)
                    .setJsonObjectBody(jsonObject)
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            // Runs for every outcome, so the progress dialog shown in onClick is
                            // closed whether the request fails or succeeds. Status codes other
                            // than 200, 401 and 422 show no message. The toasts use settActivity,
                            // as getActivity() is null once the user has left the profile.
                            customProgDialog.dismiss();
                            if (e != null) {
                                Toast.makeText(settActivity, CommonStrings.somethingWrong, Toast.LENGTH_LONG).show();
                            } else {
                                // The HTTP status is read from the response headers; the body
                                // string is not used.
                                int resultCode = result.getHeaders().code();
                                if (resultCode == 200) {
                                    Toast.makeText(settActivity, CommonStrings.profileUpdated, Toast.LENGTH_LONG).show();
                                    // Locks the form again after a successful save; this assumes
                                    // the form was enabled, since disableFields toggles.
                                    disableFields();
                                    // Runs only on 200, so User_Data keeps its old values when the
                                    // server refuses the edit.
                                    updateStoredData();
                                } else if (resultCode == 401) {
                                    Toast.makeText(settActivity, CommonStrings.invalidUpdate, Toast.LENGTH_LONG).show();
                                } else if (resultCode == 422) {
                                    Toast.makeText(settActivity, CommonStrings.unProcessable, Toast.LENGTH_LONG).show();

                                }
                            }
                        }

                    });
        } else {
            // Closes the dialog shown in onClick, because no callback will run.
            customProgDialog.dismiss();
            Toast.makeText(getActivity(), CommonStrings.checkInternet, Toast.LENGTH_LONG).show();
        }
    }

    private void updateStoredData() {
        // Reads from jsonObject, which still holds the body built by the latest isAllInputsEntered
        // call.
        userData.setFirst_name(jsonObject.get("first_name").getAsString());
        userData.setLast_name(jsonObject.get("last_name").getAsString());
        // Stored as the server returns it: birthday year-month-day, gender "male", "female" or "others".
        userData.setDob(yearTV.getText().toString() + "-" + monthTV.getText().toString() + "-" + dayTV.getText().toString());

        userData.setEmail(jsonObject.get("email").getAsString());
        String gender = jsonObject.get("gender").getAsString();
        // Turns the codes back into words; for example o becomes others, and any code other than m
        // or o becomes female.
        userData.setGender(gender.equals("m") ? "male" : gender.equals("o") ? "others" : "female");

        // Changes stay in memory in User_Data until this call.
        userData.saveUpdatedProfile();
    }


}
