/*
 * Event carrying two ints, curSess and curSessPos. Both are set in the constructor and returned
 * as-is by the getters.
 */
package com.weldarix.akashaapp.newAudioPlayer.events;

public class OnAPlayerSwitch {
    int curSess, curSessPos;


    public OnAPlayerSwitch(int curSess, int curSessPos) {
        this.curSess = curSess;
        this.curSessPos = curSessPos;
    }

    public int getCurSess() {
        return curSess;
    }

    public int getCurSessPos() {
        return curSessPos;
    }
}
