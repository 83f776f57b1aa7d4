package com.weldarix.akashaapp.newAudioPlayer.events;

/**
 * Both flags are set once in the constructor. No setter changes them afterwards.
 */
public class OnAPViewsStatusChanged {
    boolean introStauts, billStatus;

    public OnAPViewsStatusChanged(boolean introStauts, boolean billStatus) {
        this.introStauts = introStauts;
        this.billStatus = billStatus;
    }

    public boolean isIntroStauts() {
        return introStauts;
    }

    public boolean isBillStatus() {
        return billStatus;
    }
}
