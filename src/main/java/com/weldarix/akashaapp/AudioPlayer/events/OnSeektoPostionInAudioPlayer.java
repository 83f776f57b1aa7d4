/*
 * Event object carrying one int seek position, set once in the constructor and read through its
 * getter.
 */
package com.weldarix.akashaapp.AudioPlayer.events;

public class OnSeektoPostionInAudioPlayer {

    private int seekToPostion;

    public OnSeektoPostionInAudioPlayer(int seekToPostion) {
        this.seekToPostion = seekToPostion;
    }

    public int getSeekTOPostion() {
        return seekToPostion;
    }
}
