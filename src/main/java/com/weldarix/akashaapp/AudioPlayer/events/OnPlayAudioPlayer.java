/*
 * Event object wrapping one play data string, set in the constructor and read through its getter.
 */
package com.weldarix.akashaapp.AudioPlayer.events;

public class OnPlayAudioPlayer {

    private String playData;

    public OnPlayAudioPlayer(String playData) {
        this.playData = playData;
    }

    public String getPlayData() {
        return playData;
    }
}
