/*
 * Collects sign-up details, checks them, and prepares a JSON body for the auth endpoint. A tap on
 * the create-account button runs isAllInputsEntered, which rebuilds jsonObject from the fields.
 * The Google Cloud Messaging registration id is then added as "device_id", on a background task
 * the first time, and the hosting RegisterActivity is asked to start its terms screen with code
 * 111. postSignupData posts jsonObject as last built, so it depends on an earlier successful
 * isAllInputsEntered. On a 200 reply it stores the user data and auth headers in the "userData"
 * preferences. A static date-picker dialog writes the chosen birthday into static fields that the
 * fragment reads.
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
import android.os.AsyncTask;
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

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.weldarix.akashaapp.Activites.RegisterActivity;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.dialogs.CustomProgDialog;
import com.weldarix.akashaapp.utilites.AppLinks;
import com.weldarix.akashaapp.utilites.CommonMethods;
import com.weldarix.akashaapp.utilites.CommonStrings;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends Fragment implements View.OnClickListener{

    private RegisterActivity registerActivity;
    private String sharedname="userData";
    /**
     * Static so that the static SelectDateFragment can write the picked date into them; they point
     * at the views of the instance that most recently ran initUI.
     */
    private static TextView dayTV,monthTV,yearTV;
    private LinearLayout birthdayLay,layoutOfPopup;
    private View Popup;
    private ListView popupListView;
    private String[] gender_arr ;
    private EditText firstNameET,lastNameET,emailAddressET,pswET,confirmPswET;
    private Button createAccBtn;
    /**
     * Request body, replaced by each call to isAllInputsEntered and filled only when every check
     * passes; device_id is added afterwards, and postSignupData sends it.
     */
    private JsonObject jsonObject;
    private TextView genderTV,genderTitleTV;
    private PopupWindow popupMessage;
    private SharedPreferences sharedPreferences;
    private CustomProgDialog customProgDialog;
    private TimeZone tz;
    private Typeface tf;
    /**
     * Set only by SelectDateFragment.populateSetDate as day-month-year without zero padding, and
     * null until a date is picked.
     */
    private static String dob;
    private ImageView confirmPswIV,validPswIV;
    private ProgressDialog progressDialog;
    private View v;
    private static final String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%]).{8,20})";
    private GoogleCloudMessaging gcm;
    /**
     * GCM registration id: null until getDeviceID registers, and still null if registration
     * throws.
     */
    private String regid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // v must be assigned before initUI, because initUI looks up every view through it.
        v = inflater.inflate(R.layout.signup_frag,container,false);
        initUI();
        // Read once per view creation; its ID is sent as "timezone".
        tz = TimeZone.getDefault();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a RegisterActivity; onResume and the click
        // handlers rely on this reference.
        registerActivity = (RegisterActivity)activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerActivity.setTitle(getResources().getString(R.string.signup));
    }

    private void initUI() {
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        progressDialog = CommonMethods.createProgressDialog(getActivity());
        customProgDialog = new CustomProgDialog(getActivity());

        firstNameET = (EditText)v.findViewById(R.id.firstname_et);
        lastNameET = (EditText)v.findViewById(R.id.lastname_et);
        emailAddressET = (EditText)v.findViewById(R.id.email_address_et);
        pswET = (EditText)v.findViewById(R.id.signup_psw_et);
        confirmPswET = (EditText)v.findViewById(R.id.confirm_psw_et);
        validPswIV = (ImageView)v.findViewById(R.id.valid_psw_iv);
        confirmPswIV = (ImageView)v.findViewById(R.id.confirm_psw_iv);
        genderTV = (TextView)v.findViewById(R.id.gender_tv);
        genderTitleTV = (TextView)v.findViewById(R.id.gender_title_tv);
        dayTV = (TextView)v.findViewById(R.id.day_tv);
        monthTV = (TextView)v.findViewById(R.id.month_tv);
        yearTV = (TextView)v.findViewById(R.id.year_tv);
        birthdayLay = (LinearLayout)v.findViewById(R.id.birthday_layout);
        createAccBtn = (Button)v.findViewById(R.id.creat_account_btn);
        firstNameET.setTypeface(tf);
        lastNameET.setTypeface(tf);
        emailAddressET.setTypeface(tf);
        pswET.setTypeface(tf);
        confirmPswET.setTypeface(tf);
        genderTV.setTypeface(tf);
        genderTitleTV.setTypeface(tf);
        createAccBtn.setTypeface(tf);
        dayTV.setTypeface(tf);
        monthTV.setTypeface(tf);
        yearTV.setTypeface(tf);
        firstNameET.setHintTextColor(Color.parseColor("#A0A0A0"));
        lastNameET.setHintTextColor(Color.parseColor("#A0A0A0"));
        emailAddressET.setHintTextColor(Color.parseColor("#A0A0A0"));
        pswET.setHintTextColor(Color.parseColor("#A0A0A0"));
        confirmPswET.setHintTextColor(Color.parseColor("#A0A0A0"));

        // Any edit to the password dims the confirm icon. If the password is non-empty, both icons
        // are dimmed, so an earlier match stays cleared until the confirm field is edited again.
        pswET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                confirmPswIV.setImageResource(R.drawable.confirm_circle);
                if (!pswET.getText().toString().matches(""))
                    hidePSWIcons();
            }
        });

        // Both icons are highlighted only when the confirm text equals a non-empty password. With
        // an empty password the icons are left unchanged.
        confirmPswET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!pswET.getText().toString().matches("")) {
                    String conPsw = confirmPswET.getText().toString();
                    if (conPsw.equals(pswET.getText().toString()))
                        showPSWIcons();
                    else
                        hidePSWIcons();
                }
            }
        });

        // The picker also opens when the day field gains focus, not only on a click of the
        // birthday layout. The activity's framework FragmentManager is used because
        // SelectDateFragment extends android.app.DialogFragment.
        dayTV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    DialogFragment newFragment = new SelectDateFragment();
                    newFragment.show(getActivity().getFragmentManager(), "DatePicker");
                }
            }
        });

        // showPopup has to run first, because it creates the popupMessage that is then anchored
        // under genderTV at the pixel offsets -57, 10.
        genderTV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    showPopup();
                    popupMessage.showAsDropDown(genderTV, -57, 10);
                }
            }
        });
        birthdayLay.setOnClickListener(this);
        genderTV.setOnClickListener(this);
        createAccBtn.setOnClickListener(this);
    }

    private void showPSWIcons(){
        validPswIV.setImageResource(R.drawable.confirm_circle_highlighted);
        confirmPswIV.setImageResource(R.drawable.confirm_circle_highlighted);
    }

    private void hidePSWIcons(){
        validPswIV.setImageResource(R.drawable.confirm_circle);
        confirmPswIV.setImageResource(R.drawable.confirm_circle);
    }


    @Override
    public void onClick(View view) {
        DialogFragment newFragment;
        switch (view.getId()){
            case R.id.gender_tv:
                showPopup();
                popupMessage.showAsDropDown(genderTV, -57, 10);
                break;
            case R.id.birthday_layout:
                 newFragment = new SelectDateFragment();
                newFragment.show(getActivity().getFragmentManager(), "DatePicker");
                break;
            case R.id.creat_account_btn:
                // Nothing is started when a check fails, because the failing field has already
                // been flagged.
                if (isAllInputsEntered()) {
                    CommonMethods.closeKeyboard(getActivity());
                    // A cached regid, or a registration already tried (the task runs only once),
                    // skips the blocking registration; while it runs, the task goes on to the terms
                    // itself. In both branches "device_id" is added after isAllInputsEntered,
                    // because that call replaces jsonObject with a fresh one.
                    if(regid == null && getDeviceIDTask.getStatus() == AsyncTask.Status.PENDING) {
                        // An AsyncTask instance can be executed only once, and a second execute
                        // throws IllegalStateException, so only a PENDING task is started.
                        getDeviceIDTask.execute();
                    }else if (getDeviceIDTask.getStatus() != AsyncTask.Status.RUNNING) {
                        jsonObject.addProperty("device_id", regid);
                        // The same request code 111 is passed in the task's onPostExecute.
                        registerActivity.startTermsActivity(111);
                    }
                }
                break;
        }
    }

    /**
     * Created as a field, so there is one task per fragment instance, and it can be used once.
     * onPreExecute and onPostExecute run on the main thread. doInBackground runs on a worker
     * thread, because GCM registration blocks.
     */
    private AsyncTask<Void, String, Void> getDeviceIDTask = new AsyncTask<Void, String, Void>() {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getDeviceID();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs after registration has finished, so regid holds the new id, or null if
            // registration failed.
            jsonObject.addProperty("device_id", regid);
            customProgDialog.dismiss();
            registerActivity.startTermsActivity(111);
        }
    };



    /**
     * Checks the fields in a fixed order and reports only the first failure, through setError on
     * the field or a Toast. For example, an empty last name together with a bad email shows only
     * the last-name error. The birthday counts as missing while dayTV still reads "DD". On failure
     * jsonObject stays the new empty object.
     */
    private boolean isAllInputsEntered(){
        boolean isUserDataAccepted = false;
        jsonObject = new JsonObject();
        if (firstNameET.getText().toString().matches(""))
            firstNameET.setError("Please enter your first name");
        else if(lastNameET.getText().toString().matches(""))
            lastNameET.setError("Please enter your last name");
        else if (dayTV.getText().equals("DD"))
            Toast.makeText(getActivity(),"Please enter your birthdate",Toast.LENGTH_LONG).show();
        else if (emailAddressET.getText().toString().matches(""))
            emailAddressET.setError("Please enter your email address");
        else if (pswET.getText().toString().matches(""))
            pswET.setError("Please enter password");
        else if (confirmPswET.getText().toString().matches(""))
            confirmPswET.setError("Please enter password again");
        else if (!CommonMethods.isValidMail(emailAddressET.getText().toString()))
            emailAddressET.setError("Please enter a valid email");
        else if (!pswET.getText().toString().equals(confirmPswET.getText().toString()))
            Toast.makeText(getActivity(), "The Passwords don't matche", Toast.LENGTH_LONG).show();
        else {
            jsonObject.addProperty("first_name", firstNameET.getText().toString());
            jsonObject.addProperty("last_name", lastNameET.getText().toString());
            // Any gender text other than exactly "Male" or "Female", including untouched
            // placeholder text, is sent as "o".
            if (genderTV.getText().toString().equals("Male"))
                jsonObject.addProperty("gender", "m");
            else if (genderTV.getText().toString().equals("Female"))
                jsonObject.addProperty("gender", "f");
            else
                jsonObject.addProperty("gender", "o");
            jsonObject.addProperty("birthday", dob);
            jsonObject.addProperty("email", emailAddressET.getText().toString());
            jsonObject.addProperty("password", pswET.getText().toString());
            jsonObject.addProperty("password_confirmation", confirmPswET.getText().toString());
            jsonObject.addProperty("platform","android");
            jsonObject.addProperty("timezone",tz.getID());
            isUserDataAccepted = true;
        }
        return isUserDataAccepted;

    }

    /**
     * Being static, it holds no reference to the fragment and reaches the sign-up views only
     * through the static fields.
     */
    public static class SelectDateFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener{

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month ,day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based
            populateSetDate(year, month+1, day);
        }

        /**
         * Takes a one-based month. For example, year 1990, picker month 0 and day 7 arrive here as
         * month 1, show 7, 1 and 1990, and set dob to "7-1-1990".
         */
        public void populateSetDate(int year, int month, int day) {
            dayTV.setTextColor(Color.parseColor("#4D4D4D"));
            monthTV.setTextColor(Color.parseColor("#4D4D4D"));
            yearTV.setTextColor(Color.parseColor("#4D4D4D"));
            dayTV.setText(day + "");
            monthTV.setText(month + "");
            yearTV.setText(year+ "");
            dob = day+"-"+ month+"-"+ year;
        }
    }

    /**
     * Shows the progress dialog and posts jsonObject asynchronously with Ion. The callback
     * dismisses the dialog first in every case, then handles the transport error, success or
     * server error.
     */
    public void postSignupData(){
        customProgDialog.show();
        Ion.with(getActivity())
                .load(AppLinks.auth)
                .setJsonObjectBody(jsonObject)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        customProgDialog.dismiss();
                        // A non-null e means the request itself failed, so there is no response to
                        // read.
                        if (e != null)
                            Toast.makeText(getActivity(), "Something wrong happen, Please Try Again", Toast.LENGTH_LONG).show();
                        else {
                            Log.e("SignUpFragment", "Result : " + result.getResult());
                            // Read before parsing, so that the body can be handled by status code
                            // after "status" is confirmed.
                            int headerCode = result.getHeaders().code();
                            try {
                                result.getHeaders().toString();
                                // The body is parsed and "status" is read before the HTTP code is
                                // checked. A non-JSON body or a missing "status" goes straight to
                                // the catch, which shows the general error.
                                JSONObject jsonObject = new JSONObject(result.getResult());
                                String status = jsonObject.getString("status");
                                Log.e("SignUpFragment", "Status : " + status);
                                // On 200, the "data" value is stored as a raw string, together
                                // with the three auth headers named in CommonStrings and the
                                // logged-in state.
                                if(headerCode == 200) {
                                    String dataString = jsonObject.getString("data");
                                    SharedPreferences sharedprefer = getActivity().getSharedPreferences(sharedname, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedprefer.edit();
                                    editor.putString("userdata", dataString);
                                    editor.putString("Access-Token", result.getHeaders().getHeaders().get(CommonStrings.access_token));
                                    editor.putString("Client", result.getHeaders().getHeaders().get(CommonStrings.client));
                                    editor.putString("Uid", result.getHeaders().getHeaders().get(CommonStrings.uid));
                                    editor.putString(CommonStrings.curLoginStatus,CommonStrings.logginedState);
                                    // commit writes synchronously, so the preferences are saved
                                    // before openFragment(0) runs.
                                    editor.commit();
                                    registerActivity.openFragment(0);
                                }else{
                                    // On other codes, "errors" is read as a string and parsed
                                    // again as an object, and the first of its "full_messages" is
                                    // shown. An empty list shows "Error : null".
                                    String error_msg = null;
                                    JSONObject msgs = new JSONObject(jsonObject.getString("errors"));
                                    JSONArray msgs_arr = msgs.getJSONArray("full_messages");
                                    if(msgs_arr.length() != 0 )
                                        error_msg = msgs_arr.getString(0);
                                    Toast.makeText(getActivity(), "Error : " + error_msg, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(getActivity(), "Something wrong happen, Please Try Again", Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                });


    }

    /**
     * A new popup is built on every call, and popupMessage is replaced each time. Its width
     * matches genderTV, and its height wraps its content.
     */
    private void showPopup(){
        Popup = new View(getActivity());
        Popup = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gender_popup, null);
        layoutOfPopup = (LinearLayout) Popup.findViewById(R.id.trips_popup);
        // Any touch on the popup layout dismisses the window. Returning false leaves the touch
        // unconsumed.
        layoutOfPopup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupMessage.dismiss();
                return false;
            }
        });
        popupMessage = new PopupWindow(layoutOfPopup, genderTV.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMessage.setContentView(Popup);
        initPopUpElements();
        // Being focusable, the popup takes key input, such as back, while it is open.
        popupMessage.setOutsideTouchable(true);
        popupMessage.setFocusable(true);
    }

    private void initPopUpElements(){
        // Reloaded on every popup, so the click index i maps straight into the same array the
        // adapter shows.
        gender_arr = getActivity().getResources().getStringArray(R.array.gender_types);
        popupListView = (ListView) Popup.findViewById(R.id.trips_status_list);
        popupListView.setAdapter(new ArrayAdapter(getActivity(), R.layout.gender_popup_list_item,gender_arr));
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popupMessage.dismiss();
                genderTV.setTextColor(Color.parseColor("#47A89A"));
                genderTV.setText(gender_arr[i]);
                // Moves focus on to the email field after a gender is chosen.
                emailAddressET.requestFocus();
            }
        });

    }

    /**
     * Accepts 8 to 40 characters with at least one digit, one lowercase letter, one uppercase
     * letter and no whitespace. For example, "Abcdefg1" matches, while "abcdefg1" fails for lack
     * of an uppercase letter.
     */
    public boolean isValidPassword(final String password) {


        Pattern pattern;
        Matcher matcher;

        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,40}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }

    /**
     * Runs on the task's worker thread. It registers only while gcm is null, so later calls return
     * the cached regid. gcm is set before register is called, so a registration that throws is not
     * retried. On IOException it logs, returns "Fails" and leaves regid unchanged.
     */
    private String getDeviceID(){
        try {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(getActivity());
                regid = gcm.register(CommonStrings.senderID);
                Log.e("RegId", regid);
            }
        } catch (IOException ex) {
            Log.e("Error", ex.getMessage());
            return "Fails";
        }

        return regid;
    }



}
