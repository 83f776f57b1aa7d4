/*
 * Fragment that inflates the session_frag layout and keeps its root view. It declares the player
 * screen's widgets as ButterKnife @BindView fields. The fields are package-private so that
 * AudioPlayerFragment_ViewBinding, in the same package, can assign them from a root view and set
 * them back to null on unbind. Nothing in this class reads the fields.
 */
package com.weldarix.akashaapp.newAudioPlayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.circularSeekBar.CircularSeekBar;

public class AudioPlayerFragment extends Fragment {

    /**
     * Root view inflated in onCreateView, kept so it can be used after creation.
     */
    private View v;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching here as well would add the view twice.
        v = inflater.inflate(R.layout.session_frag, container, false);
        return v;
    }

    @BindView(R.id.bell_toggle)
    ToggleButton bellTB;

    @BindView(R.id.intro_toggle)
    ToggleButton introTB;

    @BindView(R.id.session_timer)
    TextView sessTimerTV;

    @BindView(R.id.session_element_name)
    TextView eleSessNameTV;

    @BindView(R.id.session_desc)
    TextView sessDescTV;

    @BindView(R.id.session_tv)
    TextView sessTitleTV;

    @BindView(R.id.intro_tv)
    TextView introTitleTV;

    @BindView(R.id.bell_tv)
    TextView bellTitleTV;

    //ASCENDING ORDERED LINK SESSIONS TV's
    @BindView(R.id.session1_tv)
    TextView sess1TV;

    @BindView(R.id.session2_tv)
    TextView sess2TV;

    @BindView(R.id.session3_tv)
    TextView sess3TV;

    @BindView(R.id.session4_tv)
    TextView sess4TV;

    @BindView(R.id.session5_tv)
    TextView sess5TV;

    @BindView(R.id.session6_tv)
    TextView sess6TV;

    @BindView(R.id.session7_tv)
    TextView sess7TV;



    /**
     * Typed as ToggleButton, so the view with id sessions_spinner in the layout must be a
     * ToggleButton or the binding's type check fails.
     */
    @BindView(R.id.sessions_spinner)
    ToggleButton sessSpin;

    @BindView(R.id.music_mute_btn_lay)
    LinearLayout musicMuteLay;

    @BindView(R.id.music_mute_btn)
    LinearLayout musicMuteBtn;

    @BindView(R.id.music_btn_lay)
    LinearLayout musicLay;

    @BindView(R.id.music_btn)
    LinearLayout musicMaxBtn;



    @BindView(R.id.play_btn)
    ImageButton playBtn;

    @BindView(R.id.pause_btn)
    ImageButton pauseBtn;

    @BindView(R.id.circularSeekBar1)
    CircularSeekBar circularSeekBar;

    @BindView(R.id.music_seekbar)
    SeekBar musicSeekBar;
}
