/*
 * Shows one session's player screen and drives it from a separately running audio player service
 * over EventBus. Button presses, the intro toggle, the session spinner and drags on the circular
 * ring are posted as play, pause, switch and seek events. The service answers with
 * OnUpdateSessionFragment events that carry the current part, its duration and its position.
 * onViewCreated needs its steps in order: init parses the arguments, the UI and volume controls
 * are set up, the session JSON is committed to shared preferences, and only then is the service
 * started or asked for an update. Once updateTimerNprogress has built a ticker, a Handler fires
 * every second and counts timerDuration down and moves the ring while curAction is the play
 * action; curAction, tickHandler, timerDuration and sessDuration are shared by the click handlers,
 * the service callbacks and that ticker. onDestroy removes the pending tick, stops the service and
 * unregisters from EventBus.
 */
package com.weldarix.akashaapp.fragments.audioplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.gson.Gson;
import com.weldarix.akashaapp.Activites.MainActivity;
import com.weldarix.akashaapp.AudioPlayer.AudioPlayerService;
import com.weldarix.akashaapp.AudioPlayer.events.OnAskForUpdateFromService;
import com.weldarix.akashaapp.AudioPlayer.events.OnAudioPlayerNotificationClicked;
import com.weldarix.akashaapp.AudioPlayer.events.OnPauseAudioPlayer;
import com.weldarix.akashaapp.AudioPlayer.events.OnPlayAudioPlayer;
import com.weldarix.akashaapp.AudioPlayer.events.OnSeektoPostionInAudioPlayer;
import com.weldarix.akashaapp.AudioPlayer.events.OnSwitchSessionsAudioPlayer;
import com.weldarix.akashaapp.AudioPlayer.events.OnUpdateSessionFragment;
import com.weldarix.akashaapp.AudioPlayer.models.SwitchSessionModel;
import com.weldarix.akashaapp.AudioPlayer.models.UpdateSessionFragModel;
import com.weldarix.akashaapp.AudioPlayer.utilites.AudioJSONBuilder;
import com.weldarix.akashaapp.AudioPlayer.utilites.AudioPlayerUtilites;
import com.weldarix.akashaapp.AudioPlayer.utilites.SaveProgressData;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.circularSeekBar.CircularSeekBar;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.models.SessionModel;
import com.weldarix.akashaapp.utilites.CommonMethods;
import com.weldarix.akashaapp.utilites.CommonStrings;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class SessionFragmentWithService extends Fragment implements
        View.OnClickListener {

    private boolean reset;
    private View v;
    private MainActivity mainActivity;
    private ProgressDatabaseHelper db;

    /**
     * Last play state: "Play" or "Pause" from setActionBtnBg, or whatever action string the
     * service sends; the ticker counts down only while it equals the play action.
     */
    private String curAction;

    //======== Audio Player Sound Vars ======//
    private AudioManager am;
    private AudioPlayerUtilites soundUtilites;
    private int curMusicVolume;

    //======== Audio Player Other Vars ======//
    private String[] arraySpinner;
    /**
     * Spinner position the fragment takes as selected. Starting at 0 keeps the spinner's first
     * selection callback from posting a switch. sendToService overwrites it with getCurrSess.
     */
    private int selectedSess;
    /**
     * Last ring progress read for a play, pause or seek request.
     */
    private int pbPosition;
    /**
     * Remaining time of the current part in milliseconds; the ticker takes 1000 off per second and
     * the ring is derived from it.
     */
    private long timerDuration;
    /**
     * Length in ms of the part the service last reported. The seek listener needs it to turn ring
     * progress back into remaining time, and it stays 0 until the first update arrives.
     */
    private long sessDuration;
    /**
     * Null means no ticker exists: updateTimerNprogress builds one only when it is null, and
     * resetTimer sets it back to null.
     */
    private Handler tickHandler;
    private boolean introStatus;
    private boolean bellStatus;

    private Typeface regTF;
    private Typeface boldTF;

    private String sessDesc;

    private SessionModel sessionModel;
    private boolean mainSessPlayedBefore;
    /**
     * Raw session JSON from the arguments, parsed into sessionModel and also stored unchanged in
     * shared preferences.
     */
    private String sessionModelString;

    //======== Main Session Vars ======//
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private String TAG = "Session Fragment";

    //========= Main Layout Items ========================//
    @BindView(R.id.session_timer)           TextView sessTimerTV;
    @BindView(R.id.session_desc)            TextView sessionDescTV;
    @BindView(R.id.intro_toggle)            ToggleButton introTB;
    @BindView(R.id.bell_toggle)             ToggleButton bellTB;
    @BindView(R.id.sessions_spinner)        Spinner sessSpin;

    @BindView(R.id.session_element_image)   ImageView elementImage;
    @BindView(R.id.session_element_name)    TextView elementNameTV;

    //===== All Session Images =======//
    @BindView(R.id.session1_tv)             TextView sess1TV;
    @BindView(R.id.session2_tv)             TextView sess2TV;
    @BindView(R.id.session3_tv)             TextView sess3TV;
    @BindView(R.id.session4_tv)             TextView sess4TV;
    @BindView(R.id.session5_tv)             TextView sess5TV;
    @BindView(R.id.session6_tv)             TextView sess6TV;
    @BindView(R.id.session7_tv)             TextView sess7TV;

    //======= Session Type TextView ================//
    @BindView(R.id.intro_tv)                TextView introTV;
    @BindView(R.id.bell_tv)                 TextView bellTV;
    @BindView(R.id.session_tv)              TextView sessionTV;

    @BindView(R.id.play_btn)                ImageButton playBtn;
    @BindView(R.id.pause_btn)               ImageButton pauseBtn;
    @BindView(R.id.circularSeekBar1)        CircularSeekBar circularProgBar;


    //======== Main Session Seekbar Level Indicators ======//
    @BindView(R.id.music_seekbar)           SeekBar musicSeekBar;

    //======== Sound Control Buttons ======//
    @BindView(R.id.music_mute_btn_lay)      LinearLayout musicMuteBtnLay;

    @BindView(R.id.music_mute_btn)           ImageView musicMuteBtn;

    @BindView(R.id.music_btn_lay)           LinearLayout musicBtnLay;

    @BindView(R.id.music_btn)               ImageView musicBtn;


    private boolean initStatus;

    /**
     * The Runnable that the ticker posts; resetTimer and stopRunningTasks need this reference to
     * remove it from the Handler.
     */
    private Runnable seekbar_progress_runnable;
    private Runnable timer_progress_runnable;


    /**
     * Fragments are recreated through this no-argument constructor, so all session data comes from
     * the arguments. A null tickHandler makes the first service update build the ticker.
     */
    public SessionFragmentWithService() {
        selectedSess = 0;
        tickHandler = null;
        timerDuration = 0;
        reset = false;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        v = inflater.inflate(R.layout.session_frag, container, false);
        // The cast assumes the host is MainActivity; onResume uses it to set the title.
        mainActivity = (MainActivity) getActivity();
        // Registered with the first view and unregistered in onDestroy, so service events keep
        // arriving for the whole life of the fragment. A view made again on return from the back
        // stack finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;

    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up from the activity, not from view, so every bound id must be
        // reachable in the activity's hierarchy.
        ButterKnife.bind(this, getActivity());

        // init must come first, because initUI reads sessionModel, sessDesc and db, and
        // setCurSessModel stores sessionModelString.
        init();
        initUI();
        initSoundControls();
        setCurSessModel();
        // This runs last, so the service is started or asked for its state only after the views
        // and listeners exist to show the answer.
        startMediaService();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, so it is restored when this fragment comes back to the
        // front.
        mainActivity.setTitle("SESSION");
    }

    private void setCurSessModel() {
        sharedPreferences = getActivity().getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(CommonStrings.serviceSessionModelString, sessionModelString);
        // commit writes synchronously, unlike apply, so the stored JSON is already in place when
        // startMediaService runs next.
        editor.commit();
    }


    private void init() {
        soundUtilites = new AudioPlayerUtilites(getActivity());
        // Both keys must be present in the arguments. The parsed sessionModel supplies the
        // element, the title, the order and the completion marks.
        sessionModelString = getArguments().getString("session_model");
        sessDesc = getArguments().getString("sess_desc");

        Gson gson = new Gson();
        sessionModel = gson.fromJson(sessionModelString, SessionModel.class);

        db = new ProgressDatabaseHelper(getActivity());
    }


    private void initUI() {

        // Fonts are loaded first because setSelectedTitleFont later switches the labels between
        // regTF and boldTF.
        setUpFont();
        setElementInfo();
        setPlayBtnBg();
        // This runs after setPlayBtnBg, so for a finished session the complete circle replaces the
        // play background.
        setAllSessStatus();

        circularProgBar.setOnSeekBarChangeListener(new CircleSeekBarListener());
        introTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Only unchecking reacts. The toggle is then disabled, so the intro cannot be
                // switched back on from here, and a switch request goes out with intro off.
                // setTimerAndProgress and the ticker uncheck it from code, which runs this same
                // path.
                if (b == false) {

                    if (mainSessPlayedBefore == false) {
                        resetTimer();
                    }

                    introTB.setEnabled(false);
                    setSessionSwitching("intro_tb");
                }

            }
        });

        sessSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e(TAG, "SPinner Item Changed to : " + position + " and Current Selected Session is : " + selectedSess);

                // The spinner reports its initial selection of position 0 once it is laid out, and
                // because selectedSess starts at 0 nothing is posted. Picking position 1 sets
                // selectedSess to 1 and posts one switch; re-picking the current position is
                // ignored.
                if (selectedSess != position) {
                    selectedSess = position;
                    setSessionSwitching("spinner");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    private void setUpFont() {
        regTF = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");
        boldTF = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_bold.ttf");

        // Every label starts in the regular face; setSelectedTitleFont later bolds one of them.
        sessionDescTV.setTypeface(regTF);
        introTV.setTypeface(regTF);
        bellTV.setTypeface(regTF);
        sessionTV.setTypeface(regTF);
    }


    private void initSoundControls() {

        am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The volume is read once, so the slider starts at the stream's current level.
        curMusicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Initialize music SeekBar:
        musicSeekBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        // The slider runs from 0 to the stream's own maximum, one level per key step, so the
        // slider position equals the stream volume.
        musicSeekBar.setKeyProgressIncrement(1);
        musicSeekBar.setProgress(curMusicVolume);

        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This is also called for setProgress from code, because fromUser is not checked,
                // so the mute and max buttons set the volume here too. Unmuting first makes
                // raising the slider audible again after a mute.
                am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        });


    }


    /**
     * Turns the selected spinner label from R.array.duration_values into the session number sent
     * to the service: "Meditation" gives 1, while "Master Class" and any other label give 0. The
     * label is matched, not the position, so reordering the array keeps the mapping.
     */
    private int getCurrSess() {

        int sessNo = 0;
        arraySpinner = getResources().getStringArray(R.array.duration_values);

        int curSelect = sessSpin.getSelectedItemPosition();

        switch (arraySpinner[curSelect]) {

            case "Meditation":
                sessNo = 1;
                break;

            case "Master Class":
                break;
        }

        return sessNo;
    }

    /**
     * Places the timer and the ring once, without starting a ticker. For the main session at pos
     * 150000 of dur 600000 ms, timerDuration becomes 450000 and the ring moves to the matching
     * value. Any other part, or position 0, starts from the full duration and an empty ring.
     */
    private void setTimerAndProgress(String sess, long pos, long dur) {

        if (sess.equals("main_session") && pos != 0) {
            // Unchecking runs the intro listener if the toggle was checked, which disables the
            // toggle and posts a switch, so a resumed main session never has the intro on.
            introTB.setChecked(false);
            timerDuration = dur - pos;
            circularProgBar.setProgress(AudioPlayerUtilites.getProgBarValue(dur, pos));
        } else {
            circularProgBar.setProgress(0);
            timerDuration = dur;
        }
    }


    /**
     * Records the duration on every call but builds a ticker only when none exists. While one is
     * running, later calls change nothing else, and their part and position are ignored until
     * resetTimer nulls tickHandler. The runnable keeps curSession and dur from the call that built
     * it.
     */
    private void updateTimerNprogress(final String curSession, long pos, final long dur) {

        sessDuration = dur;

        if (tickHandler == null) {

            // Uses the same starting-point rule as setTimerAndProgress.
            if (curSession.equals("main_session") && pos != 0) {
                introTB.setChecked(false);
                timerDuration = dur - pos;
                circularProgBar.setProgress(AudioPlayerUtilites.getProgBarValue(dur, pos));
            } else {
                circularProgBar.setProgress(0);
                timerDuration = dur;
            }


            tickHandler = new Handler();

            seekbar_progress_runnable = new Runnable() {
                @Override
                public void run() {

                    // setOnUpdateSessionFragment assigns curAction just before it calls updateUI,
                    // so the field is set whenever a tick runs. For any other action the tick only
                    // reposts itself, which is how a pause freezes the countdown.
                    if (curAction.equals(AudioJSONBuilder.playAction)) {

                        // At the end of the ring the runnable stops here. The return must stay
                        // ahead of the postDelayed below, because resetTimer has just set tickHandler to
                        // null. Unchecking the intro toggle at this point hands over to the next
                        // part through the toggle listener.
                        if (circularProgBar.getProgress() == circularProgBar.getMax()) {
                            resetTimer();
                            setActionBtnBg("Pause");
                            if(curSession.equals("intro_audio")) {
                                introTB.setChecked(false);
                            }
                            return;
                        }

                        decreaseTimer();
                        // The ring follows the countdown, so both reach their end when the audio
                        // does, whatever its length.
                        circularProgBar.setProgress(AudioPlayerUtilites.getProgBarValue(dur, dur - timerDuration));
                    }

                    // The tick reposts every second, playing or paused. The loop ends only through
                    // the return above, through resetTimer or through stopRunningTasks.
                    tickHandler.postDelayed(this, 1000);
                }
            };

            // The first tick comes one second after the ticker is built, so with dur 600000 the
            // first text shown is for 599000 ms.
            tickHandler.postDelayed(seekbar_progress_runnable, 1000);
        }
    }


    /**
     * Each tick takes exactly 1000 ms off the displayed remaining time, down to 0.
     */
    private void decreaseTimer() {
        timerDuration = Math.max(0, timerDuration - 1000);
        Log.e("lllllllll", "Timer Duration : " + timerDuration);
        // Apart from resetTimer's zero text, this is the only place the countdown text is written,
        // so placed values appear only at the next tick.
        sessTimerTV.setText(AudioPlayerUtilites.milliSecondsToTimer(timerDuration));
    }


    /**
     * Removing the callback and nulling tickHandler lets the next updateTimerNprogress build a fresh ticker
     * from the service's position.
     */
    private void resetTimer() {
        reset = true;
        sessTimerTV.setText("00:00:00");
        circularProgBar.setProgress(0);
        if (tickHandler != null) {
            // removeCallbacks drops a tick that is already queued; without it the old runnable
            // would keep reposting alongside the next ticker.
            tickHandler.removeCallbacks(seekbar_progress_runnable);
            tickHandler = null;
        }
    }


    private void setElementInfo() {

        // Element strings are matched exactly and in lowercase. Any other value leaves the title,
        // the icon and the description as the layout has them.
        switch (sessionModel.getElement()) {

            case "wood":
                elementNameTV.setText("Wood - " + sessionModel.getTitle());
                elementImage.setImageResource(R.drawable.wood_icon);
                sessionDescTV.setText(sessDesc);
                break;

            case "fire":
                elementNameTV.setText("Fire - " + sessionModel.getTitle());
                elementImage.setImageResource(R.drawable.fire_icon);
                sessionDescTV.setText(sessDesc);
                break;

            case "earth":
                elementNameTV.setText("Earth - " + sessionModel.getTitle());
                elementImage.setImageResource(R.drawable.earth_icon);
                sessionDescTV.setText(sessDesc);
                break;

            case "metal":
                elementNameTV.setText("Metal - " + sessionModel.getTitle());
                elementImage.setImageResource(R.drawable.metal_icon);
                sessionDescTV.setText(sessDesc);
                break;

            case "water":
                elementNameTV.setText("Water - " + sessionModel.getTitle());
                elementImage.setImageResource(R.drawable.water_icon);
                sessionDescTV.setText(sessDesc);
                break;
        }

    }


    /**
     * All three labels are reset to regular before one is bolded. main_session and
     * exercise_session share the session label, and an unknown part leaves all three regular.
     */
    private void setSelectedTitleFont(String sess) {
        introTV.setTypeface(regTF);
        bellTV.setTypeface(regTF);
        sessionTV.setTypeface(regTF);

        switch (sess) {

            case "intro_audio":
                introTV.setTypeface(boldTF);
                break;

            case "bell_audio":
                bellTV.setTypeface(boldTF);
                break;

            case "main_session":
                sessionTV.setTypeface(boldTF);
                break;

            case "exercise_session":
                sessionTV.setTypeface(boldTF);
                break;
        }
    }


    /**
     * Also sets curAction, which the ticker checks, so a local Pause stops the countdown at the
     * next tick before the service replies. Strings other than "Play" and "Pause" change nothing.
     */
    private void setActionBtnBg(String action) {

        switch (action) {

            case "Play":
                curAction = "Play";
                playBtn.setVisibility(View.INVISIBLE);
                pauseBtn.setVisibility(View.VISIBLE);
                break;

            case "Pause":
                curAction = "Pause";
                playBtn.setVisibility(View.VISIBLE);
                pauseBtn.setVisibility(View.INVISIBLE);
                break;
        }
    }


    /**
     * Used for "Play" and "update" events. updateTimerNprogress ignores the new position if a
     * ticker is already running.
     */
    private void updateUI(UpdateSessionFragModel updateSessionFragModel) {
        updateTimerNprogress(updateSessionFragModel.getCurSess(), updateSessionFragModel.getMainSessProgValue(), updateSessionFragModel.getSessDuration());
        setSelectedTitleFont(updateSessionFragModel.getCurSess());
    }


    private void setSessionSwitching(String changedItem) {
        setActionBtnBg("Pause");
        // The button shows Pause and the ticker is torn down before the request goes out, so
        // nothing keeps counting for the old part. A later "Play" or "update" event from the
        // service builds a new ticker.
        resetTimer();

        boolean curIntroStatus = introTB.isChecked();
        boolean curBellStatus = bellTB.isChecked();

        // changedItem tells the service what triggered the switch, "intro_tb" or "spinner"; the
        // session number comes from the spinner label through getCurrSess.
        EventBus.getDefault().post(new OnSwitchSessionsAudioPlayer(new SwitchSessionModel(curIntroStatus, curBellStatus, getCurrSess(), changedItem)));
    }



    //======== Set Session Status To Indicate If It Complete Or Not ======//

    private void setAllSessStatus() {

        // Loads this element's sessions by element number and compares each row's finished value
        // with the string "true". A row can change a view only when its number equals this
        // session's order, because setSessComplete checks that. A null list falls back to
        // setPlayBtnBg, which initUI has already called.
        List<DBSessionModel> elementSessions = db.getSessionByEle(CommonMethods.getEleNo(sessionModel.getElement()));

        if (elementSessions != null) {

            for (int i = 0; i < elementSessions.size(); i++) {

                if (elementSessions.get(i).getFinished().equals("true")) {
                    Log.e("SessionFragment", "Set Button : " + sessionModel.getOrder() + " as Complete");
                    int sessNo = elementSessions.get(i).getSessionNo();
                    setSessComplete(sessNo);
                }
            }

        } else {
            Log.e("SessionFragment", "Set Play Button of Session : " + sessionModel.getOrder());
            setPlayBtnBg();
        }
    }


    /**
     * Example: with order 3 and rows 1 and 3 finished, case 1 does nothing and case 3 paints
     * sess3TV as complete and clears its text. Numbers outside 1 to 7 are ignored.
     */
    private void setSessComplete(int sessNo) {

        switch (sessNo) {

            case 1:

                if (sessionModel.getOrder() == 1) {
                    sess1TV.setBackgroundResource(R.drawable.session_complete_circle);
                    sess1TV.setText("");
                }

                break;

            case 2:

                if (sessionModel.getOrder() == 2) {
                    sess2TV.setBackgroundResource(R.drawable.session_complete_circle);
                    sess2TV.setText("");
                }

                break;

            case 3:

                if (sessionModel.getOrder() == 3) {
                    sess3TV.setBackgroundResource(R.drawable.session_complete_circle);
                    sess3TV.setText("");
                }

                break;

            case 4:

                if (sessionModel.getOrder() == 4) {
                    sess4TV.setBackgroundResource(R.drawable.session_complete_circle);
                    sess4TV.setText("");
                }

                break;

            case 5:

                if (sessionModel.getOrder() == 5) {
                    sess5TV.setBackgroundResource(R.drawable.session_complete_circle);
                    sess5TV.setText("");
                }

                break;
            case 6:

                if (sessionModel.getOrder() == 6) {
                    sess6TV.setBackgroundResource(R.drawable.session_complete_circle);
                    sess6TV.setText("");
                }

                break;

            case 7:

                if (sessionModel.getOrder() == 7) {
                    sess7TV.setBackgroundResource(R.drawable.session_complete_circle);
                    sess7TV.setText("");
                }

                break;

        }
    }


    /**
     * Gives only the current order's circle, 1 to 7, the play background and clears its text. Any
     * other order leaves every circle untouched.
     */
    private void setPlayBtnBg() {

        switch (sessionModel.getOrder()) {

            case 1:
                sess1TV.setText("");
                sess1TV.setBackgroundResource(R.drawable.play_button_pressed);
                break;

            case 2:
                sess2TV.setText("");
                sess2TV.setBackgroundResource(R.drawable.play_button_pressed);
                break;

            case 3:
                sess3TV.setText("");
                sess3TV.setBackgroundResource(R.drawable.play_button_pressed);
                break;

            case 4:
                sess4TV.setText("");
                sess4TV.setBackgroundResource(R.drawable.play_button_pressed);
                break;

            case 5:
                sess5TV.setText("");
                sess5TV.setBackgroundResource(R.drawable.play_button_pressed);
                break;
            case 6:
                sess6TV.setText("");
                sess6TV.setBackgroundResource(R.drawable.play_button_pressed);
                break;
            case 7:
                sess7TV.setText("");
                sess7TV.setBackgroundResource(R.drawable.play_button_pressed);
                break;


        }


    }


    //======== Service Manage ==========//

    private void startMediaService() {

        // A running service is asked for its state with an "init" request instead of being started
        // again; otherwise AudioPlayerUtilites starts it.
        if (AudioPlayerUtilites.isMyServiceRunning(getActivity(), AudioPlayerService.class)) {

            Log.e(TAG, "Media Service Is Already Running -- Update The Status");

            EventBus.getDefault().post(new OnAskForUpdateFromService("init"));

        } else {
            Log.e(TAG, "Media Service Is Not Running ");
            AudioPlayerUtilites.startMediaService(getActivity());

        }
    }


    /**
     * Snapshots the ring position, the session number and both toggles into JSON, then posts it as
     * a play or pause event by action name. The parameter shadows the curAction field, so the
     * field is not changed here. "seekto" posts nothing, because seeks go through
     * CircleSeekBarListener.
     */
    private void sendToService(String curAction) {
        pbPosition = circularProgBar.getProgress();
        selectedSess = getCurrSess();
        introStatus = introTB.isChecked();
        bellStatus = bellTB.isChecked();
        String jsonString = null;
        try {
            jsonString = AudioJSONBuilder.createJsonForService(introStatus, bellStatus, selectedSess, pbPosition, curAction);
        } catch (JSONException e) {
            // On JSONException the stack trace is printed, and the event below is still posted
            // with a null string.
            e.printStackTrace();
        }

        switch (curAction) {

            case "Play":
                EventBus.getDefault().post(new OnPlayAudioPlayer(jsonString));
                break;

            case "Pause":
                EventBus.getDefault().post(new OnPauseAudioPlayer(jsonString));
                break;

            case "seekto":
                break;
        }
    }

    //========================== Service => UI ============================//
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnUpdateSessionFragment(OnUpdateSessionFragment onUpdateSessionFragment) {
        // curAction is overwritten by the service, which also drives the tick runnable. "init"
        // only places the values. "Play" starts a new ticker, and "update" starts one if it is
        // not already running.
        curAction = onUpdateSessionFragment.getUpdateSessionFragModel().getCurAction();
        Log.e(TAG, "Current Action : " + curAction + " -- Current Session Duration: " + onUpdateSessionFragment.getUpdateSessionFragModel().getSessDuration());
        switch (curAction) {

            case "init":
                UpdateSessionFragModel updateSessionFragModel = onUpdateSessionFragment.getUpdateSessionFragModel();
                setTimerAndProgress(updateSessionFragModel.getCurSess(), updateSessionFragModel.getMainSessProgValue(), updateSessionFragModel.getSessDuration());
                setSelectedTitleFont(updateSessionFragModel.getCurSess());
                break;
            case "Play":
                // A part that starts by itself (the master class after the bell) shows as playing,
                // with its own ring and countdown.
                resetTimer();
                setActionBtnBg("Play");
                sessDuration = onUpdateSessionFragment.getUpdateSessionFragModel().getSessDuration();
                updateUI(onUpdateSessionFragment.getUpdateSessionFragModel());
                break;
            case "update":
                updateUI(onUpdateSessionFragment.getUpdateSessionFragModel());
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setOnNotificationActionHappened(OnAudioPlayerNotificationClicked onNotificationActionHappened) {
        // Keeps the buttons and curAction in step with a play or pause chosen from the
        // notification, which also pauses or resumes the local countdown. Any other action string
        // leaves them as they are.
        setActionBtnBg(onNotificationActionHappened.getNotifcaitonAction());
    }


    //======== Listener Classes ================//

    @Nullable
    @OnClick({ R.id.play_btn, R.id.pause_btn,
            R.id.music_mute_btn, R.id.music_mute_btn_lay,
            R.id.music_btn, R.id.music_btn_lay})
    @Optional
    @Override
    public void onClick(View v) {

        // The mute icon and its layout do the same thing, as do the max icon and its layout.
        // @Optional lets binding skip any of these ids that the layout lacks.
        switch (v.getId()) {

            case R.id.play_btn:
                // The button flips before the event is posted, without waiting for the service.
                setActionBtnBg("Play");
                sendToService(AudioJSONBuilder.playAction);
                break;

            case R.id.pause_btn:
                Log.e(TAG, "Pause Action No : 3");
                setActionBtnBg("Pause");
                sendToService(AudioJSONBuilder.pauseAction);
                break;

            case R.id.music_mute_btn_lay:
                // setProgress(0) also runs the slider listener, which unmutes and sets the volume
                // to 0 before muteMusicSound runs.
                musicSeekBar.setProgress(0);
                soundUtilites.muteMusicSound();
                break;

            case R.id.music_mute_btn:
                musicSeekBar.setProgress(0);
                soundUtilites.muteMusicSound();
                break;

            case R.id.music_btn_lay:
                // Moving the slider to the stream maximum sets the volume through the slider
                // listener; maxMusicSound follows.
                musicSeekBar.setProgress(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                soundUtilites.maxMusicSound();
                break;

            case R.id.music_btn:
                musicSeekBar.setProgress(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                soundUtilites.maxMusicSound();
                break;
        }


    }


    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, including when the app goes to the background, not only when a
        // session ends.
        SaveProgressData.saveLastPlayedSession(getActivity(), sessionModel);
    }


    /**
     * Drops the queued tick without nulling tickHandler, then asks AudioPlayerUtilites to stop the
     * media service.
     */
    private void stopRunningTasks() {
        if (seekbar_progress_runnable != null) {
            if (tickHandler != null) {
                tickHandler.removeCallbacks(seekbar_progress_runnable);
            }
        }

        AudioPlayerUtilites.stopMediaService(getActivity());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("SessionFragment", "OnDestroy Is Called");
        stopRunningTasks();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Only the end of a drag matters; progress changes during the drag and the touch start are
     * ignored.
     */
    public class CircleSeekBarListener implements CircularSeekBar.OnCircularSeekBarChangeListener {
        @Override
        public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStopTrackingTouch(CircularSeekBar seekBar) {
            pbPosition = circularProgBar.getProgress();
            EventBus.getDefault().post(new OnSeektoPostionInAudioPlayer(pbPosition));
            // timerDuration becomes sessDuration minus the elapsed time that progressToTimer
            // returns. For a 600000 ms part with 200000 ms elapsed, 400000 ms remain, shown while
            // playing as 399000 at the next tick.
            timerDuration = sessDuration - AudioPlayerUtilites.progressToTimer(pbPosition, (int) sessDuration);
        }

        @Override
        public void onStartTrackingTouch(CircularSeekBar seekBar) {

        }
    }

}
