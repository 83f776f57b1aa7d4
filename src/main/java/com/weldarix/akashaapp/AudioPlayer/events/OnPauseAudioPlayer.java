/*
 * Event object wrapping one pause data string, assigned in the constructor and exposed only
 * through a getter.
 */
package com.weldarix.akashaapp.AudioPlayer.events;

public class OnPauseAudioPlayer {

    private String pauseData;

    public OnPauseAudioPlayer(String pauseData) {
        this.pauseData = pauseData;
    }

    public String getPauseData() {
        return pauseData;
    }
}
