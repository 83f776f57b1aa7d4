/*
 * Plays the app's bundled introduction video inside the settings screen. Creating the view
 * inflates the layout. Each resume sets the host's title, hides its edit button, attaches playback
 * controls and starts the video from its raw resource.
 */
package com.weldarix.akashaapp.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.weldarix.akashaapp.Activites.SettingsActivity;
import com.weldarix.akashaapp.R;

public class TutorialFragment extends Fragment {
    View v;
    private VideoView tutVideoView;
    private MediaController mediaControls;
    private SettingsActivity settingsActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tutorial_frag, container, false);
        tutVideoView = (VideoView) v.findViewById(R.id.tut_videoview);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingsActivity = (SettingsActivity)activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        settingsActivity.setTitle(getActivity().getResources().getString(R.string.tutorial));
        settingsActivity.hideEditButton();

        // The controller is built on the first resume and reused afterwards, anchored to the video
        // view so its controls show over it.
        if (mediaControls == null) {

            mediaControls = new MediaController(settingsActivity);
            mediaControls.setAnchorView(tutVideoView);

        }
        tutVideoView.setMediaController(mediaControls);

        // Tutorial video bundled as a raw resource of this app
        Uri videoUri = Uri.parse("android.resource://com.weldarix.akashaapp/" + R.raw.intro_video);
        // Setting the URI again on every resume reloads the video, so playback restarts from the
        // beginning each time the fragment comes back.
        tutVideoView.setVideoURI(videoUri);
        tutVideoView.start();

    }
}
