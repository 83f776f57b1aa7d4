/*
 * Shows the user's saved reminders and an on/off toggle for push notifications inside
 * RemindersActivity. On each resume, reminders are reloaded from RemindersDatabaseHelper when the
 * host reports a logged-in user. initUI then binds the views, shows the notification status stored
 * in shared preferences and builds the list adapter. A tap on the toggle posts the new status to
 * the server with the stored auth headers, and only a 200 reply updates the icon, text colour and
 * stored status. A logged-out user gets the sign-up dialog on resume and on every click.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.weldarix.akashaapp.Activites.RemindersActivity;
import com.weldarix.akashaapp.DataBases.RemindersDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.adapters.RemindersListAdapter;
import com.weldarix.akashaapp.dialogs.CustomProgDialog;
import com.weldarix.akashaapp.models.ReminderModel;
import com.weldarix.akashaapp.network.ConnectionDetector;
import com.weldarix.akashaapp.receivers.ReminderAlarmReceiver;
import com.weldarix.akashaapp.utilites.AppLinks;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.User_Data;

import java.util.ArrayList;
import java.util.List;

public class ReminderFragment extends Fragment implements View.OnClickListener{

    private View v;
    private TextView inspiritsTV;
    private ToggleButton inspiritsTogBtn;
    private RecyclerView remindersLV;
    private ImageButton addRemindersBtn;
    private LinearLayout addRemindersBtn_Lay,editLay;
    private Typeface tf;
    private User_Data userData;
    private SharedPreferences sharedprefer;
    private SharedPreferences.Editor editor;
    /**
     * Auth values sent as request headers, plus the stored notification status; getUserData fills
     * them, with empty strings (and "on" for the status) when nothing is stored.
     */
    private String uid, client, accessToken, notifStatus;
    private ConnectionDetector cd;
    private CustomProgDialog customProgDialog;
    private ImageView inspiritsIV;
    private RemindersActivity remindersActivity;
    /**
     * Reminders read from the database on resume, and only while logged in;
     * generateRemindersModels hands this same list to the adapter when it has entries.
     */
    private List<ReminderModel> reminderModelList;
    private RemindersDatabaseHelper db;
      private LinearLayout noRemindersLay;
      private RemindersListAdapter remindersListAdapter;
    private ReminderModel addedReminderModel;
    private List<ReminderModel> curReminderModels;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.reminder_frag, container, false);

        db = new RemindersDatabaseHelper(getActivity());
        userData = new User_Data(getActivity());
        // Every auth value and the notification status come from this private preferences file,
        // which postInspiritsStatus also writes to.
        sharedprefer = getActivity().getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        customProgDialog = new CustomProgDialog(getActivity());
        cd = new ConnectionDetector(getActivity());
        initActionBar();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a RemindersActivity; any other activity fails this cast, and the
        // fragment relies on its loginned flag, sign-up dialog and openFragment.
        remindersActivity = (RemindersActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(remindersActivity.loginned) {
            addedReminderModel = remindersActivity.getLastReminderModel();
            // Reloaded on each resume, so reminders saved while another fragment was open are
            // shown on return.
            reminderModelList = db.getAllReminders();
            if(addedReminderModel != null)
                Log.e("ReminderFragment", "Last Added Reminder : " + addedReminderModel.getElementName());
        }
        else
            remindersActivity.showSignUpDialog();

            // Runs on every resume, so views are looked up again, the stored status is shown and a
            // fresh adapter is built from the reloaded list.
            initUI();


    }

    private void initActionBar(){
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_light.ttf");
        TextView pageTitleTV = (TextView) v.findViewById(R.id.remiders_screen_toolbar).findViewById(R.id.reminder_title_tv);
        pageTitleTV.setTypeface(tf);
    }

    private void getUserData() {
        accessToken = sharedprefer.getString(CommonStrings.access_token, "");
        client = sharedprefer.getString(CommonStrings.client, "");
        uid = sharedprefer.getString(CommonStrings.uid, "");
        // The status defaults to "on" when it was never stored, so a first run shows the toggle
        // checked.
        notifStatus = sharedprefer.getString(CommonStrings.notifStatus, "on");

            Log.e("ReminderFrgment", "uid : " + uid);

        // Any stored value other than "on" or "off" leaves the toggle in its current state.
        if(notifStatus.equals("on"))
            inspiritsTogBtn.setChecked(true);
        else if(notifStatus.equals("off"))
            inspiritsTogBtn.setChecked(false);
    }

    private void initUI() {
        inspiritsTV = (TextView) v.findViewById(R.id.reminder_inspir_text);
        inspiritsTogBtn = (ToggleButton) v.findViewById(R.id.reminder_inspir_togbtn);
        inspiritsIV = (ImageView) v.findViewById(R.id.reminder_inspir_icon);
        addRemindersBtn = (ImageButton) v.findViewById(R.id.addremindersbtn);
        addRemindersBtn_Lay = (LinearLayout) v.findViewById(R.id.addremindersbtn_lay);
        editLay = (LinearLayout) v.findViewById(R.id.edit_lay);
        remindersLV = (RecyclerView) v.findViewById(R.id.reminders_session_lv);
        noRemindersLay = (LinearLayout) v.findViewById(R.id.noreminder_lay);
        remindersLV.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The stored status is shown with no listener on the toggle, so only the user's taps
        // call postInspiritsStatus.
        inspiritsTogBtn.setOnCheckedChangeListener(null);
        getUserData();
         // The adapter and the toggle listener are set only for a logged-in user; otherwise the
         // list keeps whatever adapter it had and toggle taps post nothing.
         if (remindersActivity.loginned) {
             curReminderModels = generateRemindersModels();
             remindersListAdapter = new RemindersListAdapter(getActivity(), curReminderModels);
             remindersLV.setAdapter(remindersListAdapter);
             inspiritsTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                 @Override
                 public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                     if (inspiritsTogBtn.isChecked())
                         postInspiritsStatus(true);
                     else
                         postInspiritsStatus(false);
                 }
             });
         }

        // Click listeners are set for logged-out users too, so onClick can show them the sign-up
        // dialog.
        addRemindersBtn.setOnClickListener(this);
        addRemindersBtn_Lay.setOnClickListener(this);
        editLay.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        if(remindersActivity.loginned) {
            switch (view.getId()) {
                case R.id.edit_lay:
                    // Asks the adapter to refresh its list; the adapter was created in initUI
                    // under the same loginned check.
                    remindersListAdapter.refreshList();
                    break;
                case R.id.addremindersbtn_lay:
                    // Both the button and its surrounding layout open the add-reminder screen, so
                    // a tap on either one works.
                    remindersActivity.openFragment("add", null);
                    break;
                case R.id.addremindersbtn:
                    remindersActivity.openFragment("add", null);
                    break;
            }
        }else
            remindersActivity.showSignUpDialog();

    }

    /**
     * Returns reminderModelList itself when it has entries, and a new empty list otherwise.
     * noRemindersLay is hidden when there are entries and shown when there are none.
     * reminderModelList must already be loaded.
     */
    private List<ReminderModel> generateRemindersModels() {
        List<ReminderModel> reminderModels  = new ArrayList<>();
        if(reminderModelList.size() != 0) {
            noRemindersLay.setVisibility(View.GONE);

            // The caller gets the database list itself rather than a copy, so the adapter and
            // reminderModelList share one list.
            reminderModels = reminderModelList;
        } else {
            noRemindersLay.setVisibility(View.VISIBLE);
        }

        return reminderModels;
    }


    private void postInspiritsStatus(final boolean status) {
        // A new dialog is made for each request, and the callback dismisses this one.
        customProgDialog = new CustomProgDialog(getActivity());
        editor = sharedprefer.edit();
        // An offline tap only shows a toast; the toggle stays where the user moved it and nothing
        // is stored.
        if (cd.isConnectingToInternet()) {
            customProgDialog.show();
            Ion.with(this)
                    .load(AppLinks.inspirits)
                    .setHeader("access-token", accessToken)
                    .setHeader("client", client)
                    .setHeader("uid", uid)
                    .setBodyParameter("inspirits", status+"")
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            // Dismissed before any branch, so a failed request also closes the
                            // dialog.
                            customProgDialog.dismiss();
                            if(e != null)
                                Toast.makeText(getActivity(), CommonStrings.somethingWrong, Toast.LENGTH_LONG).show();
                            else {
                                // The status code comes from the response headers; only 200 and
                                // 401 are handled, and any other code changes neither the views
                                // nor the stored status.
                                int resCode = result.getHeaders().code();
                                Log.e("ReminderFragment", result.getResult());

                                if (resCode == 200) {
                                    if(status) {
                                        inspiritsIV.setImageResource(R.drawable.heart_icon);
                                        Toast.makeText(getActivity(), "Push Notification is now ON", Toast.LENGTH_LONG).show();
                                        // Calling setChecked with the state the toggle already has
                                        // does not fire its listener, so this does not post again.
                                        inspiritsTogBtn.setChecked(true);
                                        inspiritsTV.setTextColor(Color.parseColor("#62C2B8"));
                                        editor.putString(CommonStrings.notifStatus, "on");
                                    }else {
                                        inspiritsIV.setImageResource(R.drawable.heart_icon_grey);
                                        Toast.makeText(getActivity(), "Push Notification is now OFF", Toast.LENGTH_LONG).show();
                                        inspiritsTogBtn.setChecked(false);
                                        inspiritsTV.setTextColor(Color.parseColor("#808080"));
                                        editor.putString(CommonStrings.notifStatus, "off");
                                    }
                                    // Both branches put their value before this single commit,
                                    // which writes synchronously.
                                    editor.commit();
                                } else if (resCode == 401) {
                                    Toast.makeText(getActivity(), "Error : Unauthorized User", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), CommonStrings.checkInternet, Toast.LENGTH_LONG).show();
        }
    }

    private void cancelAlarm(ArrayList<Integer> idsList){
        // Delegates to ReminderAlarmReceiver.cancelAlarms with the given ids and the host activity
        // as context.
        ReminderAlarmReceiver.cancelAlarms(getActivity(), idsList);
    }


}
