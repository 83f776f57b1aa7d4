/*
 * A started Android service that plays a meditation session's audio: an intro clip, the main
 * session track, the exercise track and a bell, reusing one MediaPlayer field for each. Commands
 * arrive as intent actions in onStartCommand or as JSON ToServiceEvent messages from the fragment
 * over EventBus, and both routes end in handleAction, which drives a MediaSessionCompat controller
 * whose callback does the real play, pause, seek and stop work. Each state change is reported back
 * to the fragment as a JSON ToFragmentEvent, and the notification is rebuilt with a matching
 * button. On stop, main-session progress goes to the progress database and the meditation time
 * table, and an upload service is started.
 */
package com.weldarix.akashaapp.Services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.weldarix.akashaapp.AudioPlayer.notification.AudioNotificationBuilder;
import com.weldarix.akashaapp.AudioPlayer.utilites.AudioJSONBuilder;
import com.weldarix.akashaapp.AudioPlayer.utilites.AudioPlayerUtilites;
import com.weldarix.akashaapp.DataBases.ProgressDatabaseHelper;
import com.weldarix.akashaapp.eventbus.OnLoadNewSession;
import com.weldarix.akashaapp.eventbus.ToFragmentEvent;
import com.weldarix.akashaapp.eventbus.ToServiceEvent;
import com.weldarix.akashaapp.models.DBSessionModel;
import com.weldarix.akashaapp.models.SessionModel;
import com.weldarix.akashaapp.utilites.CommonMethods;
import com.weldarix.akashaapp.utilites.CommonStrings;
import com.weldarix.akashaapp.utilites.MediationTime;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All playback state lives in fields shared by the session callback, the player listeners and the
 * EventBus handlers, so each of them reads whatever the latest fragment event or listener left
 * behind.
 */
public class MediaPlayerService extends Service {
    /**
     * These strings are matched case-insensitively in handleAction; ACTION_PLAY and ACTION_PAUSE
     * are also attached to the notification buttons built in the callback.
     */
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_FAST_FORWARD = "action_fast_foward";
    public static final String ACTION_REWIND = "action_rewind";
    public static final String ACTION_STOP = "action_stop";
    /**
     * handleAction always passes 0 with this action; onSeekTo takes its target from pbPosValue,
     * not from that argument.
     */
    public static final String ACTION_SEEKTO = "action_seek_to";
    /**
     * Raw resource ids resolved by name in initSoundPlayer; getIdentifier yields 0 when no
     * resource of that name exists.
     */
    private int introRes;
    private int bellRes;
    //Media Playe Init Values
    private int pbPosValue = 0;
    /**
     * 0 selects the main session track and 1 the exercise track; overwritten by every fragment
     * event except save.
     */
    private int curSess = 0;
    private int playedTime;
    /**
     * Together with prevIntroStatus, holds the selection seen at the previous Play so
     * checkForStopResume can tell when the user switched tracks.
     */
    private int prevCurSess;
    private int duration;
    private File audioRoot;
    private MediaControllerCompat mController;
    private boolean prevIntroStatus;
    private MediaSessionManager mManager;
    private MediaSessionCompat mSession;
    private Bitmap art;
    private MediaPlayer mMediaPlayer;
    private AudioPlayerUtilites soundUtilites;
    private String curSession = null;
    /**
     * Kept as the string "true" or "false" because it is stored unchanged in the Finished column
     * of the progress row.
     */
    private String finished = "false";
    private String sessionModelString;
    private String sessModelString;
    /**
     * Positions are in the player's millisecond units; these two are restored from the database
     * and updated on seek, then sent to the fragment with every event.
     */
    private long curPlayPosition = 0;
    private long curExPlayPosition = 0;
    /**
     * The main position restored at load, passed to the meditation time table next to the last
     * played position.
     */
    private long startedPlayPosition = 0;
    private long sessDuration = 0;
    /**
     * Captured from the player by savePlayedPosition; a value of 0 makes saveFinishedValue skip
     * writing unless the stored row is already finished.
     */
    private long lastMainSessPlayed = 0;
    private long lastExSessPlayed = 0;
    private String serviceTAG = "Service TAG";
    private String TAG = "MediaPlayerService";
    private SessionModel sessionModel;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private ProgressDatabaseHelper db;
    private DBSessionModel savedProgress;
    private boolean firstTime;
    private boolean bellStatus;
    private boolean introStatus;
    private boolean introTBStatus;

    private MediationTime mediationTime;

    private boolean play;

    /**
     * Opened in initSoundPlayer; their descriptors are the data sources for the main and exercise
     * players, so they must still be open whenever playSess prepares a player.
     */
    private FileInputStream mainFIS;
    private FileInputStream exFIS;

    private FileDescriptor mainFD;
    private FileDescriptor exFD;

    public MediaPlayerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Registering first lets fragment events reach this instance; init must run before
        // getSavedProgress because the latter reads sessionModel and db, which init creates.
        super.onCreate();
        Log.e(serviceTAG, "Service Initiated");
        EventBus.getDefault().register(this);
        init();
        try {
            getSavedProgress();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The media session and its controller are built on the first start command only, and
        // handleAction needs mController, so no action can be handled before this runs once.
        if (mManager == null) {
            initMediaSessions();
        }
        // The default return value keeps the service sticky, so a system restart can deliver a
        // null intent; then nothing is dispatched.
        if(intent != null)
        {
            handleAction(intent.getAction());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * on Action Listeners
     */
    private void handleAction(String action) {
        // A null or unrecognised action does nothing.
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
                mController.getTransportControls().seekTo(0);
            }
        }
    }

    /**
     * Init Media Sessions
     */
    private void initMediaSessions() {
        //Set SessionName Anything
        mSession = new MediaSessionCompat(getApplicationContext(), "simple player session");
        try {
            // The controller uses this session's own token, so its transport controls land in the
            // callback set below; if creation throws, mController remains null.
            mController = new MediaControllerCompat(getApplicationContext(), mSession.getSessionToken());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                Log.e("MediaPlayerService", "onPlay");

                // While playing, the notification offers a pause button wired to ACTION_PAUSE.
                AudioNotificationBuilder.buildNotification(
                        getApplicationContext(),
                        AudioNotificationBuilder.generateAction(
                                getApplicationContext(), android.R.drawable.ic_media_pause, "Play", ACTION_PAUSE
                        ),
                        sessionModel.getElement(),
                        sessionModel.getTitle()
                );
                try {
                    // playAudio checks the resume flag to choose between continuing the paused
                    // player and building a new one for the selected track.
                    playAudio(curSess, introStatus, bellStatus);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                Log.e("MediaPlayerService", "onPause");

                // Stores the current position into lastMainSessPlayed or lastExSessPlayed before
                // the player is paused.
                savePlayedPosition(curSess, introStatus);

                // Makes the next Play continue this paused player, unless checkForStopResume
                // clears the flag because the selection changed.
                resume = true;

                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }

                AudioNotificationBuilder.buildNotification(
                        getApplicationContext(),
                        AudioNotificationBuilder.generateAction(
                                getApplicationContext(), android.R.drawable.ic_media_play, "Pause", ACTION_PLAY
                        ),
                        sessionModel.getElement(),
                        sessionModel.getTitle()
                );
                Log.e("Testingggggggg", "Sesssssssssssssssss22 : " + curSess);
                // curSession is rewritten from curSess, so a pause during the intro or bell still
                // reports main_session or exercise_session to the fragment.
                if (curSess == 0) {
                    curSession = "main_session";
                } else if (curSess == 1) {
                    curSession = "exercise_session";
                }
                sendToFragment(AudioJSONBuilder.pauseAction, curSession, sessDuration, curPlayPosition, curExPlayPosition, pbPosValue);

            }

            @Override
            public void onSeekTo(long pos) {
                super.onSeekTo(pos);
                // The seek target is derived by progressToTimer from pbPosValue, set by the latest
                // fragment event, scaled against this player's duration.
                int totalDuration = mMediaPlayer.getDuration();
                int currentPosition = AudioPlayerUtilites.progressToTimer(pbPosValue, totalDuration);
                if (curSess == 0) {
                    // The converted position is kept as the main or exercise position so later
                    // events report it.
                    curPlayPosition = currentPosition;
                } else {
                    curExPlayPosition = currentPosition;
                }
                // forward or backward to certain seconds
                mMediaPlayer.seekTo(currentPosition);
                // update timer progress again
                sendToFragment(AudioJSONBuilder.seekToAction, curSession, sessDuration, curPlayPosition, curExPlayPosition, pbPosValue);
            }

            @Override
            public void onStop() {
                super.onStop();
                Log.e("MediaPlayerService", "onStop");
                // With no track played there is no player to stop. A released one is dropped, so
                // onDestroy finds none.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(1);

                //save Data to SharedPref Last Session Model
                Intent intent = new Intent(getApplicationContext(), MediaPlayerService.class);
                getApplicationContext().stopService(intent);

                // After the player is gone, the current session model is stored as JSON together
                // with a from marker; commit writes synchronously.
                editor = sharedPreferences.edit();
                Gson gson = new Gson();
                String modelString = gson.toJson(sessionModel);
                editor.putString(CommonStrings.lastSessionModel, modelString);
                editor.putString(CommonStrings.from, "session");
                editor.commit();

                // started is set only when playSess loaded the main track, so stopping after only
                // the intro or exercise writes no progress.
                if (started) {
                    saveFinishedValue();
                }
            }
        });
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mSession.release();
        return super.onUnbind(intent);
    }

    /**
     * Runs from onCreate and again on each fragment init event, rereading the session model and
     * reopening both audio streams.
     */
    private void init() {

        sharedPreferences = getApplicationContext().getSharedPreferences(CommonStrings.mainSharedPrefName, MODE_PRIVATE);
        soundUtilites = new AudioPlayerUtilites(getApplicationContext());
        // Audio is read from files/Audios/Session<id>.mp3 and files/Audios/Exercise<id>.mp3.
        audioRoot = new File(getApplicationContext().getFilesDir(), "Audios");

        sessionModelString = sharedPreferences.getString(CommonStrings.serviceSessionModelString, null);
        Gson gson = new Gson();
        // Gson returns null for a null string, so the session model must be stored in preferences
        // before the service starts; every later step reads sessionModel.
        sessionModel = gson.fromJson(sessionModelString, SessionModel.class);

        db = new ProgressDatabaseHelper(getApplicationContext());
        mediationTime = new MediationTime(getApplicationContext());
        try {
            // An IOException, such as a missing audio file, is only logged and leaves the affected
            // stream and descriptor unset.
            initSoundPlayer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getSavedProgress() throws JSONException {
        // The session id is a numeric string; parseInt throws NumberFormatException otherwise.
        savedProgress = db.getSession(Integer.parseInt(sessionModel.getId()));
        if (savedProgress != null) {
            Log.e(TAG, "Played Time : " + savedProgress.getPlay_time());
            // Example: play_time "90000" with pb_value 25 gives curPlayPosition 90000, pbPosValue
            // 25 and startedPlayPosition 90000; with pb_value 0 both position and bar reset to 0
            // even though a time was stored.
            if (savedProgress.getPlay_time() != null) {
                curPlayPosition = Long.parseLong(savedProgress.getPlay_time());
                curExPlayPosition = Long.parseLong(savedProgress.getEx_play_time());
                if (curPlayPosition != 0) {
                    Log.e("SessionFragment_Resume", "ProgressBar Value : " + savedProgress.getPb_value());
                    pbPosValue = savedProgress.getPb_value();
                    if (savedProgress.getPb_value() == 0) {
                        curPlayPosition = 0;
                        pbPosValue = 0;
                    }
                    startedPlayPosition = curPlayPosition;
                }
            }
        }
        // Sent with the label intro; when called from onCreate, sessDuration is still 0 because no
        // player has run yet.
        sendToFragment(AudioJSONBuilder.initAction, "intro", sessDuration, curPlayPosition, curExPlayPosition, pbPosValue);
    }

    private void initSoundPlayer() throws IOException {

        Log.e(TAG, "Init SOund Player - MediaPalyer Service ");
        String resName;
        //create Intro Sound intent and get it's Identifier by Name from Raw Folder
        resName = soundUtilites.getIntroSound(sessionModel.getElement());
        // The intro clip depends on the session's element, looked up by name in the raw folder.
        introRes = getResources().getIdentifier(resName, "raw", getApplicationContext().getPackageName());

        //create bell ring Intent and get it's Identifier  by name from raw Folder
        bellRes = getResources().getIdentifier("bell", "raw", getApplicationContext().getPackageName());

        /**
         * Setting master and exercise audio files
         */
        mainFIS = new FileInputStream(new File(audioRoot, "Session" + sessionModel.getId() + ".mp3"));
        mainFD = mainFIS.getFD();
        exFIS = new FileInputStream(new File(audioRoot, "Exercise" + sessionModel.getId() + ".mp3"));
        exFD = exFIS.getFD();
    }

    private boolean resume = false;

    /**
     * Example: pause main, then Play main keeps resume true and calls start(); pause main, pick
     * exercise, then Play makes checkForStopResume clear resume, so playSess(1) builds a new
     * player.
     */
    private void playAudio(int sess, boolean introStatus, boolean bellStatus) throws IOException {
        if (!resume) {
            // The intro takes precedence over the selected track when introStatus is set.
            if (introStatus) {
                playIntro();
            } else if (sess == 0) {
                playSess(0);
            } else if (sess == 1) {
                playSess(1);
            }
        } else {
            // Continues the existing player from where it paused and reports play to the fragment.
            mMediaPlayer.start();
            sendToFragment(AudioJSONBuilder.playAction, curSession, sessDuration, curPlayPosition, curExPlayPosition, pbPosValue);
        }
    }

    /**
     * MediaPlayer.create prepares the clip synchronously, so it can start at once and its duration
     * is known immediately.
     */
    private void playIntro() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        curSession = "intro_audio";
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), introRes);
        mMediaPlayer.start();
        sessDuration = mMediaPlayer.getDuration();
        sendToFragment(AudioJSONBuilder.playAction, curSession, sessDuration, curPlayPosition, curExPlayPosition, pbPosValue);

        // Finishing the intro does not move on to the main track; it resets the fragment and shows
        // a play button.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                sendToFragment(AudioJSONBuilder.resetAction, curSession, sessDuration, curPlayPosition, curExPlayPosition, pbPosValue);
                AudioNotificationBuilder.buildNotification(
                        getApplicationContext(),
                        AudioNotificationBuilder.generateAction(
                                getApplicationContext(), android.R.drawable.ic_media_play, "Pause", ACTION_PLAY
                        ),
                        sessionModel.getElement(),
                        sessionModel.getTitle()
                );
            }
        });
    }

    /**
     * Reuses the shared player for the bell clip; no completion listener is set, so it stays until
     * the next track replaces it.
     */
    private void playBell() {

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        curSession = "bell_audio";
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), bellRes);
        mMediaPlayer.start();
    }

    /**
     * Main Session,Exercise PLay
     */
    private void playSess(final int sessNo) throws IOException {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // A bare player is needed here because the source is a file descriptor rather than a raw
        // resource.
        mMediaPlayer = new MediaPlayer();
        if (sessNo == 0) {
            // Marks that the main track was reached, which lets onStop save progress.
            started = true;
            curSession = "main_session";
            mMediaPlayer.setDataSource(mainFD);
        } else if (sessNo == 1) {
            curSession = "exercise_session";
            mMediaPlayer.setDataSource(exFD);
        }

        // Prepared synchronously; starting, seeking and reporting are done inside the prepared
        // listener set next.
        mMediaPlayer.prepare();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (sessNo == 0) {
                    duration = mediaPlayer.getDuration();
                    // Only the main track resumes at the position derived from pbPosValue against
                    // its duration; the exercise track starts from 0.
                    int seek = AudioPlayerUtilites.progressToTimer(pbPosValue, duration);
                    mediaPlayer.seekTo(seek);
                }
                mMediaPlayer.start();
                sessDuration = mediaPlayer.getDuration();
                sendToFragment(AudioJSONBuilder.playAction, curSession, sessDuration, curPlayPosition, curExPlayPosition, pbPosValue);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Clears resume so the next Play builds a fresh player instead of restarting a
                // finished one.
                resume = false;
                // The fragment reset, the play-button notification and the bell happen only when
                // the bell is enabled; both branches send the same reset.
                if (bellStatus) {
                    if (sessNo == 0) {
                        sendToFragment(AudioJSONBuilder.resetAction, curSession, sessDuration, curPlayPosition, curExPlayPosition, pbPosValue);
                    } else {
                        sendToFragment(AudioJSONBuilder.resetAction, curSession, sessDuration, curPlayPosition, curExPlayPosition, pbPosValue);
                    }
                    AudioNotificationBuilder.buildNotification(
                            getApplicationContext(),
                            AudioNotificationBuilder.generateAction(
                                    getApplicationContext(), android.R.drawable.ic_media_play, "Pause", ACTION_PLAY
                            ),
                            sessionModel.getElement(),
                            sessionModel.getTitle()
                    );
                    playBell();
                }
                // Only the main track counts as finished, which makes saveFinishedValue store its
                // full length.
                if (sessNo == 0) {
                    finished = "true";
                }
            }
        });
    }

    /**
     * Writes a progress row in three cases: the stored row is already finished (written even if
     * this run did not finish), the row exists but is unfinished, or no row exists; the last two
     * write only when lastMainSessPlayed is not 0.
     */
    private void saveFinishedValue() {
        if (finished.equals("true")) {
            // A main session played to its end is stored at its full length.
            playedTime = duration;
            // Example: a 600000 ms main track that completed stores 600000 as played time; the
            // exercise position is stored as last captured.
            lastMainSessPlayed = playedTime;
        }
        DBSessionModel curModel = db.getSession(Integer.parseInt(sessionModel.getId()));
        if (curModel != null) {
            String curFinished = curModel.getFinished();
            // The stored row's finished value must be non-null; a finished row keeps "true"
            // whatever this run reached.
            if (curFinished.equals("true")) {
                DBSessionModel progressRow = new DBSessionModel(
                        /* Session ID    */           Integer.parseInt(sessionModel.getId()),
                        /* Element NO    */           CommonMethods.getEleNo(sessionModel.getElement()),
                        /* Session Title */           sessionModel.getTitle(),
                        /* Session Order */           sessionModel.getOrder(),
                        /* Started       */           "true",
                        /* Finished      */           "true",
                        /* Playedtime    */           String.valueOf(lastMainSessPlayed),
                        /* Session Duration */        String.valueOf(duration),
                        /* Ex Played time*/           String.valueOf(lastExSessPlayed),
                        /* Progress Bar  */           AudioPlayerUtilites.getProgBarValue(duration, lastMainSessPlayed),
                        /* last Played Day*/          soundUtilites.getCurDay(),
                        /* Master Path   */           sessionModel.getMasterPath(),
                        /* Exercise Path */           sessionModel.getExercisePath()
                );
                db.addSessProgress(progressRow);

                /*
                 * Save to mediation Time_Table
                 * */
                mediationTime.saveToMediationTime("true", duration, (int) lastMainSessPlayed, (int) startedPlayPosition);

            } else {
                if (lastMainSessPlayed != 0) {
                    DBSessionModel progressRow = new DBSessionModel(
                            /* Session ID    */           Integer.parseInt(sessionModel.getId()),
                            /* Element NO    */           CommonMethods.getEleNo(sessionModel.getElement()),
                            /* Session Title */           sessionModel.getTitle(),
                            /* Session Order */           sessionModel.getOrder(),
                            /* Started       */           "true",
                            /* Finished      */           finished,
                            /* Playedtime    */           String.valueOf(lastMainSessPlayed),
                            /* Session Duration */        String.valueOf(duration),
                            /* Ex Played time*/           String.valueOf(lastExSessPlayed),
                            /* Progress Bar  */           AudioPlayerUtilites.getProgBarValue(duration, lastMainSessPlayed),
                            /* last Played Day*/          soundUtilites.getCurDay(),
                            /* Master Path   */           sessionModel.getMasterPath(),
                            /* Exercise Path */           sessionModel.getExercisePath()
                    );
                    db.addSessProgress(progressRow);

                    /**
                     * Save to Mediation Time_Table
                     */
                    mediationTime.saveToMediationTime(finished, duration, (int) lastMainSessPlayed, (int) startedPlayPosition);
                }
            }
        } else {
            if (lastMainSessPlayed != 0) {
                DBSessionModel progressRow = new DBSessionModel(
                        /* Session ID    */           Integer.parseInt(sessionModel.getId()),
                        /* Element NO    */           CommonMethods.getEleNo(sessionModel.getElement()),
                        /* Session Title */           sessionModel.getTitle(),
                        /* Session Order */           sessionModel.getOrder(),
                        /* Started       */           "true",
                        /* Finished      */           finished,
                        /* Playedtime    */           String.valueOf(lastMainSessPlayed),
                        /* Session Duration */        String.valueOf(duration),
                        /* Ex Played time*/           String.valueOf(lastExSessPlayed),
                        /* Progress Bar  */           AudioPlayerUtilites.getProgBarValue(duration, lastMainSessPlayed),
                        /* last Played Day*/          soundUtilites.getCurDay(),
                        /* Master Path   */           sessionModel.getMasterPath(),
                        /* Exercise Path */           sessionModel.getExercisePath()
                );
                db.addSessProgress(progressRow);

                /**
                 * Save to Mediation Time_table
                 */
                mediationTime.saveToMediationTime(finished, duration, (int) lastMainSessPlayed, (int) startedPlayPosition);
            }
        }
        Log.e("SessionFragment", "Played Time : " + lastMainSessPlayed
                + " ProgressBar : " + AudioPlayerUtilites.getProgBarValue(duration, lastMainSessPlayed));
        // The upload service starts on every call, including when no row was written.
        updateOnlineServer();
    }

    private void updateOnlineServer() {
        Intent uploadIntent = new Intent(getApplicationContext(), UploadSessionProgService.class);
        startService(uploadIntent);
        Log.e(TAG, "Update on Server with completed session");
    }

    /**
     * If building the JSON fails, jsonString stays null and an event with a null payload is still
     * posted.
     */
    private void sendToFragment(String action, String curSess, long sessDuration, long mainSessPos, long exSessPos, int pbValue) {
        String jsonString = null;
        try {
            jsonString = AudioJSONBuilder.createJsonForFrag(action, curSess, sessDuration, mainSessPos, exSessPos, pbValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new ToFragmentEvent(jsonString));
    }

    /**
     * Compares against the selection at the previous Play; the first Play compares against the
     * defaults 0 and false.
     */
    private void checkForStopResume(int CurSess, boolean IntroStatus) {
        Log.e("Testingggggggg", "Stopping Resume : " + CurSess + " : " + prevCurSess);
        if (CurSess != prevCurSess || IntroStatus != prevIntroStatus) {
            resume = false;
        }
        prevCurSess = CurSess;
        prevIntroStatus = IntroStatus;
    }

    private boolean started;

    /**
     * Intro playback is never stored; for the main or exercise track the player's current position
     * is taken only when a player exists.
     */
    private void savePlayedPosition(int CurSess, boolean IntroStatus) {
        if (!IntroStatus) {
            if (CurSess == 0) {
                if (mMediaPlayer != null) {
                    lastMainSessPlayed = mMediaPlayer.getCurrentPosition();
                    Log.e(TAG, "Last Main SessPlayed  : " + lastMainSessPlayed);
                }

            } else if (CurSess == 1) {
                if (mMediaPlayer != null) {
                    lastExSessPlayed = mMediaPlayer.getCurrentPosition();
                    Log.e(TAG, "Last Exersice SessPlayed :  " + lastExSessPlayed);
                }

            }
        }
    }

    /**
     * Handles player commands sent from the fragment.
     */
    @Subscribe
    public void onFragmentSend(ToServiceEvent event) {
        Log.e("MediaPlayerService", event.getJsonString());
        try {
            JSONObject jsonObject = new JSONObject(event.getJsonString());
            String action = jsonObject.getString(AudioJSONBuilder.actionKey);
            // Save events carry only the action; every other event must carry all four keys, or
            // the JSONException aborts handling of the whole event.
            if (!action.equals(AudioJSONBuilder.saveAction)) {
                introStatus = jsonObject.getBoolean(AudioJSONBuilder.introStatusKey);
                bellStatus = jsonObject.getBoolean(AudioJSONBuilder.bellStatusKey);
                curSess = jsonObject.getInt(AudioJSONBuilder.selectedSessKey);
                pbPosValue = jsonObject.getInt(AudioJSONBuilder.pbPosKey);
            }
            // The case labels must match the action strings the fragment sends; anything else is
            // ignored.
            switch (action) {
                case "init":
                    Log.e(TAG, "Init Service Action");
                    init();
                    getSavedProgress();
                    break;
                case "Play":
                    // Must run before the play action so playAudio sees an up-to-date resume flag.
                    checkForStopResume(curSess, introStatus);
                    handleAction(ACTION_PLAY);
                    break;
                case "Pause":
                    Log.e("Testingggggggg", "Sesssssssssssssssss11 : " + curSess);
                    handleAction(ACTION_PAUSE);
                    break;
                case "seekto":
                    // onSeekTo reads the player's duration, so seeking is only dispatched when a
                    // player exists.
                    if (mMediaPlayer != null) {
                        handleAction(ACTION_SEEKTO);
                    }
                    break;
                case "save":
                    // The position is captured first because the stop action releases the player
                    // and then saves progress from these fields.
                    savePlayedPosition(curSess, introStatus);
                    handleAction(ACTION_STOP);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onLoadNewSession(OnLoadNewSession onLoadNewSession) {
        // Loading another session saves the main position, forcing track 0 and no intro, then
        // stops, which persists progress and stops this service.
        if (mMediaPlayer != null) {
            savePlayedPosition(0, false);
            handleAction(ACTION_STOP);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps later events from reaching this destroyed instance.
        EventBus.getDefault().unregister(this);
        // The player is non-null here only when onStop has not already released it, so progress is
        // saved and stop runs at most once per player.
        if (mMediaPlayer != null) {
            savePlayedPosition(curSess, introStatus);
            handleAction(ACTION_STOP);
        }
    }
}
