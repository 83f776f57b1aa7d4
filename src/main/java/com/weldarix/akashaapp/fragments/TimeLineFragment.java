/*
 * Shows the seven sessions of one element, picked by the "element_no" argument, and decides for
 * each row whether it can be played or must be bought. It then downloads and opens a session's two
 * audio files. Rows come from the local progress database when all seven are stored with names;
 * otherwise they come from the sessions web endpoint, and that reply is saved back to the
 * database. Purchase state is read from shared-preferences flags for the whole element, each
 * session, all elements and promotion unlocks, while actual purchases are handed to MainActivity.
 * A tap on an unlocked row fetches the master file and then the exercise file, one request at a
 * time, before MainActivity opens the session screen; two inner dialogs handle promo codes and
 * single-session purchases using the fragment's own fields.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.Activites.PromotionActivity;
import com.weldarix.akashaapp.AudioPlayer.utilites.TimeLineDesc;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.dialogs.PromoResultDialog;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.models.SessionModel;
import com.weldarix.akashaapp.network.ConnectionDetector;
import com.weldarix.akashaapp.utilites.AppLinks;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.InAppProductsKeys;
import com.weldarix.akashaapp.utilites.TimeLineUtilites;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the buy button and the seven row layouts registered in
 * initUI all land in onClick, which tells them apart by view id.
 */
public class TimeLineFragment extends Fragment implements View.OnClickListener {

    /**
     * Answers whole-element purchase checks, maps an element and row pair to a store product id,
     * and records promotion unlocks by name.
     */
    private InAppProductsKeys inAppProducts;
    private View v;
    /**
     * Element number 1 to 5 from the "element_no" argument. It is 0 when the argument is absent,
     * and then every switch on it matches no case.
     */
    private int selectedElementNo;
    /**
     * Each family of seven fields below holds one widget per timeline row, numbered 1 to 7, in the
     * same order as sessionModels indexes 0 to 6 and descList entries 0 to 6.
     */
    private ImageView sess1LockIV, sess2LockIV, sess3LockIV, sess4LockIV, sess5LockIV, sess6LockIV, sess7LockIV,
            elementImage;
    private LinearLayout sess1Lay, sess2Lay, sess3Lay, sess4Lay, sess5Lay, sess6Lay, sess7Lay, progressLay;
    private TextView sess1TV, sess2TV, sess3TV, sess4TV, sess5TV, sess6TV, sess7TV, elementNameTV;
    private TextView sess1DescTV, sess2DescTV, sess3DescTV, sess4DescTV, sess5DescTV, sess6DescTV,
            sess7DescTV;
    private TextView sess1PriceTV, sess2PriceTV, sess3PriceTV, sess4PriceTV, sess5PriceTV,
            sess6PriceTV, sess7PriceTV;
    private TextView sess1ProgressTV, sess2ProgressTV, sess3ProgressTV, sess4ProgressTV, sess5ProgressTV,
            sess6ProgressTV, sess7ProgressTV;
    private FrameLayout sess1ProgressLay, sess2ProgressLay, sess3ProgressLay, sess4ProgressLay, sess5ProgressLay,
            sess6ProgressLay, sess7ProgressLay;
    private Button buyElementBtn;
    private String sessDesc;
    /**
     * Descriptions of the element's sessions from TimeLineDesc, indexed by row order minus one;
     * every path that opens a session reads it at getOrder() - 1.
     */
    private List<String> descList;
    /**
     * Rows of the current element, where position i holds the session shown in row i + 1. It is
     * rebuilt on every onResume and on every successful server reply.
     */
    private List<SessionModel> sessionModels;
    /**
     * purshaced unlocks every row, while a sessNOpened flag unlocks only row N. onClick checks
     * these flags, and this class only ever sets the per-row flags to true, never back to false.
     */
    private boolean purshaced = false, sess1Opened = false, sess2Opened = false, sess3Opened = false, sess4Opened = false,
            sess5Opened = false, sess6Opened = false, sess7Opened = false;
    /**
     * Pending session-list or promo-code request. Its callback sets it to null, and onPause
     * cancels it if it is still set.
     */
    private Future<Response<String>> running;
    /**
     * Non-null while an audio download is in flight. Both download methods refuse to start while
     * it is set, so only one file downloads at a time.
     */
    private Future<FileOutputStream> runningDownload;
    private ConnectionDetector cd;
    private ProgressDatabaseHelper db;
    private String accessToken, client, uid;
    private MainActivity mainActivity;
    private SharedPreferences sharedPreferences;
    private Dialog downloadDialog;
    private TextView percentTV, dividedValueTV;
    private ProgressBar downloadProgress, curDownloadPB;
    private ImageButton cancelBtn;
    /**
     * curDownloaded and curTotal hold the last reported progress in whole kilobytes, and the
     * download callbacks test them to decide whether a file is complete. eleCircleRes is the
     * element's circle drawable used for finished rows.
     */
    private int curDownloaded, curTotal, eleCircleRes;
    private String elementName;
    /**
     * Audios folder under the app's private files directory, set by makeAudiosDire before each
     * download builds its file path.
     */
    private File root;
    private PromotionDialog promotionDialog;
    /**
     * Assigned only when a PromotionDialog is created, so testPromotion's callback relies on that
     * dialog having been shown first.
     */
    private LinearLayout promotPBLay;
    /**
     * Copied from preferences in onResume; isShared decides what the promotion dialog's share
     * action does.
     */
    private boolean isShared, isAllPaid;
    private TextView sess1OrderTV, sess2OrderTV, sess3OrderTV, sess4OrderTV, sess5OrderTV,
            sess6OrderTV, sess7OrderTV;
    private List<DBSessionModel> elementSessions;
    /**
     * Collects session ids as strings from both the database path and the network path; this class
     * only ever appends to it.
     */
    private ArrayList<String> sessionsIDs = new ArrayList<>();
    private ProgressBar sess1PB, sess2PB, sess3PB, sess4PB, sess5PB, sess6PB, sess7PB;
    private Typeface regularTF, boldTF, thinTF;
    private String TAG = "TimeLineFragment";
    /**
     * Outcome of the promotion screen. It starts as "not_viewed", then takes whatever string the
     * promotion activity returned, or "canceled"; the share action checks it for "viewed" or
     * "canceled".
     */
    private  String promoStatus="not_viewed";
    private String finished = "true";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.timeline_frag, container, false);
        // With ADJUST_PAN the window slides so a focused text field stays visible when the
        // keyboard opens, instead of being resized.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        selectedElementNo = getArguments().getInt("element_no", 0);
        db = new ProgressDatabaseHelper(getActivity());
        // This preferences file holds the login credentials, purchase flags, last opened session
        // and promotion list used throughout this class.
        sharedPreferences = getActivity().getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        descList = TimeLineDesc.getEleSessions(selectedElementNo);
        cd = new ConnectionDetector(getActivity());
        inAppProducts = new InAppProductsKeys(getActivity());
        // mainActivity must be set before checkLastOpenSession, which may open a session through
        // it right away.
        mainActivity = (MainActivity) getActivity();
        // Runs before any view lookup because it needs only sharedPreferences, descList and
        // mainActivity, which are all assigned above.
        checkLastOpenSession();
        initUI();
        // initProgressView must come before changeLocktoPlay below, which restyles the order
        // circles that it looks up.
        initProgressView();
        // Reads only the element-level flag here; onResume later widens the check with the
        // all-elements flag and the store check.
        getPurshasedStatus(selectedElementNo);
        if (purshaced) {
            changeLocktoPlay();
            Log.e(TAG, "Hiddddddddde Buy Butttttoooon");
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.setTitle("TIMELINE");
        // Loads this element's rows from the local database. The cached path is taken only when
        // there are exactly seven rows and each one has a name, because rows without a name can
        // exist in the table (saveSessToDB looks for them).
        elementSessions = db.getSessionByEle(selectedElementNo);
        sessionModels = new ArrayList<>();
        if (elementSessions != null && elementSessions.size() == 7
                && elementSessions.get(0).getSession_name() != null
                && elementSessions.get(1).getSession_name() != null
                && elementSessions.get(2).getSession_name() != null
                && elementSessions.get(3).getSession_name() != null
                && elementSessions.get(4).getSession_name() != null
                && elementSessions.get(5).getSession_name() != null
                && elementSessions.get(6).getSession_name() != null) {
            // Rows keep the order the database returns them in, and setSessionName labels by
            // position, so that order decides which title lands on which row.
            for (int i = 0; i < elementSessions.size(); i++) {
                Log.e("TimelineFragment", "Session Name" + elementSessions.get(i).getSession_name());
                String id = String.valueOf(elementSessions.get(i).getSession_id());
                String title = elementSessions.get(i).getSession_name();
                String element = TimeLineUtilites.getElementName(elementSessions.get(i).getElement_no());
                int order = elementSessions.get(i).getSessionNo();
                // A missing play time gives a length of 0; a non-numeric one makes parseInt throw
                // NumberFormatException.
                int length = 0;
                if (elementSessions.get(i).getPlay_time()!=null){
                    length = Integer.parseInt(elementSessions.get(i).getPlay_time());
                }
                String masterPath = elementSessions.get(i).getMasterPath();
                String exercisePath = elementSessions.get(i).getExercisePath();
                sessionsIDs.add(id);
                SessionModel sessionModel = new SessionModel(id, title, element, length, order, masterPath, exercisePath);
                sessionModels.add(sessionModel);
                // finished is a string flag compared with "true"; any other value leaves the row's
                // icons unchanged.
                if (elementSessions.get(i).getFinished().equals("true")) {
                    setSessComplete(order);
                }
                // Applies any promotion unlock recorded for this session id while the rows are
                // being rebuilt.
                checkAndOpenPromoSess(id, order);
            }
            setSessionName(sessionModels);
            // Hides the loading layout; on the network path, getSessionsIDs does this once the
            // reply arrives.
            progressLay.setVisibility(View.GONE);
        } else {
            // With no usable stored rows and no connection there is nothing to show, so the
            // fragment pops itself off the back stack.
            if (cd.isConnectingToInternet()) {
                getSessionsIDs(TimeLineUtilites.getElementName(selectedElementNo));
            } else {
                Toast.makeText(getActivity(), CommonStrings.checkInternet, Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        isShared = sharedPreferences.getBoolean("isShared", false);
        isAllPaid = sharedPreferences.getBoolean("isAllPaid", false);
        // Owning all elements, or this element in the store, unlocks every row and removes the buy
        // button and prices. Otherwise the per-session and promotion flags are read one by one.
        if (isAllPaid || inAppProducts.isElementPurchased(selectedElementNo)) {
            buyElementBtn.setVisibility(View.INVISIBLE);
            changeLocktoPlay();
            purshaced = true;
        } else {
            checkSessionPurchases();
        }
    }

    /**
     * Loads the three auth header values used by testPromotion. Missing values become empty
     * strings and are sent as they are.
     */
    private void getUserData() {
        accessToken = sharedPreferences.getString(CommonStrings.access_token, "");
        client = sharedPreferences.getString(CommonStrings.client, "");
        uid = sharedPreferences.getString(CommonStrings.uid, "");
        Log.e("SettingsActivity", "User Data loaded");
    }

    /**
     * Loads the three asset fonts once per view; PurchaceDialgo later reloads regularTF into the
     * same field when it opens.
     */
    private void initUI() {
        regularTF = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        boldTF = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");
        thinTF = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_thin.ttf");
        buyElementBtn = (Button) v.findViewById(R.id.buy_ele_btn);
        sess2Lay = (LinearLayout) v.findViewById(R.id.sess2_lay);
        sess1Lay = (LinearLayout) v.findViewById(R.id.sess1_lay);
        sess3Lay = (LinearLayout) v.findViewById(R.id.sess3_lay);
        sess4Lay = (LinearLayout) v.findViewById(R.id.sess4_lay);
        sess5Lay = (LinearLayout) v.findViewById(R.id.sess5_lay);
        sess6Lay = (LinearLayout) v.findViewById(R.id.sess6_lay);
        sess7Lay = (LinearLayout) v.findViewById(R.id.sess7_lay);
        sess1TV = (TextView) v.findViewById(R.id.sess1_tv);
        sess2TV = (TextView) v.findViewById(R.id.sess2_tv);
        sess3TV = (TextView) v.findViewById(R.id.sess3_tv);
        sess4TV = (TextView) v.findViewById(R.id.sess4_tv);
        sess5TV = (TextView) v.findViewById(R.id.sess5_tv);
        sess6TV = (TextView) v.findViewById(R.id.sess6_tv);
        sess7TV = (TextView) v.findViewById(R.id.sess7_tv);
        sess1DescTV = (TextView) v.findViewById(R.id.sess1_desc_tv);
        sess2DescTV = (TextView) v.findViewById(R.id.sess2_desc_tv);
        sess3DescTV = (TextView) v.findViewById(R.id.sess3_desc_tv);
        sess4DescTV = (TextView) v.findViewById(R.id.sess4_desc_tv);
        sess5DescTV = (TextView) v.findViewById(R.id.sess5_desc_tv);
        sess6DescTV = (TextView) v.findViewById(R.id.sess6_desc_tv);
        sess7DescTV = (TextView) v.findViewById(R.id.sess7_desc_tv);
        sess1LockIV = (ImageView) v.findViewById(R.id.sess1_lock);
        sess2LockIV = (ImageView) v.findViewById(R.id.sess2_lock);
        sess3LockIV = (ImageView) v.findViewById(R.id.sess3_lock);
        sess4LockIV = (ImageView) v.findViewById(R.id.sess4_lock);
        sess5LockIV = (ImageView) v.findViewById(R.id.sess5_lock);
        sess6LockIV = (ImageView) v.findViewById(R.id.sess6_lock);
        sess7LockIV = (ImageView) v.findViewById(R.id.sess7_lock);
        sess1PriceTV = (TextView) v.findViewById(R.id.sess1_price);
        sess2PriceTV = (TextView) v.findViewById(R.id.sess2_price);
        sess3PriceTV = (TextView) v.findViewById(R.id.sess3_price);
        sess4PriceTV = (TextView) v.findViewById(R.id.sess4_price);
        sess5PriceTV = (TextView) v.findViewById(R.id.sess5_price);
        sess6PriceTV = (TextView) v.findViewById(R.id.sess6_price);
        sess7PriceTV = (TextView) v.findViewById(R.id.sess7_price);
        elementImage = (ImageView) v.findViewById(R.id.session_element_iv);
        elementNameTV = (TextView) v.findViewById(R.id.session_element_tv);
        progressLay = (LinearLayout) v.findViewById(R.id.timeline_progresslay);
        // Only the buy button and the seven row layouts are clickable here; onClick tells them
        // apart by view id.
        buyElementBtn.setOnClickListener(this);
        sess2Lay.setOnClickListener(this);
        sess1Lay.setOnClickListener(this);
        sess3Lay.setOnClickListener(this);
        sess4Lay.setOnClickListener(this);
        sess5Lay.setOnClickListener(this);
        sess6Lay.setOnClickListener(this);
        sess7Lay.setOnClickListener(this);
        buyElementBtn.setTypeface(regularTF);
        sess1TV.setTypeface(boldTF);
        sess2TV.setTypeface(boldTF);
        sess3TV.setTypeface(boldTF);
        sess4TV.setTypeface(boldTF);
        sess5TV.setTypeface(boldTF);
        sess6TV.setTypeface(boldTF);
        sess7TV.setTypeface(boldTF);
        sess1DescTV.setTypeface(regularTF);
        sess2DescTV.setTypeface(regularTF);
        sess3DescTV.setTypeface(regularTF);
        sess4DescTV.setTypeface(regularTF);
        sess5DescTV.setTypeface(regularTF);
        sess6DescTV.setTypeface(regularTF);
        sess7DescTV.setTypeface(regularTF);
        // Must run before any setSessComplete call, because it sets eleCircleRes. onResume's calls
        // come after onCreateView, so the order holds.
        setElementInfo(selectedElementNo);
        // Creates the dialog once per view; its widgets are the ones resetProgress writes to.
        createDownloadDialog();
        // Row 1 of element 2 (Fire in setElementInfo) is always playable, matching the extra check
        // in onClick. Its price is therefore hidden and its row icon shown from the start.
        if (selectedElementNo == 2) {
            sess1PriceTV.setVisibility(View.GONE);
            sess1LockIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the per-row progress frames, progress texts and order circles. showProgressLay,
     * hideProgressLay, updateProgress, changeLocktoPlay and setSessComplete all assume these are
     * set.
     */
    private void initProgressView() {
        sess1ProgressLay = (FrameLayout) v.findViewById(R.id.sess1_progress_lay);
        sess2ProgressLay = (FrameLayout) v.findViewById(R.id.sess2_progress_lay);
        sess3ProgressLay = (FrameLayout) v.findViewById(R.id.sess3_progress_lay);
        sess4ProgressLay = (FrameLayout) v.findViewById(R.id.sess4_progress_lay);
        sess5ProgressLay = (FrameLayout) v.findViewById(R.id.sess5_progress_lay);
        sess6ProgressLay = (FrameLayout) v.findViewById(R.id.sess6_progress_lay);
        sess7ProgressLay = (FrameLayout) v.findViewById(R.id.sess7_progress_lay);
        sess1ProgressTV = (TextView) v.findViewById(R.id.sess1_progress_tv);
        sess2ProgressTV = (TextView) v.findViewById(R.id.sess2_progress_tv);
        sess3ProgressTV = (TextView) v.findViewById(R.id.sess3_progress_tv);
        sess4ProgressTV = (TextView) v.findViewById(R.id.sess4_progress_tv);
        sess5ProgressTV = (TextView) v.findViewById(R.id.sess5_progress_tv);
        sess6ProgressTV = (TextView) v.findViewById(R.id.sess6_progress_tv);
        sess7ProgressTV = (TextView) v.findViewById(R.id.sess7_progress_tv);
        sess1OrderTV = (TextView) v.findViewById(R.id.sess1_order_tv);
        sess2OrderTV = (TextView) v.findViewById(R.id.sess2_order_tv);
        sess3OrderTV = (TextView) v.findViewById(R.id.sess3_order_tv);
        sess4OrderTV = (TextView) v.findViewById(R.id.sess4_order_tv);
        sess5OrderTV = (TextView) v.findViewById(R.id.sess5_order_tv);
        sess6OrderTV = (TextView) v.findViewById(R.id.sess6_order_tv);
        sess7OrderTV = (TextView) v.findViewById(R.id.sess7_order_tv);
    }

    /**
     * Maps elements 1 to 5 to their own preferences keys. A stored 0, or no value, means not
     * bought, and any other value means bought. Any other element number leaves purshaced at its
     * earlier value.
     */
    private void getPurshasedStatus(int eleNo) {
        switch (eleNo) {
            case 1:
                int woodStatus = sharedPreferences.getInt(CommonStrings.wood_purshase, 0);
                if (woodStatus == 0) {
                    purshaced = false;
                } else {
                    purshaced = true;
                }
                break;

            case 2:
                int fireStatus = sharedPreferences.getInt(CommonStrings.fire_purshase, 0);
                if (fireStatus == 0) {
                    purshaced = false;
                } else {
                    purshaced = true;
                }
                break;

            case 3:
                int earthStatus = sharedPreferences.getInt(CommonStrings.earth_purshase, 0);
                if (earthStatus == 0) {
                    purshaced = false;
                } else {
                    purshaced = true;
                }
                break;

            case 4:
                int metalStatus = sharedPreferences.getInt(CommonStrings.metal_purshase, 0);
                if (metalStatus == 0) {
                    purshaced = false;
                } else {
                    purshaced = true;
                }
                break;

            case 5:
                int waterStatus = sharedPreferences.getInt(CommonStrings.water_purshase, 0);
                if (waterStatus == 0) {
                    purshaced = false;
                } else {
                    purshaced = true;
                }
                break;
        }
    }

    /**
     * Reopens the last session right away when the stored "from" marker equals "bar". The session
     * is stored as JSON and rebuilt with Gson, and its description comes from this fragment's
     * descList. For example, a stored order of 3 reads descList index 2.
     */
    private void checkLastOpenSession() {
        String sessionModelString = sharedPreferences.getString(CommonStrings.lastSessionModel, null);
        Gson gson = new Gson();
        SessionModel sessionModel = gson.fromJson(sessionModelString, SessionModel.class);
        String from = sharedPreferences.getString(CommonStrings.from, null);
        if (from.equals("bar")) {
            int descIndex = sessionModel.getOrder() - 1;
            sessDesc = descList.get(descIndex);
            openSessionFragment(sessionModel, sessDesc);
            Log.e("TimeLine", "From : " + from);
        }
    }

    /**
     * Sets the header name and icon and stores the element's circle drawable in eleCircleRes. For
     * a number outside 1 to 5 nothing changes and eleCircleRes stays 0.
     */
    private void setElementInfo(int eleNo) {
        switch (eleNo) {
            case 1:
                elementNameTV.setText("Wood");
                elementImage.setImageResource(R.drawable.wood_icon);
                eleCircleRes = R.drawable.wood_circle_bg;
                break;
            case 2:
                elementNameTV.setText("Fire");
                elementImage.setImageResource(R.drawable.fire_icon);
                eleCircleRes = R.drawable.fire_circle_bg;

                break;
            case 3:
                elementNameTV.setText("Earth");
                elementImage.setImageResource(R.drawable.earth_icon);
                eleCircleRes = R.drawable.earth_circle_bg;

                break;
            case 4:
                elementNameTV.setText("Metal");
                elementImage.setImageResource(R.drawable.metal_icon);
                eleCircleRes = R.drawable.metal_circle_bg;
                break;
            case 5:
                elementNameTV.setText("Water");
                elementImage.setImageResource(R.drawable.water_icon);
                eleCircleRes = R.drawable.water_circle_bg;
                break;
        }
    }

    /**
     * Labels rows by list position, not by each model's order field, so the list must already be
     * sorted by order; descriptions are taken by the same position. Entries past the seventh match
     * no case and are ignored, and an empty list changes nothing.
     */
    private void setSessionName(List<SessionModel> sessionModelList) {
        if (sessionModelList.size() != 0) {
            for (int i = 0; i < sessionModelList.size(); i++) {
                switch (i) {
                    case 0:
                        sess1TV.setText(sessionModelList.get(i).getTitle());
                        sess1DescTV.setText(descList.get(0));
                        break;
                    case 1:
                        sess2TV.setText(sessionModelList.get(i).getTitle());
                        sess2DescTV.setText(descList.get(1));
                        break;
                    case 2:
                        sess3TV.setText(sessionModelList.get(i).getTitle());
                        sess3DescTV.setText(descList.get(2));
                        break;
                    case 3:
                        sess4TV.setText(sessionModelList.get(i).getTitle());
                        sess4DescTV.setText(descList.get(3));
                        break;
                    case 4:
                        sess5TV.setText(sessionModelList.get(i).getTitle());
                        sess5DescTV.setText(descList.get(4));
                        break;
                    case 5:
                        sess6TV.setText(sessionModelList.get(i).getTitle());
                        sess6DescTV.setText(descList.get(5));
                        break;
                    case 6:
                        sess7TV.setText(sessionModelList.get(i).getTitle());
                        sess7DescTV.setText(descList.get(6));
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Users who are not logged in only get the sign-up dialog, even for the buy button.
        if (mainActivity.loginned) {
            switch (view.getId()) {
                case R.id.buy_ele_btn:
                    buySelectedElement();
                    break;
                case R.id.sess1_lay:
                    // Row 1 unlocks through a whole-element purchase, a row-1 purchase or
                    // promotion, or simply because the element is number 2. Rows 2 to 7 have no
                    // such exception.
                    if (purshaced || selectedElementNo == 2 || sess1Opened) {
                        try {
                            // An error while opening the output file is printed and otherwise
                            // ignored. Network failures arrive later, in the download callback.
                            downloadSession(sessionModels.get(0));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A locked row opens the single-session purchase dialog with the product
                        // id for this element and row 1. Rows 2 to 7 pass their own row number the
                        // same way.
                        openPurchasePopUp(sessionModels.get(0).getTitle(), descList.get(0),
                                inAppProducts.getInAppProductID(selectedElementNo, 1));
                    }
                    break;
                case R.id.sess2_lay:
                    if (purshaced || sess2Opened) {
                        try {
                            downloadSession(sessionModels.get(1));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        openPurchasePopUp(sessionModels.get(1).getTitle(), descList.get(1),
                                inAppProducts.getInAppProductID(selectedElementNo, 2));
                    }
                    break;
                case R.id.sess3_lay:
                    if (purshaced || sess3Opened) {
                        try {
                            downloadSession(sessionModels.get(2));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        openPurchasePopUp(sessionModels.get(2).getTitle(), descList.get(2),
                                inAppProducts.getInAppProductID(selectedElementNo, 3));
                    }
                    break;
                case R.id.sess4_lay:
                    if (purshaced || sess4Opened) {
                        try {
                            downloadSession(sessionModels.get(3));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        openPurchasePopUp(sessionModels.get(3).getTitle(), descList.get(3),
                                inAppProducts.getInAppProductID(selectedElementNo, 4));
                    }
                    break;
                case R.id.sess5_lay:
                    if (purshaced || sess5Opened) {
                        try {
                            downloadSession(sessionModels.get(4));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        openPurchasePopUp(sessionModels.get(4).getTitle(), descList.get(4),
                                inAppProducts.getInAppProductID(selectedElementNo, 5));
                    }
                    break;
                case R.id.sess6_lay:
                    if (purshaced || sess6Opened) {
                        try {
                            downloadSession(sessionModels.get(5));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        openPurchasePopUp(sessionModels.get(5).getTitle(), descList.get(5),
                                inAppProducts.getInAppProductID(selectedElementNo, 6));
                    }
                    break;
                case R.id.sess7_lay:
                    if (purshaced || sess7Opened) {
                        try {
                            downloadSession(sessionModels.get(6));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        openPurchasePopUp(sessionModels.get(6).getTitle(), descList.get(6),
                                inAppProducts.getInAppProductID(selectedElementNo, 7));
                    }
                    break;
            }
        } else {
            mainActivity.showSignUpDialog();
        }
    }


    /**
     * Request code 1 is the one the promotion dialog uses to start PromotionActivity. Because that
     * dialog is an inner class, its startActivityForResult is this fragment's own method, so the
     * result comes back here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The result string updates promoStatus, which the share action reads next time,
                // and also decides what to buy.
                promoStatus=data.getStringExtra("result");
                // Both "all_paid" and "shared" start the all-elements purchase; they differ only
                // in which preference flag is saved. Any other OK result commits an empty edit.
                if (promoStatus.equals("all_paid")) {
                    mainActivity.purshaseElement(InAppProductsKeys.allElements);
                    editor.putBoolean("isAllPaid", true);
                } else if (promoStatus.equals("shared")) {
                    mainActivity.purshaseElement(InAppProductsKeys.allElements);
                    editor.putBoolean("isShared", true);
                }
                editor.commit();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled promotion falls back to buying only this element. It also marks
                // promoStatus, so later share taps skip the promotion screen.
                promoStatus="canceled";
                buySelectedElement();
            }
        }
    }

    /**
     * Starts the store purchase of the whole current element through MainActivity; element numbers
     * outside 1 to 5 start nothing.
     */
    private void buySelectedElement() {
        switch (selectedElementNo) {

            case 1:
                mainActivity.purshaseElement(InAppProductsKeys.woodElement);
                break;
            case 2:
                mainActivity.purshaseElement(InAppProductsKeys.fireElement);
                break;
            case 3:
                mainActivity.purshaseElement(InAppProductsKeys.earthElement);
                break;
            case 4:
                mainActivity.purshaseElement(InAppProductsKeys.metalElement);
                break;
            case 5:
                mainActivity.purshaseElement(InAppProductsKeys.waterElement);
                break;
        }
    }

    /**
     * Builds the download dialog without a title bar. Its close button only dismisses the dialog
     * and leaves any running download alone.
     */
    private void createDownloadDialog() {
        downloadDialog = new Dialog(getActivity());
        downloadDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.download_dialog_view);
        downloadDialog.setCancelable(true);
        percentTV = (TextView) downloadDialog.findViewById(R.id.download_dialog_percent);
        dividedValueTV = (TextView) downloadDialog.findViewById(R.id.download_dialog_divided);
        downloadProgress = (ProgressBar) downloadDialog.findViewById(R.id.download_dialog_progbar);
        cancelBtn = (ImageButton) downloadDialog.findViewById(R.id.download_dialog_close_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
            }
        });
    }

    /**
     * Points root at the Audios folder in internal storage and creates the folder if needed. Both
     * download methods call this first, so root is set before either builds a file path.
     */
    private void makeAudiosDire() throws IOException {
        root = new File(getActivity().getFilesDir(), "Audios");
        if (!root.exists()) {
            if (root.mkdir()) {
            }
        }
    }

    /**
     * Swaps row order's number circle for its progress frame and points curDownloadPB at that
     * row's bar. Callers must run this before building the Ion request, because
     * progressBar(curDownloadPB) binds whichever bar the field holds at that moment. An order
     * outside 1 to 7 leaves the field at the previous row's bar, or null on first use.
     */
    private void showProgressLay(int order) {
        switch (order) {
            case 1:
                sess1ProgressLay.setVisibility(View.VISIBLE);
                sess1OrderTV.setVisibility(View.GONE);
                curDownloadPB = (ProgressBar) v.findViewById(R.id.sess1_progress_pb);
                break;
            case 2:
                sess2ProgressLay.setVisibility(View.VISIBLE);
                sess2OrderTV.setVisibility(View.GONE);
                curDownloadPB = (ProgressBar) v.findViewById(R.id.sess2_progress_pb);
                break;
            case 3:
                sess3ProgressLay.setVisibility(View.VISIBLE);
                sess3OrderTV.setVisibility(View.GONE);
                curDownloadPB = (ProgressBar) v.findViewById(R.id.sess3_progress_pb);
                break;
            case 4:
                sess4ProgressLay.setVisibility(View.VISIBLE);
                sess4OrderTV.setVisibility(View.GONE);
                curDownloadPB = (ProgressBar) v.findViewById(R.id.sess4_progress_pb);
                break;
            case 5:
                sess5ProgressLay.setVisibility(View.VISIBLE);
                sess5OrderTV.setVisibility(View.GONE);
                curDownloadPB = (ProgressBar) v.findViewById(R.id.sess5_progress_pb);
                break;
            case 6:
                sess6ProgressLay.setVisibility(View.VISIBLE);
                sess6OrderTV.setVisibility(View.GONE);
                curDownloadPB = (ProgressBar) v.findViewById(R.id.sess6_progress_pb);
                break;
            case 7:
                sess7ProgressLay.setVisibility(View.VISIBLE);
                sess7OrderTV.setVisibility(View.GONE);
                curDownloadPB = (ProgressBar) v.findViewById(R.id.sess7_progress_pb);
                break;
        }
    }

    /**
     * Reverses showProgressLay for the row; every download callback calls it first, whether the
     * download succeeded or failed.
     */
    private void hideProgressLay(int order) {
        switch (order) {
            case 1:
                sess1ProgressLay.setVisibility(View.GONE);
                sess1OrderTV.setVisibility(View.VISIBLE);
                break;
            case 2:
                sess2ProgressLay.setVisibility(View.GONE);
                sess2OrderTV.setVisibility(View.VISIBLE);
                break;
            case 3:
                sess3ProgressLay.setVisibility(View.GONE);
                sess3OrderTV.setVisibility(View.VISIBLE);
                break;
            case 4:
                sess4ProgressLay.setVisibility(View.GONE);
                sess4OrderTV.setVisibility(View.VISIBLE);
                break;
            case 5:
                sess5ProgressLay.setVisibility(View.GONE);
                sess5OrderTV.setVisibility(View.VISIBLE);
                break;
            case 6:
                sess6ProgressLay.setVisibility(View.GONE);
                sess6OrderTV.setVisibility(View.VISIBLE);
                break;
            case 7:
                sess7ProgressLay.setVisibility(View.GONE);
                sess7OrderTV.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Stores the counts in kilobytes for the completion checks and posts the text updates to the
     * UI thread, because Ion calls its progress callback off the main thread. For example, 512,000
     * of 1,024,000 bytes shows as 512/1024 KB in the snackbar.
     */
    private void updateProgress(long downloaded, long total, final int order, final String sess) {
        // The cast happens before the division, so the byte count is narrowed to an int first and
        // then divided. A 999-byte total becomes 0 KB, which the completion checks treat as a
        // failed download.
        curDownloaded = (int) downloaded / 1000;
        curTotal = (int) total / 1000;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainActivity.showSnakBar("Downloading " + sess + " : " + curDownloaded + "/" + curTotal + " KB");
                switch (order) {
                    case 1:
                        // The row text shows the bar's current progress value, which Ion sets
                        // through the progressBar binding, rather than a figure computed here.
                        sess1ProgressTV.setText("" + curDownloadPB.getProgress());
                        break;
                    case 2:
                        sess2ProgressTV.setText("" + curDownloadPB.getProgress());
                        break;
                    case 3:
                        sess3ProgressTV.setText("" + curDownloadPB.getProgress());
                        break;
                    case 4:
                        sess4ProgressTV.setText("" + curDownloadPB.getProgress());
                        break;
                    case 5:
                        sess5ProgressTV.setText("" + curDownloadPB.getProgress());
                        break;
                    case 6:
                        sess6ProgressTV.setText("" + curDownloadPB.getProgress());
                        break;
                    case 7:
                        sess7ProgressTV.setText("" + curDownloadPB.getProgress());
                        break;
                }
            }
        });

    }

    /**
     * Sets the download dialog's bar, count text and percentage back to zero.
     */
    private void resetProgress() {
        downloadProgress.setProgress(0);
        dividedValueTV.setText("0/0");
        percentTV.setText("0%");
    }

    /**
     * Gives every row its unlocked look: the buy button is gone, prices are hidden but still take
     * up space, row icons are shown and order circles are highlighted. It only changes views, so
     * callers set purshaced themselves.
     */
    public void changeLocktoPlay() {
        Log.e(TAG, "Hiddddddddde Buy Butttttoooon");
        buyElementBtn.setVisibility(View.GONE);
        sess1PriceTV.setVisibility(View.INVISIBLE);
        sess2PriceTV.setVisibility(View.INVISIBLE);
        sess3PriceTV.setVisibility(View.INVISIBLE);
        sess4PriceTV.setVisibility(View.INVISIBLE);
        sess5PriceTV.setVisibility(View.INVISIBLE);
        sess6PriceTV.setVisibility(View.INVISIBLE);
        sess7PriceTV.setVisibility(View.INVISIBLE);
        sess1LockIV.setVisibility(View.VISIBLE);
        sess2LockIV.setVisibility(View.VISIBLE);
        sess3LockIV.setVisibility(View.VISIBLE);
        sess4LockIV.setVisibility(View.VISIBLE);
        sess5LockIV.setVisibility(View.VISIBLE);
        sess6LockIV.setVisibility(View.VISIBLE);
        sess7LockIV.setVisibility(View.VISIBLE);
        sess1OrderTV.setBackgroundResource(R.drawable.timeline_circle_highlighted);
        sess2OrderTV.setBackgroundResource(R.drawable.timeline_circle_highlighted);
        sess3OrderTV.setBackgroundResource(R.drawable.timeline_circle_highlighted);
        sess4OrderTV.setBackgroundResource(R.drawable.timeline_circle_highlighted);
        sess5OrderTV.setBackgroundResource(R.drawable.timeline_circle_highlighted);
        sess6OrderTV.setBackgroundResource(R.drawable.timeline_circle_highlighted);
        sess7OrderTV.setBackgroundResource(R.drawable.timeline_circle_highlighted);
    }

    /**
     * Marks row order as finished with the completion icon and the element's circle from
     * eleCircleRes, so setElementInfo must already have run. An order outside 1 to 7 changes
     * nothing.
     */
    public void setSessComplete(int order) {
        switch (order) {
            case 1:
                sess1LockIV.setImageResource(R.drawable.session_complete_circle);
                sess1OrderTV.setBackgroundResource(eleCircleRes);
                break;
            case 2:
                sess2LockIV.setImageResource(R.drawable.session_complete_circle);
                sess2OrderTV.setBackgroundResource(eleCircleRes);
                break;
            case 3:
                sess3LockIV.setImageResource(R.drawable.session_complete_circle);
                sess3OrderTV.setBackgroundResource(eleCircleRes);
                break;
            case 4:
                sess4LockIV.setImageResource(R.drawable.session_complete_circle);
                sess4OrderTV.setBackgroundResource(eleCircleRes);
                break;
            case 5:
                sess5LockIV.setImageResource(R.drawable.session_complete_circle);
                sess5OrderTV.setBackgroundResource(eleCircleRes);
                break;
            case 6:
                sess6LockIV.setImageResource(R.drawable.session_complete_circle);
                sess6OrderTV.setBackgroundResource(eleCircleRes);
                break;
            case 7:
                sess7LockIV.setImageResource(R.drawable.session_complete_circle);
                sess7OrderTV.setBackgroundResource(eleCircleRes);
                break;
        }
    }

    /**
     * Writes each fetched session into the progress database, comparing ids as strings against
     * every stored row of any element. For example, if id 12 is stored with no name, session 12 is
     * written with both flag arguments "true" and its row is shown complete. Every other session,
     * stored or not, is written with "true" and "false".
     */
    private void saveSessToDB(List<SessionModel> sessionModelList) {
        List<DBSessionModel> storedSessionModels = db.getAllSessions();
        ArrayList<String> ids = new ArrayList<>();
        for (int s = 0; s < storedSessionModels.size(); s++) {
            ids.add(String.valueOf(storedSessionModels.get(s).getSession_id()));
        }
        for (int i = 0; i < sessionModelList.size(); i++) {
            // ids was built in the same order as storedSessionModels, so the position from indexOf
            // picks the matching stored row.
            if (ids.contains(sessionModelList.get(i).getId())
                    && storedSessionModels.get(ids.indexOf(sessionModelList.get(i).getId())).getSession_name() == null) {
                Log.e("TimeLine", "2222222222222222222222222222222222");
                SessionModel sessionModel = sessionModelList.get(i);
                Log.e("TimeLineFragment", "Session Name : " + sessionModel.getTitle());
                DBSessionModel dbSessionModel = new DBSessionModel(Integer.parseInt(sessionModel.getId()),
                        TimeLineUtilites.getEleNo(sessionModel.getElement()), sessionModel.getTitle(),
                        sessionModel.getOrder(), "true", "true",
                        null, null, null, 0, null,
                        sessionModel.getMasterPath(), sessionModel.getExercisePath());
                db.addSessProgress(dbSessionModel);
                setSessComplete(sessionModel.getOrder());
            } else {
                Log.e("TimeLine", "333333333333333333333333333333333333333");
                SessionModel sessionModel = sessionModelList.get(i);
                Log.e("TimeLineFragment", "Session Name : " + sessionModel.getTitle());
                DBSessionModel dbSessionModel = new DBSessionModel(Integer.parseInt(sessionModel.getId()),
                        TimeLineUtilites.getEleNo(sessionModel.getElement()), sessionModel.getTitle(),
                        sessionModel.getOrder(), "true", "false",
                        null, null, null, 0, null,
                        sessionModel.getMasterPath(), sessionModel.getExercisePath());
                db.addSessProgress(dbSessionModel);
            }
        }
    }

    private void matchWithStoredOne(List<SessionModel> sessionModelList) {
        ArrayList<String> ids = new ArrayList<>();
        for (int s = 0; s < sessionModelList.size(); s++) {
            ids.add(sessionModelList.get(s).getId());
        }
        List<DBSessionModel> storedSessionModels = db.getAllSessions();
        for (int i = 0; i < storedSessionModels.size(); i++) {
            Log.e(TAG, "Stored ID : " + storedSessionModels.get(i).getSession_id());
            if (ids.contains(String.valueOf(storedSessionModels.get(i).getSession_id()))
                    && storedSessionModels.get(i).getSession_name() == null) {
                Log.e("TimeLine", "2222222222222222222222222222222222");
                SessionModel sessionModel = sessionModelList.get(ids.indexOf(String.valueOf(storedSessionModels.get(i).getSession_id())));
                Log.e("TimeLineFragment", "Session Name : " + sessionModel.getTitle());
                DBSessionModel dbSessionModel = new DBSessionModel(Integer.parseInt(sessionModel.getId()),
                        TimeLineUtilites.getEleNo(sessionModel.getElement()), sessionModel.getTitle(),
                        sessionModel.getOrder(), "true", "true",
                        null, null, null, 0, null,
                        sessionModel.getMasterPath(), sessionModel.getExercisePath());
                db.addSessProgress(dbSessionModel);
                setSessComplete(storedSessionModels.get(i).getSessionNo());
            } else {
                Log.e("TimeLine", "333333333333333333333333333333333333333");
                SessionModel sessionModel = sessionModelList.get(i);
                Log.e("TimeLineFragment", "Session Name : " + sessionModel.getTitle());
                DBSessionModel dbSessionModel = new DBSessionModel(Integer.parseInt(sessionModel.getId()),
                        TimeLineUtilites.getEleNo(sessionModel.getElement()), sessionModel.getTitle(),
                        sessionModel.getOrder(), "true", "false",
                        null, null, null, 0, null,
                        sessionModel.getMasterPath(), sessionModel.getExercisePath());
                db.addSessProgress(dbSessionModel);
            }
        }

    }

    /// Get Sessions Ids and Names
    private void getSessionsIDs(String elementName) {
        // Fetches the element's sessions by name; the name is appended to the endpoint exactly as
        // given.
        running = Ion.with(getActivity()).load(AppLinks.getSessionsByName + elementName).asString().withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // Cleared first, so onPause does not try to cancel a request that has
                        // already finished.
                        running = null;
                        if (e != null) {
                            Toast.makeText(getActivity(), CommonStrings.errorNote, Toast.LENGTH_LONG).show();
                            Log.e("TimeLineFragment", "Error : " + e.getMessage());
                            // On a network error the fragment closes, since it has no rows to
                            // show.
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            int respCode = result.getHeaders().code();
                            Log.e("TimeLineFragment", "Header Code : " + respCode);
                            // Only status 200 counts as success; any other status shows an error
                            // and closes the fragment.
                            if (respCode == 200) {
                                Log.e("TimeLineFragment", "Result : " + result.getResult());
                                progressLay.setVisibility(View.GONE);
                                // Starts a fresh list, so rows from the database path are not
                                // mixed with the server's.
                                sessionModels = new ArrayList<>();
                                try {
                                    JSONObject mainObject = new JSONObject(result.getResult());
                                    JSONArray dataJsonArray = mainObject.getJSONArray("data");
                                    for (int i = 0; i < dataJsonArray.length(); i++) {
                                        JSONObject sessionObject = dataJsonArray.getJSONObject(i);
                                        String id = sessionObject.getString("id");
                                        String title = sessionObject.getString("title");
                                        String element = sessionObject.getString("element");
                                        int order = sessionObject.getInt("order");
                                        int length = sessionObject.getInt("length");
                                        String masterPath = sessionObject.getString("file_path");
                                        String exercisePath = sessionObject.getString("exercise_path");
                                        Log.e("TimeLineFragment", "ID : " + id);
                                        sessionsIDs.add(id);
                                        SessionModel sessionModel = new SessionModel(id, title, element,
                                                length, order, masterPath, exercisePath);
                                        // Inserting at order - 1 sorts the list as entries arrive,
                                        // but each order must be at most the current list size
                                        // plus one. For example, orders arriving as 2 then 1 give
                                        // [1, 2], while 1 then 3 throws IndexOutOfBoundsException,
                                        // which the JSONException catch does not handle.
                                        sessionModels.add(order - 1, sessionModel);
                                        checkAndOpenPromoSess(id, order);
                                    }
                                    setSessionName(sessionModels);
                                    // After this save, the next onResume can take the database
                                    // path, as long as all seven rows come back with names.
                                    saveSessToDB(sessionModels);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                // Runs even if parsing stopped partway, passing on whatever
                                // sessions were read before the error.
                                mainActivity.setSessionIDs(sessionModels, selectedElementNo);
                            } else {
                                Toast.makeText(getActivity(), "An error has occurred.", Toast.LENGTH_LONG).show();
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    }
                });
    }

    /// Download Session File
    private void downloadSession(final SessionModel sessionModel) throws IOException {
        // Makes sure both audio files exist locally before the session opens: the master file
        // first, then the exercise file, each skipped if it is already on disk. A file's presence
        // is the only cache marker, which is why the completion checks below delete any file they
        // do not accept.
        if (runningDownload == null) {
            makeAudiosDire();
            // Files are named only by session id, for example id 42 gives Session42.mp3 inside
            // Audios.
            final File masterFile = new File(root, "Session" + sessionModel.getId() + ".mp3");
            Log.e("TimeLine", masterFile.getAbsolutePath().toString());
            // The stored master path is appended to the base link unchanged.
            String downloadLink = AppLinks.baseLink + sessionModel.getMasterPath();
            Log.e("TimeLineFragment", "Downloaded Link : " + downloadLink);
            if (!masterFile.exists()) {
                mainActivity.showSnakBar("Downloading Master Class ....");
                // Opening the stream creates the file at once, before any byte arrives, so the
                // file exists for the whole download.
                FileOutputStream fileos = new FileOutputStream(masterFile);
                // Must come before the Ion builder, so curDownloadPB already refers to this row's
                // bar.
                showProgressLay(sessionModel.getOrder());
                runningDownload = Ion.with(getActivity()).load(downloadLink)
                        .progressBar(curDownloadPB)
                        .progress(new ProgressCallback() {
                            @Override
                            public void onProgress(long downloaded, long total) {
                                Log.e("TimeLineFragment", "Downloaded : " + downloaded + " / " + total);
                                updateProgress(downloaded, total, sessionModel.getOrder(), "Master Class");
                            }
                        })
                        .write(fileos).setCallback(new FutureCallback<FileOutputStream>() {
                            @Override
                            public void onCompleted(Exception e, FileOutputStream result) {
                                // Cleared before anything else, so the chained
                                // downloadExerciseFile call below passes its own in-flight guard.
                                runningDownload = null;
                                hideProgressLay(sessionModel.getOrder());
                                if (e != null) {
                                    // A failed download leaves no file, however far it got.
                                    Log.e("TimeLine Fragment", "File Deleted");
                                    masterFile.delete();
                                    mainActivity.dismissSnakBar();
                                    Log.e("TimeLineFragment", "Download Error :" + e.getMessage());
                                    Toast.makeText(getActivity(), CommonStrings.errorNote + " Please Try Again", Toast.LENGTH_LONG).show();
                                } else {
                                    // Both counts are whole kilobytes from the last progress
                                    // report. For example, 1,023,500 of 1,024,000 bytes gives 1023
                                    // < 1024, so the file is deleted with no message and the user
                                    // has to tap the row again.
                                    if (curDownloaded < curTotal) {
                                        mainActivity.dismissSnakBar();
                                        Log.e("TimeLine Fragment", "File Deleted");
                                        masterFile.delete();
                                    } else if (curTotal <= 0) {
                                        mainActivity.dismissSnakBar();
                                        Log.e("TimeLine Fragment", "File Deleted");
                                        Toast.makeText(getActivity(), CommonStrings.errorNote + " Please Try Again", Toast.LENGTH_LONG).show();
                                        masterFile.delete();
                                    } else {
                                        Log.e("TimeLine Fragment", "Master File Downloaded");
                                        // Zeroes both the bar and the KB counters, so the exercise
                                        // download's checks start from fresh values.
                                        curDownloadPB.setProgress(0);
                                        updateProgress(0, 0, sessionModel.getOrder(), "Master Class");
                                        try {
                                            downloadExerciseFile(sessionModel);
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
            } else {
                // With the master file cached, control goes straight to the exercise file, which
                // opens the session once it is present.
                downloadExerciseFile(sessionModel);
            }
        } else {
            // A second tap during a download is refused, not queued.
            Toast.makeText(getActivity(), "Wait Current Download to Finish", Toast.LENGTH_LONG).show();
        }
    }

    /// Download Exercise File
    private void downloadExerciseFile(final SessionModel sessionModel) throws IOException {
        if (runningDownload == null) {
            makeAudiosDire();
            // Exercise files share the Audios folder and are named by session id, for example
            // Exercise42.mp3.
            final File exerciseFile = new File(root, "Exercise" + sessionModel.getId() + ".mp3");
            Log.e("TimeLine", exerciseFile.getAbsolutePath().toString());
            String downloadLink = AppLinks.baseLink + sessionModel.getExercisePath();
            Log.e("TimeLineFragment", "Downloaded Link : " + downloadLink);
            if (!exerciseFile.exists()) {
                mainActivity.showSnakBar("Downloading Meditation Class ....");
                FileOutputStream fileos = new FileOutputStream(exerciseFile);
                showProgressLay(sessionModel.getOrder());
                runningDownload = Ion.with(getActivity()).load(downloadLink)
                        .progressBar(curDownloadPB)
                        .progress(new ProgressCallback() {
                            @Override
                            public void onProgress(long downloaded, long total) {
                                Log.e("TimeLineFragment", "Downloaded : " + downloaded + " / " + total);
                                updateProgress(downloaded, total, sessionModel.getOrder(), "Meditation Class");
                            }
                        })
                        .write(fileos).setCallback(new FutureCallback<FileOutputStream>() {
                            @Override
                            public void onCompleted(Exception e, FileOutputStream result) {
                                runningDownload = null;
                                hideProgressLay(sessionModel.getOrder());
                                if (e != null) {
                                    // A failed download leaves no file, however far it got.
                                    Log.e("TimeLine Fragment", "File Deleted");
                                    exerciseFile.delete();
                                    mainActivity.dismissSnakBar();
                                    Log.e("TimeLineFragment", "Download Error :" + e.getMessage());
                                    Toast.makeText(getActivity(), CommonStrings.errorNote + " Please Try Again", Toast.LENGTH_LONG).show();
                                } else {
                                    mainActivity.dismissSnakBar();
                                    // Uses the same kilobyte checks as the master file; a short
                                    // file is deleted with no message.
                                    if (curDownloaded < curTotal) {
                                        Log.e("TimeLine Fragment", "File Deleted");
                                        exerciseFile.delete();
                                    } else if (curTotal <= 0) {
                                        Log.e("TimeLine Fragment", "File Deleted");
                                        Toast.makeText(getActivity(), CommonStrings.errorNote + " Please Try Again", Toast.LENGTH_LONG).show();
                                        exerciseFile.delete();
                                    } else {
                                        Log.e("TimeLine Fragment", "Exercise File Downloaded");
                                        Log.e("TimeLine Fragment", "Open Session Fragment");
                                        // The description index is the order minus one, so order 7
                                        // reads descList index 6.
                                        int descIndex = sessionModel.getOrder() - 1;
                                        sessDesc = descList.get(descIndex);
                                        openSessionFragment(sessionModel, sessDesc);
                                    }
                                }
                            }
                        });
            } else {
                /// Open File
                Log.e("TimeLine Fragment", "Open Session Fragment");
                // Both files already exist, so the session opens without any network access.
                int descIndex = sessionModel.getOrder() - 1;
                sessDesc = descList.get(descIndex);
                openSessionFragment(sessionModel, sessDesc);
                mainActivity.dismissSnakBar();
            }
        } else {
            Toast.makeText(getActivity(), "Wait Current Download to Finish", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the seven per-session preference flags for the current element. Any non-zero flag
     * hides the whole-element buy button, but only a value of exactly 1 unlocks its row, setting
     * the opened flag, hiding the price and showing the row icon. For example, flags 1,0,2,0,0,0,0
     * hide the button and unlock only row 1. An element outside 1 to 5 does nothing.
     */
    public void checkSessionPurchases() {
        switch (selectedElementNo) {
            case 1:
                int w_s1 = sharedPreferences.getInt(CommonStrings.woodElement_sess1, 0);
                int w_s2 = sharedPreferences.getInt(CommonStrings.woodElement_sess2, 0);
                int w_s3 = sharedPreferences.getInt(CommonStrings.woodElement_sess3, 0);
                int w_s4 = sharedPreferences.getInt(CommonStrings.woodElement_sess4, 0);
                int w_s5 = sharedPreferences.getInt(CommonStrings.woodElement_sess5, 0);
                int w_s6 = sharedPreferences.getInt(CommonStrings.woodElement_sess6, 0);
                int w_s7 = sharedPreferences.getInt(CommonStrings.woodElement_sess7, 0);
                if (w_s1 != 0 || w_s2 != 0 || w_s3 != 0 || w_s4 != 0
                        || w_s5 != 0 || w_s6 != 0 || w_s7 != 0) {
                    buyElementBtn.setVisibility(View.GONE);
                }

                if (w_s1 == 1) {
                    sess1Opened = true;
                    sess1PriceTV.setVisibility(View.INVISIBLE);
                    sess1LockIV.setVisibility(View.VISIBLE);
                }
                if (w_s2 == 1) {
                    sess2Opened = true;
                    sess2PriceTV.setVisibility(View.INVISIBLE);
                    sess2LockIV.setVisibility(View.VISIBLE);
                }
                if (w_s3 == 1) {
                    sess3Opened = true;
                    sess3PriceTV.setVisibility(View.INVISIBLE);
                    sess3LockIV.setVisibility(View.VISIBLE);
                }
                if (w_s4 == 1) {
                    sess4Opened = true;
                    sess4PriceTV.setVisibility(View.INVISIBLE);
                    sess4LockIV.setVisibility(View.VISIBLE);
                }
                if (w_s5 == 1) {
                    sess5Opened = true;
                    sess5PriceTV.setVisibility(View.INVISIBLE);
                    sess5LockIV.setVisibility(View.VISIBLE);
                }
                if (w_s6 == 1) {
                    sess6Opened = true;
                    sess6PriceTV.setVisibility(View.INVISIBLE);
                    sess6LockIV.setVisibility(View.VISIBLE);
                }
                if (w_s7 == 1) {
                    sess7Opened = true;
                    sess7PriceTV.setVisibility(View.INVISIBLE);
                    sess7LockIV.setVisibility(View.VISIBLE);
                }
                break;

            // Element 2 follows the same rules as element 1, using its own set of seven keys;
            // elements 3 to 5 below do the same.
            case 2:
                int f_s1 = sharedPreferences.getInt(CommonStrings.fireElement_sess1, 0);
                int f_s2 = sharedPreferences.getInt(CommonStrings.fireElement_sess2, 0);
                int f_s3 = sharedPreferences.getInt(CommonStrings.fireElement_sess3, 0);
                int f_s4 = sharedPreferences.getInt(CommonStrings.fireElement_sess4, 0);
                int f_s5 = sharedPreferences.getInt(CommonStrings.fireElement_sess5, 0);
                int f_s6 = sharedPreferences.getInt(CommonStrings.fireElement_sess6, 0);
                int f_s7 = sharedPreferences.getInt(CommonStrings.fireElement_sess7, 0);
                if (f_s1 != 0 || f_s2 != 0 || f_s3 != 0 || f_s4 != 0
                        || f_s5 != 0 || f_s6 != 0 || f_s7 != 0) {
                    buyElementBtn.setVisibility(View.GONE);
                }
                if (f_s1 == 1) {
                    sess1Opened = true;
                    sess1PriceTV.setVisibility(View.INVISIBLE);
                    sess1LockIV.setVisibility(View.VISIBLE);
                }
                if (f_s2 == 1) {
                    sess2Opened = true;
                    sess2PriceTV.setVisibility(View.INVISIBLE);
                    sess2LockIV.setVisibility(View.VISIBLE);
                }
                if (f_s3 == 1) {
                    sess3Opened = true;
                    sess3PriceTV.setVisibility(View.INVISIBLE);
                    sess3LockIV.setVisibility(View.VISIBLE);
                }
                if (f_s4 == 1) {
                    sess4Opened = true;
                    sess4PriceTV.setVisibility(View.INVISIBLE);
                    sess4LockIV.setVisibility(View.VISIBLE);
                }
                if (f_s5 == 1) {
                    sess5Opened = true;
                    sess5PriceTV.setVisibility(View.INVISIBLE);
                    sess5LockIV.setVisibility(View.VISIBLE);
                }
                if (f_s6 == 1) {
                    sess6Opened = true;
                    sess6PriceTV.setVisibility(View.INVISIBLE);
                    sess6LockIV.setVisibility(View.VISIBLE);
                }
                if (f_s7 == 1) {
                    sess7Opened = true;
                    sess7PriceTV.setVisibility(View.INVISIBLE);
                    sess7LockIV.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                int e_s1 = sharedPreferences.getInt(CommonStrings.earthElement_sess1, 0);
                int e_s2 = sharedPreferences.getInt(CommonStrings.earthElement_sess2, 0);
                int e_s3 = sharedPreferences.getInt(CommonStrings.earthElement_sess3, 0);
                int e_s4 = sharedPreferences.getInt(CommonStrings.earthElement_sess4, 0);
                int e_s5 = sharedPreferences.getInt(CommonStrings.earthElement_sess5, 0);
                int e_s6 = sharedPreferences.getInt(CommonStrings.earthElement_sess6, 0);
                int e_s7 = sharedPreferences.getInt(CommonStrings.earthElement_sess7, 0);
                if (e_s1 != 0 || e_s2 != 0 || e_s3 != 0 || e_s4 != 0
                        || e_s5 != 0 || e_s6 != 0 || e_s7 != 0) {
                    buyElementBtn.setVisibility(View.GONE);
                }
                if (e_s1 == 1) {
                    sess1Opened = true;
                    sess1PriceTV.setVisibility(View.INVISIBLE);
                    sess1LockIV.setVisibility(View.VISIBLE);
                }
                if (e_s2 == 1) {
                    sess2Opened = true;
                    sess2PriceTV.setVisibility(View.INVISIBLE);
                    sess2LockIV.setVisibility(View.VISIBLE);
                }
                if (e_s3 == 1) {
                    sess3Opened = true;
                    sess3PriceTV.setVisibility(View.INVISIBLE);
                    sess3LockIV.setVisibility(View.VISIBLE);
                }
                if (e_s4 == 1) {
                    sess4Opened = true;
                    sess4PriceTV.setVisibility(View.INVISIBLE);
                    sess4LockIV.setVisibility(View.VISIBLE);
                }
                if (e_s5 == 1) {
                    sess5Opened = true;
                    sess5PriceTV.setVisibility(View.INVISIBLE);
                    sess5LockIV.setVisibility(View.VISIBLE);
                }
                if (e_s6 == 1) {
                    sess6Opened = true;
                    sess6PriceTV.setVisibility(View.INVISIBLE);
                    sess6LockIV.setVisibility(View.VISIBLE);
                }
                if (e_s7 == 1) {
                    sess7Opened = true;
                    sess7PriceTV.setVisibility(View.INVISIBLE);
                    sess7LockIV.setVisibility(View.VISIBLE);
                }
                break;

            case 4:
                int m_s1 = sharedPreferences.getInt(CommonStrings.metalElement_sess1, 0);
                int m_s2 = sharedPreferences.getInt(CommonStrings.metalElement_sess2, 0);
                int m_s3 = sharedPreferences.getInt(CommonStrings.metalElement_sess3, 0);
                int m_s4 = sharedPreferences.getInt(CommonStrings.metalElement_sess4, 0);
                int m_s5 = sharedPreferences.getInt(CommonStrings.metalElement_sess5, 0);
                int m_s6 = sharedPreferences.getInt(CommonStrings.metalElement_sess6, 0);
                int m_s7 = sharedPreferences.getInt(CommonStrings.metalElement_sess7, 0);
                if (m_s1 != 0 || m_s2 != 0 || m_s3 != 0 || m_s4 != 0
                        || m_s5 != 0 || m_s6 != 0 || m_s7 != 0) {
                    buyElementBtn.setVisibility(View.GONE);
                }
                if (m_s1 == 1) {
                    sess1Opened = true;
                    sess1PriceTV.setVisibility(View.INVISIBLE);
                    sess1LockIV.setVisibility(View.VISIBLE);
                }
                if (m_s2 == 1) {
                    sess2Opened = true;
                    sess2PriceTV.setVisibility(View.INVISIBLE);
                    sess2LockIV.setVisibility(View.VISIBLE);
                }
                if (m_s3 == 1) {
                    sess3Opened = true;
                    sess3PriceTV.setVisibility(View.INVISIBLE);
                    sess3LockIV.setVisibility(View.VISIBLE);
                }
                if (m_s4 == 1) {
                    sess4Opened = true;
                    sess4PriceTV.setVisibility(View.INVISIBLE);
                    sess4LockIV.setVisibility(View.VISIBLE);
                }
                if (m_s5 == 1) {
                    sess5Opened = true;
                    sess5PriceTV.setVisibility(View.INVISIBLE);
                    sess5LockIV.setVisibility(View.VISIBLE);
                }
                if (m_s6 == 1) {
                    sess6Opened = true;
                    sess6PriceTV.setVisibility(View.INVISIBLE);
                    sess6LockIV.setVisibility(View.VISIBLE);
                }
                if (m_s7 == 1) {
                    sess7Opened = true;
                    sess7PriceTV.setVisibility(View.INVISIBLE);
                    sess7LockIV.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                int wa_s1 = sharedPreferences.getInt(CommonStrings.waterElement_sess1, 0);
                int wa_s2 = sharedPreferences.getInt(CommonStrings.waterElement_sess2, 0);
                int wa_s3 = sharedPreferences.getInt(CommonStrings.waterElement_sess3, 0);
                int wa_s4 = sharedPreferences.getInt(CommonStrings.waterElement_sess4, 0);
                int wa_s5 = sharedPreferences.getInt(CommonStrings.waterElement_sess5, 0);
                int wa_s6 = sharedPreferences.getInt(CommonStrings.waterElement_sess6, 0);
                int wa_s7 = sharedPreferences.getInt(CommonStrings.waterElement_sess7, 0);
                if (wa_s1 != 0 || wa_s2 != 0 || wa_s3 != 0 || wa_s4 != 0
                        || wa_s5 != 0 || wa_s6 != 0 || wa_s7 != 0) {
                    buyElementBtn.setVisibility(View.GONE);
                }
                if (wa_s1 == 1) {
                    sess1Opened = true;
                    sess1PriceTV.setVisibility(View.INVISIBLE);
                    sess1LockIV.setVisibility(View.VISIBLE);
                }
                if (wa_s2 == 1) {
                    sess2Opened = true;
                    sess2PriceTV.setVisibility(View.INVISIBLE);
                    sess2LockIV.setVisibility(View.VISIBLE);
                }
                if (wa_s3 == 1) {
                    sess3Opened = true;
                    sess3PriceTV.setVisibility(View.INVISIBLE);
                    sess3LockIV.setVisibility(View.VISIBLE);
                }
                if (wa_s4 == 1) {
                    sess4Opened = true;
                    sess4PriceTV.setVisibility(View.INVISIBLE);
                    sess4LockIV.setVisibility(View.VISIBLE);
                }
                if (wa_s5 == 1) {
                    sess5Opened = true;
                    sess5PriceTV.setVisibility(View.INVISIBLE);
                    sess5LockIV.setVisibility(View.VISIBLE);
                }
                if (wa_s6 == 1) {
                    sess6Opened = true;
                    sess6PriceTV.setVisibility(View.INVISIBLE);
                    sess6LockIV.setVisibility(View.VISIBLE);
                }
                if (wa_s7 == 1) {
                    sess7Opened = true;
                    sess7PriceTV.setVisibility(View.INVISIBLE);
                    sess7LockIV.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * Hands the session and its description to MainActivity, which shows the session screen.
     */
    private void openSessionFragment(SessionModel sessionModel, String sessDesc) {
        mainActivity.openSessionFragment(sessionModel, sessDesc);
    }

    /**
     * Unlocks a session granted by a promo code. When the stored promotion list holds the session
     * id, the element's prefix gets the row digit appended; for example, element 3 with order 5
     * gives "earth_sess5". That name is recorded through inAppProducts, and then the per-session
     * flags are read again. With no stored list, nothing is recorded.
     */
    private void checkAndOpenPromoSess(String sessID, int sessOrder) {
        String promoSessName = null;
        switch (selectedElementNo) {

            case 1:
                promoSessName = "wood_sess";
                break;
            case 2:
                promoSessName = "fire_sess";
                break;

            case 3:
                promoSessName = "earth_sess";
                break;

            case 4:
                promoSessName = "metal_sess";
                break;

            case 5:
                promoSessName = "water_sess";
                break;
        }
        ArrayList<Integer> promotions = getPromoSesss();
        // Ids must be numeric strings; anything else makes parseInt throw NumberFormatException.
        int sessId = Integer.parseInt(sessID);
        if (promotions != null) {
            if (promotions.contains(sessId)) {

                switch (sessOrder) {
                    case 1:
                        promoSessName = promoSessName + "1";
                        break;
                    case 2:
                        promoSessName = promoSessName + "2";
                        break;

                    case 3:
                        promoSessName = promoSessName + "3";
                        break;

                    case 4:
                        promoSessName = promoSessName + "4";
                        break;

                    case 5:
                        promoSessName = promoSessName + "5";
                        break;

                    case 6:
                        promoSessName = promoSessName + "6";
                        break;

                    case 7:
                        promoSessName = promoSessName + "7";
                        break;
                }
            }
            // This step runs whenever a list is stored, even if the id is not in it or the order
            // is outside 1 to 7. In those cases the name passed on is the bare prefix, for example
            // "wood_sess".
            Log.e("TimeLine", "PromoSession Name : " + promoSessName);
            inAppProducts.setElementPurshaced(promoSessName);
            // Reads the flags again so any change made by the call above shows on the rows
            // straight away.
            checkSessionPurchases();
        }


    }

    /**
     * Finds a session id's row order in sessionModels by linear search. It returns 0 if the id is
     * absent or the list is empty, and 0 matches no row digit in checkAndOpenPromoSess.
     */
    private int getSessOrder(String id) {
        int order = 0;
        for (int i = 0; i < sessionModels.size(); i++) {
            String sessID = sessionModels.get(i).getId();
            Log.e("TimeLine", "Session id : " + id);
            if (id.equals(sessID)) {
                Log.e("TimeLine", "Session order : " + sessionModels.get(i).getOrder());
                order = sessionModels.get(i).getOrder();
                break;
            }
        }
        return order;
    }

    /**
     * Checks a promo code with the server using the stored login headers. On success it merges the
     * granted session ids into the stored promotion list, unlocks those rows and shows a result
     * dialog built from the reply's data object.
     */
    private void testPromotion(final String promoCode) {
        getUserData();
        // The code is appended to the endpoint exactly as it was typed.
        running = Ion.with(getActivity())
                .load(AppLinks.testPromo + promoCode)
                .setHeader("access-token", accessToken)
                .setHeader("client", client)
                .setHeader("uid", uid).asString().withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        running = null;
                        if (e != null) {
                            Toast.makeText(getActivity(), CommonStrings.errorNote, Toast.LENGTH_LONG).show();
                            Log.e("TimeLineFragment", "Error : " + e.getMessage());
                            // Hides the spinner that the code field turned on; the promotion
                            // dialog stays open so the code can be tried again.
                            promotPBLay.setVisibility(View.GONE);
                        } else {
                            int respCode = result.getHeaders().code();
                            Log.e("TimeLineFragment", "Header Code : " + respCode);
                            if (respCode == 200) {
                                promotionDialog.dismiss();
                                Log.e("TimeLineFragment", "Result : " + result.getResult());
                                promotPBLay.setVisibility(View.GONE);
                                try {
                                    JSONObject mainObject = new JSONObject(result.getResult());
                                    JSONObject dataJsonObject = mainObject.getJSONObject("data");
                                    JSONArray sessionArr = dataJsonObject.getJSONArray("sessions");
                                    // The result is not used, but getJSONArray throws
                                    // JSONException when "sessions_data" is missing, which ends
                                    // handling before the list is saved or any row is unlocked.
                                    dataJsonObject.getJSONArray("sessions_data");
                                    ArrayList<Integer> promoSessS = getPromoSesss();
                                    if (promoSessS == null) {
                                        promoSessS = new ArrayList<>();
                                    }
                                    for (int i = 0; i < sessionArr.length(); i++) {
                                        int id = sessionArr.getInt(i);
                                        Log.e("TimeLineFragment", "Promotion ID : " + id);
                                        // Both branches add an id that is not yet present, so each
                                        // id appears once. For example, stored [4, 9] plus reply
                                        // [9, 11] gives [4, 9, 11].
                                        if (promoSessS == null || promoSessS.size() == 0) {
                                            promoSessS.add(id);
                                        } else if (!promoSessS.contains(id)) {
                                            promoSessS.add(id);
                                        }
                                    }
                                    Gson gson = new Gson();
                                    String promSess = gson.toJson(promoSessS);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("promo_sess", promSess);
                                    // Committed before the loop below, because
                                    // checkAndOpenPromoSess reads the list back from preferences
                                    // through getPromoSesss.
                                    editor.commit();
                                    for (int i = 0; i < sessionArr.length(); i++) {
                                        String idString = String.valueOf(sessionArr.getInt(i));
                                        // The order comes from sessionModels, so ids belonging to
                                        // other elements resolve to order 0.
                                        checkAndOpenPromoSess(idString, getSessOrder(idString));
                                    }
                                    PromoResultDialog promoResultDialog = new PromoResultDialog(mainActivity, dataJsonObject);
                                    promoResultDialog.show();
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                // A reply other than 200 keeps the dialog open with its spinner
                                // hidden, so the code can be corrected.
                                Toast.makeText(getActivity(), "An error has occurred. Please check the Code .", Toast.LENGTH_LONG).show();
                                promotPBLay.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Creates a new dialog on each call; testPromotion dismisses whichever one was created most
     * recently.
     */
    public void openPromotionDialog() {
        promotionDialog = new PromotionDialog(getActivity());
        promotionDialog.show();
    }

    /**
     * Returns the stored promo session ids, or null when nothing was ever saved, since Gson turns
     * a null string into null.
     */
    private ArrayList<Integer> getPromoSesss() {
        String promoSessString = sharedPreferences.getString("promo_sess", null);
        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<Integer> promoSess = gson.fromJson(promoSessString, type);
        return promoSess;
    }

    /**
     * purCode is the store product id of one session, passed unchanged to the dialog's purchase
     * button.
     */
    private void openPurchasePopUp(String sessName, String sessDesc, String purCode) {
        PurchaceDialgo purchaceDialgo = new PurchaceDialgo(getActivity(), sessName, sessDesc, purCode);
        purchaceDialgo.show();
    }

    /**
     * Cancels any download or request still in flight whenever the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (runningDownload != null) {
            runningDownload.cancel();
        }
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * Non-static inner class, so it reads and writes the fragment's fields directly: it sets
     * promotPBLay and uses the fragment's typefaces, promoStatus and isShared.
     */
    public class PromotionDialog extends Dialog {
        private ImageButton closeBtn;
        private LinearLayout closeLay, shareLay;
        private Button codeBtn;
        private EditText codeET;
        private TextView titleTV, offer1TV, offer2TV, codeTitleTV;
        private Future<Response<String>> running;

        public PromotionDialog(Activity activity) {
            super(activity);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Removes the window background and stretches the window to full screen, so only the
            // layout's own drawing is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            ViewGroup.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            setContentView(R.layout.promotion_dialog);
            setCancelable(true);
            closeBtn = (ImageButton) findViewById(R.id.close_dialog_btn);
            closeLay = (LinearLayout) findViewById(R.id.close_dialog_lay);
            shareLay = (LinearLayout) findViewById(R.id.dialog_share_lay);
            titleTV = (TextView) findViewById(R.id.dialog_share_title);
            offer1TV = (TextView) findViewById(R.id.dialog_share_offer1);
            codeET = (EditText) findViewById(R.id.code_tv);
            codeTitleTV = (TextView) findViewById(R.id.dialog_share_code);
            // Assigns the fragment's own field, which testPromotion's callback later hides.
            promotPBLay = (LinearLayout) findViewById(R.id.promotion_pb_lay);
            titleTV.setTypeface(regularTF);
            offer1TV.setTypeface(regularTF);
            codeET.setTypeface(regularTF);
            codeTitleTV.setTypeface(regularTF);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            closeLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            shareLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // After an earlier share, the tap goes straight to the all-elements purchase.
                    // If the promotion screen was already seen or cancelled, it buys only this
                    // element; otherwise it opens the promotion screen.
                    if (isShared) {
                        mainActivity.purshaseElement(InAppProductsKeys.allElements);
                    } else if (promoStatus.equals("viewed") || promoStatus.equals("canceled")) {
                        buySelectedElement();
                    } else {
                        Intent promoIntent = new Intent(mainActivity, PromotionActivity.class);
                        // Resolves to the enclosing fragment's startActivityForResult, so the
                        // result with request code 1 reaches the fragment's onActivityResult.
                        startActivityForResult(promoIntent, 1);
                    }
                }
            });

            codeET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's Done action submits the code; the spinner stays shown
                    // until testPromotion's callback hides it.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        promotPBLay.setVisibility(View.VISIBLE);
                        String codeText = codeET.getText().toString();
                        testPromotion(codeText);
                        // Returning false leaves the platform's default Done handling in place,
                        // while every other action is reported as handled.
                        return false;
                    } else {
                        return true;
                    }

                }
            });

        }
    }

    /**
     * Full-screen dialog that offers one session for sale; its button closes the dialog and passes
     * the stored product id to MainActivity's purchase flow.
     */
    public class PurchaceDialgo extends Dialog {
        private ImageButton closeBtn;
        private LinearLayout closeLay;
        private TextView purSessNameTV, purSessDesTV;
        private Button purchaceBtn;
        private String sessName, sessDesc, purCode;


        public PurchaceDialgo(Activity activity, String sessName, String sessDesc, String purCode) {
            super(activity);
            this.sessName = sessName;
            this.sessDesc = sessDesc;
            this.purCode = purCode;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            ViewGroup.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
            setContentView(R.layout.purchace_dialog);
            setCancelable(true);
            closeBtn = (ImageButton) findViewById(R.id.close_dialog_btn);
            closeLay = (LinearLayout) findViewById(R.id.close_dialog_lay);
            purSessNameTV = (TextView) findViewById(R.id.pur_sessname_tv);
            purSessDesTV = (TextView) findViewById(R.id.pur_sess_desc_tv);
            purchaceBtn = (Button) findViewById(R.id.pur_btn);
            // Writes the fragment's own regularTF field, because this is an inner class.
            regularTF = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
            purSessNameTV.setTypeface(regularTF);
            purSessDesTV.setTypeface(regularTF);
            purchaceBtn.setTypeface(regularTF);
            purSessNameTV.setText(sessName);
            purSessDesTV.setText(sessDesc);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            closeLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            purchaceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the dialog, then hands the product id to MainActivity; the row itself
                    // is not unlocked here.
                    dismiss();
                    mainActivity.purshaseElement(purCode);
                }
            });
        }

    }
}
