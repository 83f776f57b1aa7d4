/*
 * Plays a session's audio sequence of intro clip, exercise track, optional bell and main track,
 * taking the session from JSON in shared preferences and the resume point from a progress
 * database. Commands arrive two ways: intent actions go through a MediaSessionCompat controller
 * into its callback, and EventBus events (play, pause, switch, seek, ask for update) reach the
 * subscriber methods. Shared fields tie these together: curSess picks which track the next play
 * starts, isMediaPlayerRunning says whether a live player exists, and the position fields carry
 * progress between players. Every load ends by posting an update event to the UI. onDestroy saves
 * the main session's outcome when it was prepared during this run.
 */
package com.weldarix.akashaapp.AudioPlayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.weldarix.akashaapp.AudioPlayer.events.OnAskForUpdateFromService;
import com.weldarix.akashaapp.AudioPlayer.events.OnAudioPlayerNotificationClicked;
import com.weldarix.akashaapp.AudioPlayer.events.OnPauseAudioPlayer;
import com.weldarix.akashaapp.AudioPlayer.events.OnPlayAudioPlayer;
import com.weldarix.akashaapp.AudioPlayer.events.OnResetAudioPlayer;
import com.weldarix.akashaapp.AudioPlayer.events.OnSeektoPostionInAudioPlayer;
import com.weldarix.akashaapp.AudioPlayer.events.OnSwitchSessionsAudioPlayer;
import com.weldarix.akashaapp.AudioPlayer.events.OnUpdateSessionFragment;
import com.weldarix.akashaapp.AudioPlayer.models.UpdateSessionFragModel;
import com.weldarix.akashaapp.AudioPlayer.notification.AudioNotificationBuilder;
import com.weldarix.akashaapp.AudioPlayer.utilites.AudioPlayerUtilites;
import com.weldarix.akashaapp.AudioPlayer.utilites.SaveProgressData;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.models.SessionModel;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.MediationTime;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

public class AudioPlayerService extends Service {

    /**
     * Intent action strings: handleAction matches them ignoring case, and showNotification gives
     * ACTION_PAUSE or ACTION_PLAY to the notification button.
     */
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_REWIND = "action_rewind";
    public static final String ACTION_FAST_FORWARD = "action_fast_foward";
    public static final String ACTION_STOP = "action_stop";
    public static final String ACTION_SEEKTO = "action_seek_to";
    private String TAG = "AudioPlayerService";
    /**
     * Created only on the first onStartCommand, so intents can be routed through mController's
     * transport controls.
     */
    private MediaSessionCompat mSession;
    private MediaControllerCompat mController;
    /**
     * At most one player exists at a time, and resetMediaPlayer sets this back to null between
     * tracks.
     */
    private MediaPlayer mediaPlayer;
    private SessionModel sessionModel;
    private SharedPreferences sharedPreferences;
    private AudioPlayerUtilites audioPlayerHelper;
    private ProgressDatabaseHelper db;
    private DBSessionModel savedProgress;
    private MediationTime mediationTime;
    /**
     * Folder under the app's files dir, holding Session<id>.mp3 and Exercise<id>.mp3.
     */
    private File audioRoot;
    private int introFileRes;
    private int bellFileRes;
    /**
     * Opened in init and kept for playMainSess and playExerciseSess to use as data sources.
     */
    private FileDescriptor mainFD;
    private FileDescriptor exFD;
    private FileInputStream mainFIS;
    private FileInputStream exFIS;
    private long introSessDuration;
    private long mainSessDuration;
    private long exeSessionDuration;
    private String sessionModelString;
    /**
     * Millisecond positions reached in the main and exercise tracks, stored by resetMediaPlayer
     * and seekToPostion.
     */
    private long curPlayPosition;
    private long curExPlayPosition;
    /**
     * One of "intro_audio", "main_session" or "exercise_session". A play request with no live
     * player starts the track named here.
     */
    private String curSess = "intro_audio";
    /**
     * "init" or "update" after a reload, depending on whether a player was live, and "Play" or
     * "Pause" after those events.
     */
    private String curAction;
    private boolean bellStatus;
    private boolean introStatus;
    /**
     * Progress-bar value that playMainSess converts to a seek target once the main file is
     * prepared.
     */
    private int progressBarPosition;
    /**
     * Main position at the time it was loaded from the database, passed to the save in onDestroy.
     */
    private long startedPlayPosition;
    private boolean mainSessPlayedComplete = false;
    private boolean mainSessStartedPlay = false;
    private boolean isMediaPlayerRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "Service OnCreate");
        // Registering lets the @Subscribe methods receive events. The reload then posts the first
        // state to the UI.
        EventBus.getDefault().register(this);
        restartWholeProcess();

    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The session and controller have to exist before handleAction uses mController.
        if (mController == null) {
            initMediaSessions();
        }

        if (intent != null) {
            handleAction(intent.getAction());
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void handleAction(String action) {

        if (action != null) {
            if (action.equalsIgnoreCase(ACTION_PLAY)) {
                mController.getTransportControls().play();
            } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {
                mController.getTransportControls().pause();
            } else if (action.equalsIgnoreCase(ACTION_FAST_FORWARD)) {
                mController.getTransportControls().fastForward();
            } else if (action.equalsIgnoreCase(ACTION_REWIND)) {
                mController.getTransportControls().rewind();
            } else if (action.equalsIgnoreCase(ACTION_STOP)) {
                mController.getTransportControls().stop();
            } else if (action.equalsIgnoreCase(ACTION_SEEKTO)) {
                // A seek intent always goes to position zero.
                mController.getTransportControls().seekTo(0);
            }
        }
    }

    private void initMediaSessions() {

        mSession = new MediaSessionCompat(getApplicationContext(), "simple player session");

        try {
            // The controller is bound to this service's own session token, so its transport calls
            // land in the callback set below.
            mController = new MediaControllerCompat(getApplicationContext(),
                    // token
                    mSession.getSessionToken());

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        mSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                Log.e("AudioPlayerService", "onPlay");

                // Resumes only an existing player. With none, only the notification changes. The
                // posted event lets the UI mirror the click.
                if (isMediaPlayerRunning) {
                    mediaPlayer.start();
                    EventBus.getDefault().post(new OnAudioPlayerNotificationClicked("Play"));
                }
                showNotification(ACTION_PLAY);

            }

            @Override
            public void onPause() {
                super.onPause();
                Log.e("AudioPlayerService", "onPause");
                // Pausing is skipped when the player is already paused or stopped, so no duplicate
                // event is posted.
                if (isMediaPlayerRunning) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        EventBus.getDefault().post(new OnAudioPlayerNotificationClicked("Pause"));
                    }
                }
                showNotification(ACTION_PAUSE);
            }

            @Override
            public void onStop() {
                super.onStop();
                Log.e("AudioPlayerService", "onStop");
                // Stop removes the notification but leaves any player as it is.
                showNotification(ACTION_STOP);

            }
        });

    }

    private void showNotification(String action) {
        // While playing, the notification shows a pause icon that fires ACTION_PAUSE. While
        // paused, it shows a play icon that fires ACTION_PLAY, so the button toggles.
        switch (action) {
            case ACTION_PLAY:
                AudioNotificationBuilder.buildNotification(getApplicationContext(),
                        AudioNotificationBuilder.generateAction(getApplicationContext(),
                                android.R.drawable.ic_media_pause, "Play", ACTION_PAUSE), sessionModel.getElement(),
                        sessionModel.getTitle());

                break;
            case ACTION_PAUSE:
                AudioNotificationBuilder.buildNotification(getApplicationContext(),
                        AudioNotificationBuilder.generateAction(getApplicationContext(),
                                android.R.drawable.ic_media_play, "Pause", ACTION_PLAY), sessionModel.getElement(),
                        sessionModel.getTitle());

                break;
            case ACTION_STOP:
                AudioNotificationBuilder.deleteNotification(getApplicationContext());
                break;
            default:
                break;
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so it can't be bound.
        return null;
    }

    /**
     * Used by onCreate, OnAskForUpdate and OnSwitchSessions. It rereads the session, reopens its
     * files and reloads saved progress before posting an update.
     */
    private void restartWholeProcess() {
        init();
        try {
            getSavedProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateSessionFragment(curSess, curPlayPosition, curExPlayPosition, mainSessDuration, curAction);

    }

    private void init() {
        sharedPreferences = getApplicationContext().getSharedPreferences(CommonStrings.mainSharedPrefName,
                Context.MODE_PRIVATE);
        audioPlayerHelper = new AudioPlayerUtilites(getApplicationContext());
        audioRoot = new File(getApplicationContext().getFilesDir(), "Audios");
        // The session played is whichever SessionModel was last stored as JSON under this key.
        sessionModelString = sharedPreferences.getString(CommonStrings.serviceSessionModelString,
                null);
        Gson gson = new Gson();
        sessionModel = gson.fromJson(sessionModelString, SessionModel.class);
        //created to use DBSessionModel model object for saving and retrieving prorgress
        db = new ProgressDatabaseHelper(getApplicationContext());
        mediationTime = new MediationTime(getApplicationContext());
        // A missing audio file only prints the IOException, so init still finishes.
        try {
            initSoundPlayerResourceFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initSoundPlayerResourceFiles() throws IOException {

        Log.e(TAG, "Init SOund Player - MediaPalyer Service ");

        // Intro resource depends on the session's element. The bell resource is the same for every
        // session.
        introFileRes = audioPlayerHelper.getIntroResources(getApplicationContext(), sessionModel.getElement());
        bellFileRes = audioPlayerHelper.getBellResources(getApplicationContext());

        // For example, session id "7" opens Audios/Session7.mp3 and Audios/Exercise7.mp3.
        mainFIS = new FileInputStream(new File(audioRoot, "Session" + sessionModel.getId() + ".mp3"));
        mainFD = mainFIS.getFD();

        exFIS = new FileInputStream(new File(audioRoot, "Exercise" + sessionModel.getId() + ".mp3"));
        exFD = exFIS.getFD();
    }


    private void getSavedProgress() throws JSONException {

        // The session id string is parsed as an int to look up the saved row. If no row is found,
        // the position fields keep their current values.
        savedProgress = db.getSession(Integer.parseInt(sessionModel.getId()));
        if (savedProgress != null) {
            Log.e(TAG, "Played Time : " + savedProgress.getPlay_time());
            if (savedProgress.getPlay_time() != null) {
                curPlayPosition = Long.parseLong(savedProgress.getPlay_time());
                curExPlayPosition = Long.parseLong(savedProgress.getEx_play_time());
                mainSessDuration = Long.parseLong(savedProgress.getMainSessDuration());
                // A saved main position other than zero resumes the main track. For example,
                // play_time "120000" with pb_value 40 sets curSess to main, progressBarPosition to
                // 40 and startedPlayPosition to 120000. A pb_value of 0 forces both the position
                // and the bar back to zero.
                if (curPlayPosition != 0) {
                    curSess = "main_session";
                    progressBarPosition = savedProgress.getPb_value();
                    if (savedProgress.getPb_value() == 0) {
                        curPlayPosition = 0;
                        progressBarPosition = 0;
                    }

                    startedPlayPosition = curPlayPosition;
                } else {
                    curSess = "intro_audio";
                }
            }
        }
        if (isMediaPlayerRunning) {
            this.curAction = "update";
        } else {
            this.curAction = "init";
        }
    }

    private void resetMediaPlayer() {
        // Before the release, the position reached is kept in the field that matches curSess. The
        // intro position is not kept. Calling this with no player does nothing.
        if (mediaPlayer != null) {
            if (curSess.equals("main_session")) {
                curPlayPosition = mediaPlayer.getCurrentPosition();
            } else if (curSess.equals("exercise_session")) {
                curExPlayPosition = mediaPlayer.getCurrentPosition();
            }

            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            isMediaPlayerRunning = false;
        }
    }

    private void setCurSess(boolean introStatus, String mainSessProgress, String spinSelectedItem) {
        if (introStatus) {
            this.curSess = "intro_audio";
        } else if (mainSessProgress != null && spinSelectedItem.equals("main_session")) {
            this.curSess = "main_session";
        } else {
            this.curSess = "exercise_session";
        }
    }

    private void playIntroSess() {

        // Releases whatever player is live, storing its position, before the intro replaces it.
        resetMediaPlayer();
        isMediaPlayerRunning = true;
        // MediaPlayer.create returns an already-prepared player, so start can follow at once,
        // unlike the main and exercise tracks.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), introFileRes);
        mediaPlayer.start();
        introSessDuration = mediaPlayer.getDuration();
        // On completion the intro player is released and nothing further plays. curSess stays
        // "intro_audio".
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isMediaPlayerRunning = true;
                resetMediaPlayer();
            }
        });
        // The UI gets the intro's duration with zero progress for both tracks.
        updateSessionFragment("intro_audio", 0, 0, introSessDuration, "Play");
    }

    private void playBell() {

        // The bell always hands over to the main session when it finishes. While it rings it is the
        // live player, so pause and play act on it.
        isMediaPlayerRunning = true;
        // Called only from the exercise completion listener, after that player has been released.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), bellFileRes);
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                resetMediaPlayer();
                playMainSess();
            }
        });
    }

    private void playMainSess() {

        // Set first so that a later resetMediaPlayer stores this player's position into
        // curPlayPosition.
        curSess = "main_session";
        mediaPlayer = new MediaPlayer();
        try {
            // prepare runs synchronously. Playback itself starts in the OnPreparedListener below.
            mediaPlayer.setDataSource(mainFD);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                mainSessStartedPlay = true;
                isMediaPlayerRunning = true;
                mainSessDuration = mediaPlayer.getDuration();
                // The start point comes from the saved progress-bar value (or the one reached
                // before a switch) converted against this file's duration, not from curPlayPosition.
                mediaPlayer.seekTo(AudioPlayerUtilites.progressToTimer(progressBarPosition, (int) mainSessDuration));
                mediaPlayer.start();
                updateSessionFragment("main_session", curPlayPosition, 0,
                        mainSessDuration, "Play");

            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The completion flag goes to the save in onDestroy. Zeroing the position after
                // the reset makes the next stored main position zero.
                mainSessPlayedComplete = true;
                resetMediaPlayer();
                curPlayPosition = 0;
            }
        });

    }

    private void playExerciseSess() {
        // The exercise track starts at the file's beginning. curExPlayPosition is not used to seek
        // here.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(exFD);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                isMediaPlayerRunning = true;
                exeSessionDuration = mediaPlayer.getDuration();
                mediaPlayer.start();
                // The UI gets zero progress with the exercise duration.
                updateSessionFragment("exercise_session", 0, 0, exeSessionDuration, "Play");
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // As with the main session, resetting first records the exercise position, and the
                // zero that follows clears it. The sequence then continues as exercise, then bell
                // when it is switched on, then main session.
                resetMediaPlayer();
                curExPlayPosition = 0;
                //Play Bell
                if (bellStatus) {
                    playBell();
                } else {
                    playMainSess();
                }
            }
        });
    }

    private void seekToPostion(int seekToPBPostion) {

        if (mediaPlayer != null) {
            // With a live player, the progress value is converted against that player's duration,
            // stored into the field for curSess, and applied. Any session other than main stores
            // into the exercise position.
            int totalDuration = mediaPlayer.getDuration();
            int currentPosition = AudioPlayerUtilites.progressToTimer(seekToPBPostion, totalDuration);
            if (curSess.equals("main_session")) {
                curPlayPosition = currentPosition;
            } else {
                curExPlayPosition = currentPosition;
            }
            mediaPlayer.seekTo(currentPosition);
        } else {
            // With no player, only the stored field changes, using the main duration.
            int totalDuration = (int) mainSessDuration;
            int currentPosition = AudioPlayerUtilites.progressToTimer(seekToPBPostion, totalDuration);
            if (curSess.equals("main_session")) {
                curPlayPosition = currentPosition;
            } else {
                curExPlayPosition = currentPosition;
            }
        }
    }

    private void updateSessionFragment(String curSess, long mainSessProgValue, long exerciseSessProgValue,
                                       long mainSessDuration, String curAction) {

        // Wraps the state in one model and posts it on the default bus for the session fragment's
        // subscriber.
        UpdateSessionFragModel updateSessionFragModel = new UpdateSessionFragModel(curSess, mainSessProgValue,
                exerciseSessProgValue, mainSessDuration, curAction);
        EventBus.getDefault().post(new OnUpdateSessionFragment(updateSessionFragModel));

    }

    @Subscribe
    public void OnAskForUpdate(OnAskForUpdateFromService onAskForUpdateFromService) {

        // Runs a full reload, so the UI receives fresh state read from shared preferences and the
        // database.
        restartWholeProcess();
    }

    @Subscribe
    public void OnPlaySess(OnPlayAudioPlayer onPlayAudioPlayer) {

        // With no live player, this chooses the track from curSess. Otherwise it resumes the
        // paused one.
        if (!isMediaPlayerRunning) {
            Log.e(TAG, "OnPlay Session : Current Session is : " + curSess);
            if (curSess.equals("intro_audio")) {
                playIntroSess();
            } else if (curSess.equals("main_session")) {
                playMainSess();
            } else if (curSess.equals("exercise_session")) {
                playExerciseSess();
            }

        } else {
            mediaPlayer.start();
        }
        curAction = "Play";
        // After a play request the notification always shows the pause button.
        showNotification(ACTION_PLAY);
    }

    @Subscribe
    public void OnPauseSess(OnPauseAudioPlayer onPauseAudioPlayer) {

        // curAction becomes "Pause" even when there is no player to pause.
        curAction = "Pause";
        if (isMediaPlayerRunning) {
            mediaPlayer.pause();
        }
        showNotification(ACTION_PAUSE);

    }

    @Subscribe
    public void OnSwitchSessions(OnSwitchSessionsAudioPlayer onSwitchSessionsAudioPlayer) {

        if (isMediaPlayerRunning) {
            // Releasing here stores the live track's position before the reload runs.
            resetMediaPlayer();
        }
        // Reloading resets curSess from saved progress, so the selection below must be applied
        // after it or it would be overwritten. "intro_tb" with the intro still on, or any other
        // item, keeps the reloaded choice. Spinner index 0 means main, and any other index means
        // exercise. The reload also reads the saved main position back, so the one reached is
        // kept over it, and the main session goes on from there when it plays again.
        long mainPosition = curPlayPosition;
        restartWholeProcess();
        curPlayPosition = mainPosition;
        // The bar value is recomputed from the kept position against the reloaded main duration,
        // and playMainSess seeks to it.
        progressBarPosition = AudioPlayerUtilites.getProgBarValue(mainSessDuration, curPlayPosition);
        // The bell and intro flags are set only here. bellStatus decides whether the exercise
        // hands over to the bell or goes straight to the main track.
        bellStatus = onSwitchSessionsAudioPlayer.getSwitchSessionModel().isBellStatus();
        introStatus = onSwitchSessionsAudioPlayer.getSwitchSessionModel().isIntroStatus();
        int spinSelectedItem = onSwitchSessionsAudioPlayer.getSwitchSessionModel().getSpinSelectedItem();
        String selectedItem = onSwitchSessionsAudioPlayer.getSwitchSessionModel().getCurActionItem();
        Log.e(TAG, "OnSwitching Sessions : SelectedItem : " + selectedItem + " - SpinSelectedItem : " + spinSelectedItem);

        if (selectedItem.equals("intro_tb")) {
            if (!introStatus) {
                curSess = "main_session";
            }
        } else if (selectedItem.equals("spinner")) {
            if (spinSelectedItem == 0) {
                curSess = "main_session";
            } else {
                curSess = "exercise_session";
            }
        }
    }

    @Subscribe
    public void OnResetAudioPlayer(OnResetAudioPlayer onResetAudioPlayer) {
    }

    @Subscribe
    public void OnSeekToPositionInMediaPlayer(OnSeektoPostionInAudioPlayer onSeektoPostionInAudioPlayer) {

        // Forwards the UI's progress-bar value, which is converted to milliseconds in
        // seekToPostion.
        seekToPostion(onSeektoPostionInAudioPlayer.getSeekTOPostion());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops further events from reaching a service that is going away.
        EventBus.getDefault().unregister(this);
        // Releasing the player stores the final main position into curPlayPosition, so the save
        // below gets it.
        resetMediaPlayer();
        showNotification(ACTION_STOP);

        // Saves only when the main track was prepared during this service's life. The completion
        // flag goes as a string, and the duration and positions are cast to int milliseconds.
        if (mainSessStartedPlay) {

            SaveProgressData.saveFinishedValue(this.getApplicationContext(), sessionModel, mainSessStartedPlay,
                    String.valueOf(mainSessPlayedComplete), (int) mainSessDuration, (int) curPlayPosition, (int) startedPlayPosition);

        }


    }
}
