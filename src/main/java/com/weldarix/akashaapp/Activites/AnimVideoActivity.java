/*
 * Plays the bundled intro video with standard media controls under a title and description set in
 * two Roboto faces. Closing the screen records in shared preferences that the video was shown,
 * then finishes. It extends AppCompatActivity directly, so BaseActivity's analytics hooks do not
 * run here.
 */
package com.weldarix.akashaapp.Activites;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.weldarix.akashaapp.R;
import com.weldarix.akashaapp.utilites.CommonStrings;

public class AnimVideoActivity extends AppCompatActivity {

    private Typeface regularTf, lightTf;
    private TextView videoTitle, videoDesc;
    private VideoView videoView;
    private ImageButton closeBtn;
    private MediaController mediaControls;
    private SharedPreferences sharedprefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_video);

        regularTf = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        lightTf = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

        sharedprefer = getSharedPreferences(CommonStrings.mainSharedPrefName, Context.MODE_PRIVATE);

        videoTitle = (TextView) findViewById(R.id.video_title_tv);
        videoDesc = (TextView) findViewById(R.id.video_desc_tv);
        videoView = (VideoView) findViewById(R.id.about_videoview);
        closeBtn = (ImageButton) findViewById(R.id.video_close_btn);

        videoTitle.setTypeface(lightTf);
        videoDesc.setTypeface(regularTf);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = sharedprefer.edit();
                // commit writes synchronously, so the shown flag is stored before finish runs;
                // leaving by Back skips this handler and records nothing.
                editor.putString(CommonStrings.videoStatus, CommonStrings.videoShowed);
                editor.commit();
                AnimVideoActivity.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller is built once and kept across resumes, anchored to the video view so it
        // appears over it.
        if (mediaControls == null) {
            // create an object of media controller class
            mediaControls = new MediaController(this);
            mediaControls.setAnchorView(videoView);
        }
        // set the media controller for video view
        videoView.setMediaController(mediaControls);

        // The URI is built from the package name and the raw resource id; since it is set and
        // started on every resume, playback begins again each time the screen returns to the
        // foreground.
        String uri = "android.resource://com.weldarix.akashaapp/" + R.raw.intro_video;
        videoView.setVideoURI(Uri.parse(uri));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
