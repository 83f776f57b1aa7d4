/*
 * Signs a user in with email and password or through a Facebook profile by posting a JSON body to
 * the server. On a 200 reply it stores the returned user data, the auth headers and a logged-in
 * flag in shared preferences, then opens the main screen. onCreate sets up the views, jumps
 * straight to the main screen when preferences already record a login, starts the intro video if
 * it hasn't been shown, and wires the Facebook callbacks. Both flows first try to get a GCM
 * registration id through a one-shot background task; the password flow then posts directly, while
 * the Facebook flow goes through the terms screen and onActivityResult. A nested dialog sends a
 * password-reset request for an entered email.
 */
package com.weldarix.akashaapp.Activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.dialogs.CustomProgDialog;
import com.weldarix.akashaapp.network.ConnectionDetector;
import com.weldarix.akashaapp.utilites.AppLinks;
import com.weldarix.akashaapp.utilites.CommonMethods;
import com.weldarix.akashaapp.utilites.CommonStrings;

import java.io.IOException;
import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick dispatches on view id to the Facebook, skip,
 * forgot-password, sign-in and create-account actions.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    //Inetinal Variables
    private SharedPreferences sharedprefer;
    private String sharedname = "userData";
    private String TAG = "LoginActivity";
    private ConnectionDetector cd;
    /**
     * Device default zone, read once in onCreate; its ID goes into both request bodies as
     * "timezone".
     */
    private TimeZone tz;


    //GCM Variables
     private GoogleCloudMessaging gcm;
     /**
      * GCM registration id. It stays null until getDeviceID succeeds and is written into each
      * request body as device_id, so a failed registration sends null.
      */
     private String regid;
     /**
      * True from the task's onPreExecute until the end of its onPostExecute, so a tap during
      * registration doesn't try to start the task again.
      */
     private boolean taskRunning  = false;
     /**
      * Serialized Facebook body, set once the Graph callback has added device_id. While it is
      * non-null, the Facebook button skips a new Facebook login and reopens the terms screen.
      */
     private String fbData = null;
     /**
      * Picks the branch taken by the registration task's onPostExecute. "login" posts the password
      * body and "fbsign" stores the Facebook body and opens the terms screen; the Graph callback
      * sets "fbsign" and no shown code sets it back.
      */
     private String signType = "login";
     /**
      * This is the request body shared by the password and Facebook flows. Each flow builds a new
      * object before use, so whichever flow ran last decides what postData sends; the Facebook
      * body is kept apart in fbData, which postFBSignupData sends.
      */
     private JsonObject jsonObject;

    //Fron Component
    private Typeface tf;
    private ImageView logoIV;
    private Animation hearbeat;
    private EditText emailET;
    private EditText pswET;
    private TextView createAccTV;
    private TextView dontHaveAccountTV;
    private Button signInBtn;
    private TextView orTV;
    private Button signInWithFbBtn;
    private TextView skipBtn;
    private TextView forgetPswTV;


    private ProgressDialog progressDialog;
    /**
     * Spinner shown while registering or posting, and dismissed by each network callback. The
     * Graph callback replaces it with a new instance before the registration task shows it.
     */
    private CustomProgDialog customProgDialog;

   /**
    * A single AsyncTask instance can be executed only once, so callers start it only while regid
    * is still null, taskRunning is false and it has not run yet. After one run the field cannot be
    * reused, and later requests take the direct path with whatever regid holds (null if
    * registration failed).
    */
   private AsyncTask<Void,String,Void> getDeviceIDTask = new AsyncTask<Void, String, Void>() {
       @Override
       protected void onPreExecute() {
           super.onPreExecute();
           // onPreExecute runs on the main thread before doInBackground, so the dialog can be
           // shown here.
           customProgDialog.show();
           taskRunning = true;
       }

       @Override
       protected Void doInBackground(Void... voids) {
           // gcm.register blocks on the network, so it runs off the main thread. The return value
           // is ignored because getDeviceID also stores the id in regid.
           getDeviceID();
           return null;
       }

       @Override
       protected void onPostExecute(Void aVoid) {
           super.onPostExecute(aVoid);
         // Runs on the main thread after registration, with regid still null if it threw. The
         // password branch leaves the dialog for postData's callback to dismiss; the Facebook
         // branch dismisses it before opening the terms screen.
         if (signType == "login") {
           // Replaces the null device_id that isAllFieldsEntered added before registration,
           // because addProperty overwrites an existing key.
           jsonObject.addProperty("device_id",regid);
           postData();
         } else if (signType == "fbsign") {
             jsonObject.addProperty("device_id",regid);
             Log.e(TAG, "JsonTosend : " + jsonObject.toString());
             fbData = jsonObject.toString();
             customProgDialog.dismiss();
             startTermsActivity(FB_LOGIN_REQ_CODE);
         }
             // Cleared after both branches. By now the task's status is no longer PENDING, so the
             // start checks won't run it again.
             taskRunning = false;
       }
   };




    // FB Variables
    private final int FB_LOGIN_REQ_CODE = 111;
    /**
     * Receives the Facebook login results that onActivityResult forwards for any request code
     * other than FB_LOGIN_REQ_CODE.
     */
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    private AccessToken accessToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialized first so the SDK is ready before initFB creates the CallbackManager and
        // registers with LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_login);

        cd = new ConnectionDetector(this);
        tz = TimeZone.getDefault();
        // Every login-state read and write in this class goes through this preference file.
        sharedprefer = getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);


        // checkLoginStatus may already start the main screen and finish, but onCreate keeps going.
        // initFB therefore still creates accessTokenTracker, which onDestroy stops.
        initUI();
        checkLoginStatus();
        checkAnimatedVideoStatus();
        initFB();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on initFB having created the tracker during onCreate.
        accessTokenTracker.stopTracking();
    }


    private void initUI() {

        // Keeps the keyboard closed when the screen opens, instead of opening it for a focused
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        progressDialog = CommonMethods.createProgressDialog(this);
        customProgDialog = new CustomProgDialog(this);

        logoIV = (ImageView) findViewById(R.id.login_logo);
        emailET = (EditText) findViewById(R.id.email_et);
        pswET = (EditText) findViewById(R.id.psw_et);
        skipBtn = (Button) findViewById(R.id.login_skip_btn);
        forgetPswTV = (TextView) findViewById(R.id.forget_psw_tv);
        dontHaveAccountTV = (TextView) findViewById(R.id.dont_have_acc_tv);
        createAccTV = (TextView) findViewById(R.id.creat_acc_tv);
        orTV = (TextView) findViewById(R.id.or_btn);
        signInBtn = (Button) findViewById(R.id.signin_btn);
        skipBtn.setTypeface(tf);
        emailET.setTypeface(tf);
        pswET.setTypeface(tf);
        forgetPswTV.setTypeface(tf);
        dontHaveAccountTV.setTypeface(tf);
        createAccTV.setTypeface(tf);
        orTV.setTypeface(tf);
        signInBtn.setTypeface(tf);

        // Must come after findViewById because it animates logoIV.
        startHeartBeatEmotion();

        skipBtn.setOnClickListener(this);
        forgetPswTV.setOnClickListener(this);
        createAccTV.setOnClickListener(this);
        signInBtn.setOnClickListener(this);

        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap. Setting Color.TRANSPARENT clears the highlight.
        skipBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    skipBtn.setBackgroundColor(Color.parseColor("#62C2B8"));

                }
                if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {

                    skipBtn.setBackgroundColor(Color.parseColor("#62C2B8"));

                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    skipBtn.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });
    }

    /**
     * Sets up the Facebook button and its callbacks. A successful login fetches the user's profile
     * through the Graph API and builds the request body for the Facebook endpoint from it.
     */
    private void initFB() {
        signInWithFbBtn = (Button) findViewById(R.id.sign_fb_btn);
        signInWithFbBtn.setTypeface(tf);
        signInWithFbBtn.setOnClickListener(this);

        callbackManager = CallbackManager.Factory.create();
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Copies each token change into the SDK's current token, which the Graph request
                // in onSuccess reads.
                AccessToken.setCurrentAccessToken(currentAccessToken);
            }
        };

        accessToken = AccessToken.getCurrentAccessToken();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // The Graph request runs asynchronously. The fields it returns are the ones set in
                // the parameters below, before executeAsync.
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (response != null) {
                                    Log.e(TAG, "User Result : " + object.toString());
                                    String dob = null;
                                    String email = null;
                                    String firstname = null;
                                    String lastname = null;
                                    String gender = null;
                                    String id = null;
                                    boolean dobKnow = false;

                                    // The fields are read inside one try, so the first missing one
                                    // skips the rest. Example: with no gender, the exception comes
                                    // before email is read, email stays null, and the login is
                                    // refused with the toast.
                                    try {
                                        firstname = object.getString("first_name");
                                        lastname = object.getString("last_name");
                                        id = object.getString("id");
                                        object.getString("name");
                                        gender = object.getString("gender");
                                        email = object.getString("email");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (email == null) {
                                        Toast.makeText(LoginActivity.this, "Can't Login : Facebook account doesn't have email .", Toast.LENGTH_LONG).show();
                                    } else {
                                        // A new body is built here, so any password-flow content
                                        // in jsonObject is dropped.
                                        jsonObject = new JsonObject();

                                        // Email is read last, so reaching this branch means id,
                                        // the names and gender were all read and are non-null.
                                        if (id != null) {
                                            jsonObject.addProperty("first_name", firstname);
                                            jsonObject.addProperty("last_name", lastname);
                                            // dobKnow stays false in this callback, so birthday is
                                            // always sent as "2000-1-1"; the birthday returned by
                                            // Graph is not read.
                                            if (!dobKnow) {
                                                dob = "2000-1-1";
                                            }
                                            jsonObject.addProperty("birthday", dob);
                                            // gender is non-null here for the reason above. Any
                                            // value other than "male" or "female" sends no gender
                                            // field.
                                            if (gender.equals("male")) {
                                                jsonObject.addProperty("gender", "m");
                                            } else if (gender.equals("female")) {
                                                jsonObject.addProperty("gender", "f");
                                            }

                                            // Always true here, because this branch runs only when
                                            // email is non-null.
                                            if (email != null) {
                                                jsonObject.addProperty("email", email);
                                            }
                                            jsonObject.addProperty("uid", id);
                                            jsonObject.addProperty("platform", "android");
                                            jsonObject.addProperty("timezone", tz.getID());
                                            Log.e(TAG, "JsonTosend : " + jsonObject.toString());
                                            customProgDialog = new CustomProgDialog(LoginActivity.this);
                                            // Sends the registration task's onPostExecute down the
                                            // Facebook branch.
                                            signType = "fbsign";

                                            // If the task can start, its onPostExecute adds
                                            // device_id and opens the terms screen. Otherwise the
                                            // current regid, possibly null, is added and the terms
                                            // screen opens right away.
                                            if (regid == null && !taskRunning && getDeviceIDTask.getStatus() == AsyncTask.Status.PENDING) {
                                                getDeviceIDTask.execute();
                                            } else {
                                               jsonObject.addProperty("device_id",regid);
                                              fbData = jsonObject.toString();
                                              // Acceptance comes back to onActivityResult under
                                              // FB_LOGIN_REQ_CODE, which posts fbData.
                                              startTermsActivity(FB_LOGIN_REQ_CODE);
                                              }

                                          }
                                    }
                                } else {

                                    // A null response ends the flow with only a log entry; the
                                    // user sees no message.
                                    Log.i(TAG, "Screwed :( ");
                                }

                            }
                        });

                Bundle parameters = new Bundle();
                // Without a fields parameter, /me returns only a default set such as id and name,
                // so email would be missing and the login refused.
                parameters.putString("fields", "id,name,email,birthday,first_name,last_name,gender");
                request.setParameters(parameters);
                request.executeAsync();


            }

            @Override
            public void onCancel() {

                // A cancelled login only logs; the user gets no message.
                Log.v(TAG, "cancel");
            }

            @Override
            public void onError(FacebookException exception) {

                // An authorization error with a token still present logs out and restarts the
                // login with the same permissions as the button. Any other error is ignored.
                if (exception instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        Log.e(TAG, "Error : " + exception.getMessage());

                        LoginManager.getInstance().logInWithReadPermissions(
                                LoginActivity.this,
                                Arrays.asList("public_profile", "user_friends", "email"));

                    }
                }
            }
        });
    }

    /**
     * Reads the stored login state; the terms lookup's result is thrown away. When the state
     * equals logginedState, which both success paths write, the main screen opens and this
     * activity finishes.
     */
    private void checkLoginStatus() {
        String loginStatus = sharedprefer.getString(CommonStrings.curLoginStatus, "");
        sharedprefer.getString(CommonStrings.terms,CommonStrings.termsNotAcc);
        Log.e(TAG, "LoginStatus : " + loginStatus );
        if (loginStatus.equals(CommonStrings.logginedState)) {
            openMainActivity();
        }
    }
    /**
     * Opens the intro video on top of this screen while the stored status is videoNotShowed, which
     * is also the default when the key is unset. This activity stays underneath, and nothing here
     * updates the status.
     */
    private void checkAnimatedVideoStatus() {


        String videoStatus = sharedprefer.getString(CommonStrings.videoStatus,CommonStrings.videoNotShowed);

        if (videoStatus.equals(CommonStrings.videoNotShowed))
        {

            Intent videoIntent = new Intent(LoginActivity.this,AnimVideoActivity.class);
            startActivity(videoIntent);


        }
    }


    /**
     * Loads the heartbeat animation resource and starts it on the logo.
     */
    private void startHeartBeatEmotion() {
        hearbeat = AnimationUtils.loadAnimation(this, R.anim.hearbeat);
        logoIV.startAnimation(hearbeat);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_fb_btn:

                // If a Facebook body has already been built, goes back to the terms screen without
                // logging in again. Otherwise starts the login, whose result reaches the
                // LoginManager callback through callbackManager.
                if (fbData == null) {
                    LoginManager.getInstance().logInWithReadPermissions(
                            this,
                            Arrays.asList("public_profile", "user_friends", "email"));


                } else {
                    startTermsActivity(FB_LOGIN_REQ_CODE);
                }


                break;

            case R.id.login_skip_btn:
                // Opens the main screen without signing in. Unlike openMainActivity, it leaves
                // this activity on the back stack.
                Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                mainIntent.putExtra("from","login");
                startActivity(mainIntent);

                break;
            case R.id.forget_psw_tv:
                // Being a non-static inner class, the dialog can use this activity's fields such
                // as cd and tf.
                ForgetPassDialog forgetPassDialog = new ForgetPassDialog(this);
                forgetPassDialog.show();
                break;
            case R.id.signin_btn:

                // isAllFieldsEntered also builds jsonObject, so it must run before either branch
                // uses the body.
                if (isAllFieldsEntered()) {

                    CommonMethods.closeKeyboard(LoginActivity.this);

                    // Example: the first tap with no id runs the task, and its onPostExecute
                    // posts. A later tap after a failed registration finds the status no longer
                    // PENDING, so it shows the dialog here and posts with device_id null.
                    if (regid == null && !taskRunning && getDeviceIDTask.getStatus() == AsyncTask.Status.PENDING) {
                        getDeviceIDTask.execute();
                    } else {
                        customProgDialog.show();
                        jsonObject.addProperty("device_id",regid);
                        postData();
                    }

                }

                break;
            case R.id.creat_acc_tv:
                // Opens registration and keeps this activity on the back stack.
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                break;


        }
    }

    /**
     * Checks empty email, then empty password, then email format, and sets an error only on the
     * first failing field. It replaces jsonObject with an empty object first, so a failed check
     * leaves an empty body. On success it fills email, password, the device_id known so far,
     * platform and timezone.
     */
    private boolean isAllFieldsEntered() {
        boolean result = false;

        jsonObject = new JsonObject();

        // matches("") is true only for an empty string, so whitespace-only input passes on to the
        // format check.
        if (emailET.getText().toString().matches("")) {
            emailET.setError("Please enter your email");
        } else if (pswET.getText().toString().matches("")) {
            pswET.setError("Please enter your password");
        } else {

            if (!CommonMethods.isValidMail(emailET.getText().toString())) {
                emailET.setError("Please enter a valid email");
            } else {
                jsonObject.addProperty("email", emailET.getText().toString());
                jsonObject.addProperty("password", pswET.getText().toString());
                jsonObject.addProperty("device_id",regid);
                jsonObject.addProperty("platform", "android");
                jsonObject.addProperty("timezone", tz.getID());
                result = true;
            }
        }

        return result;

    }


    /**
     * Posts jsonObject to the sign-in endpoint and reads the reply as a string with its headers.
     * The caller must have shown customProgDialog, and the callback dismisses it before anything
     * else.
     */
    private void postData() {

        Ion.with(this)
                .load(AppLinks.auth_sign)
                .setJsonObjectBody(jsonObject)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                       customProgDialog.dismiss();
                        if (e != null) {
                            Toast.makeText(LoginActivity.this, "Something wrong happen, Please Try Again", Toast.LENGTH_LONG).show();
                            Log.e(TAG, e.getMessage());
                        } else if (result.getHeaders().code() == 200) {
                            Log.e(TAG, "Result : " + result.getResult());
                            Log.e(TAG, "Result_Header : " + result.getHeaders().getHeaders().get(""));
                            String dataString = null;
                            try {
                                // If the body isn't JSON or has no "data", the JSONException is
                                // only printed. Then nothing is stored, no message appears and the
                                // dialog is already gone.
                                dataString = new JSONObject(result.getResult().toString())
                                        .getString("data");
                                SharedPreferences.Editor editor = sharedprefer.edit();
                                editor.putString("userdata", dataString);
                                // The token header is read here under the literal "access-token",
                                // while postFBSignupData uses CommonStrings.access_token.
                                editor.putString("Access-Token", result.getHeaders().getHeaders().get("access-token"));
                                editor.putString("Client", result.getHeaders().getHeaders().get(CommonStrings.client));
                                editor.putString("Uid", result.getHeaders().getHeaders().get(CommonStrings.uid));
                                editor.putString(CommonStrings.curLoginStatus, CommonStrings.logginedState);
                                // commit writes synchronously, so the login state is stored before
                                // openMainActivity starts the next screen.
                                editor.commit();
                                Toast.makeText(LoginActivity.this, "You Logged In", Toast.LENGTH_LONG).show();
                                openMainActivity();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                        else if(result.getResult().equals("{\"errors\":[\"Invalid login credentials. Please try again.\"]}"))
                        {
                            // Only a reply body that exactly matches that error JSON gets this
                            // message. The same error in any other formatting falls through to the
                            // general message.
                            Toast.makeText(LoginActivity.this, "Invalid login credentials. Please try again.", Toast.LENGTH_LONG).show();

                        }

                      else {
                           Toast.makeText(LoginActivity.this, CommonStrings.somethingWrong + ". Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }








    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FB_LOGIN_REQ_CODE) {
            if (resultCode == RESULT_OK) {
                customProgDialog.show();
                // fbData is the Facebook body built in the Graph callback, including device_id;
                // jsonObject may since hold a password sign-in's body.
                postFBSignupData(new JsonParser().parse(fbData).getAsJsonObject());
            } else if (resultCode == RESULT_CANCELED) {
                // Result codes other than OK and CANCELED from the terms screen are ignored.
                Toast.makeText(this, "You Must Accept Terms and Condition To Login", Toast.LENGTH_LONG).show();
            }
        } else {

            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Posts the Facebook body to the Facebook endpoint. On 200 it stores the same keys as postData
     * and opens the main screen; otherwise it shows the first entry of errors.full_messages. A
     * null body string leads to no message after the dialog is dismissed.
     */
    private void postFBSignupData(JsonObject jobject) {

        Ion.with(this)
                .load(AppLinks.auth_facebook)
                .setJsonObjectBody(jobject)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        customProgDialog.dismiss();

                        if (e != null) {
                            Toast.makeText(LoginActivity.this, "Something wrong happen, Please Try Again", Toast.LENGTH_LONG).show();
                        }
                        else {
                            Log.e(TAG, "Result_Body : " + result.getResult());
                            // The status is read before the body is parsed, so each branch below
                            // can use it.
                            int headerCode = result.getHeaders().code();

                            String dataString = null;
                            try {

                                if (result.getResult() != null) {
                                    JSONObject jsonObject = new JSONObject(result.getResult().toString());
                                    // The value is discarded, but getString throws when "success"
                                    // is missing. That jumps to the catch block, which skips both the
                                    // success and error handling and shows the general error.
                                    jsonObject.getString("success");

                                    if (headerCode == 200) {

                                        Toast.makeText(LoginActivity.this, "You are now signed in", Toast.LENGTH_LONG).show();


                                        dataString = jsonObject.getString("data");
                                        SharedPreferences.Editor editor = sharedprefer.edit();
                                        editor.putString("userdata", dataString);
                                        editor.putString("Access-Token", result.getHeaders().getHeaders().get(CommonStrings.access_token));
                                        editor.putString("Client", result.getHeaders().getHeaders().get(CommonStrings.client));
                                        editor.putString("Uid", result.getHeaders().getHeaders().get(CommonStrings.uid));
                                        editor.putString(CommonStrings.curLoginStatus, CommonStrings.logginedState);
                                        editor.commit();
                                        Log.e("SignUpFragment", "Status : Hhhhhhhhhhhhhhhhhhhhhheeeeeeeeeeee");
                                        openMainActivity();

                                    } else {

                                        String errorMsg = null;
                                        // "errors" is read as a string and parsed again, so it
                                        // must hold a JSON object with a full_messages array; any
                                        // other shape ends up in the catch block.
                                        JSONObject errorObject = new JSONObject(jsonObject.getString("errors"));
                                        JSONArray msgArray = errorObject.getJSONArray("full_messages");
                                        // An empty array leaves errorMsg null, so the toast reads
                                        // "Error : null".
                                        if (msgArray.length() != 0) {
                                            errorMsg = msgArray.getString(0);
                                        }

                                        Toast.makeText(LoginActivity.this, "Error : " + errorMsg, Toast.LENGTH_LONG).show();


                                    }
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(LoginActivity.this, "Something wrong happen, Please Try Again", Toast.LENGTH_LONG).show();
                            }

                        }


                    }
                });

    }





    /**
     * Finishes this activity so pressing back on the main screen doesn't return here.
     */
    private void openMainActivity() {
        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
        mainIntent.putExtra("from", "login");
        startActivity(mainIntent);
        finish();
    }

    private void openTermsActivity() {
        Intent termsIntent = new Intent(LoginActivity.this, TermsActivity.class);
        termsIntent.putExtra("from", "fb_reg");
        startActivity(termsIntent);
        finish();
    }


    /**
     * Registers with GCM only while gcm is null and stores the id in regid. gcm is set before
     * register is called, so if register throws, later calls return the stored regid, still null,
     * without retrying. On IOException it returns "Fails" and leaves regid unchanged.
     */
    private String getDeviceID() {
        try {

            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(this);
                regid = gcm.register(CommonStrings.senderID);
                Log.e("RegId", regid);

            }
        } catch (IOException e) {
          Log.e("Error", e.getMessage());
          return "Fails";
        }

        return regid;
    }

    /**
     * Opens the terms screen for a result. FB_LOGIN_REQ_CODE routes the answer back to
     * onActivityResult.
     */
    private void startTermsActivity(int reqCode) {
        Intent termsIntent = new Intent(LoginActivity.this, TermsActivity.class);
        startActivityForResult(termsIntent,reqCode);
    }


    /**
     * Takes an email, checks that it is non-empty and well formed, and posts it as a form field to
     * the password-reset endpoint. While the request runs, a progress bar replaces the buttons.
     */
    public class ForgetPassDialog  extends  Dialog {

        private TextView titleTV;
        private TextView descTV;
        private TextView errorTV;
        private EditText emailEdit;
        private Button okBtn;
        private Button cancelBtn;
        private ProgressBar checkProgBar;
        private LinearLayout btnsLayout;
        private Future<Response<String>> running;

        public ForgetPassDialog(Activity activity) {
            super(activity);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must be called before setContentView; it removes the dialog's
            // title bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.forgetpass_customdialog);

            // Back can dismiss the dialog, even while a request is running.
            setCancelable(true);
            titleTV = (TextView) findViewById(R.id.forgetpass_title);
            descTV = (TextView) findViewById(R.id.forgetpass_dialogdec);
            errorTV = (TextView) findViewById(R.id.forgetpass_dialogerror);
            emailEdit = (EditText) findViewById(R.id.forgetpass_email);
            okBtn = (Button) findViewById(R.id.forgetpass_yesbtn);
            cancelBtn = (Button) findViewById(R.id.forgetpass_nobtn);
            checkProgBar = (ProgressBar) findViewById(R.id.forgetpass_progbar);
            btnsLayout = (LinearLayout) findViewById(R.id.forgetpass_btnlayout);

            titleTV.setTypeface(tf);
            descTV.setTypeface(tf);
            errorTV.setTypeface(tf);
            emailEdit.setTypeface(tf);
            okBtn.setTypeface(tf);
            cancelBtn.setTypeface(tf);

            titleTV.setText(getResources().getString(R.string.forgetpass));
            descTV.setText(getResources().getString(R.string.forgetpass_des));
            // The request hides errorTV first. Only the 404/500 branch shows it again, with a
            // fixed message in place of this text.
            errorTV.setText(getResources().getString(R.string.forgetpass_error));


            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForgetPassDialog.this.dismiss();
                    // Closes the keyboard on cancel, since it may still be open for emailEdit.
                    CommonMethods.closeKeyboard(LoginActivity.this);
                }
            });

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the same empty and format checks as sign-in, but reports them with
                    // toasts instead of field errors.
                    if (emailEdit.getText().toString().matches("")) {
                       Toast.makeText(LoginActivity.this,"Please enter your email .",Toast.LENGTH_LONG).show();
                    }
                    else if (!CommonMethods.isValidMail(emailEdit.getText().toString())) {
                        Toast.makeText(LoginActivity.this,"Please enter a valid email ",Toast.LENGTH_LONG).show();
                    }
                    else {
                        String emailAddress = emailEdit.getText().toString();
                        // With no connection, only a toast is shown and the buttons stay visible.
                        if(cd.isConnectingToInternet()) {

                        // Hiding the buttons blocks a second request until the callback brings
                        // them back.
                        btnsLayout.setVisibility(View.GONE);
                        checkProgBar.setVisibility(View.VISIBLE);
                        errorTV.setVisibility(View.GONE);

                        running = Ion.with(LoginActivity.this)
                                .load(AppLinks.forgetPass)
                                .setBodyParameter("email", emailAddress)
                                .asString()
                                .withResponse()
                                .setCallback(new FutureCallback<Response<String>>() {
                                    @Override
                                    public void onCompleted(Exception e, Response<String> response) {
                                        // The progress bar is hidden on every outcome. The buttons
                                        // come back on every path except 200, where the dialog
                                        // closes.
                                        checkProgBar.setVisibility(View.GONE);

                                        if (e != null) {
                                            Log.e("Login Activity", e.toString());
                                            Toast.makeText(LoginActivity.this, "Check Internet Connection", Toast.LENGTH_LONG).show();
                                            btnsLayout.setVisibility(View.VISIBLE);

                                        } else {
                                            int resCode = response.getHeaders().code();
                                            Log.e(TAG, "Error Code : " + resCode);
                                            Log.e(TAG, "Result : " + response.getResult());
                                            // A 200 response closes the dialog. A 404 or 500 shows
                                            // the error text and brings the buttons back; any other
                                            // status brings them back with the general error.
                                            if (resCode == 200) {
                                                ForgetPassDialog.this.cancel();
                                                Toast.makeText(LoginActivity.this,"Password has been sent to your email .",Toast.LENGTH_LONG).show();

                                            } else if (resCode == 404 || resCode == 500) {

                                                errorTV.setVisibility(View.VISIBLE);
                                                errorTV.setText("Unable to find this email");
                                                btnsLayout.setVisibility(View.VISIBLE);

                                            } else {
                                                Toast.makeText(LoginActivity.this, CommonStrings.somethingWrong + ". Please try again.", Toast.LENGTH_LONG).show();
                                                btnsLayout.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    }
                                });

                    } else {
                            Toast.makeText(LoginActivity.this,"Please Check your Internet Connection .",Toast.LENGTH_LONG).show();

                        }
                    }

                }
            });

        }

    }
}
