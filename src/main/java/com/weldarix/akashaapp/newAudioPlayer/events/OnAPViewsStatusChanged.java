/*
 * Event holding two flags, one for intro and one for bell, set in the constructor and read through
 * the two getters.
 */
package com.weldarix.akashaapp.newAudioPlayer.events;

public class OnAPViewsStatusChanged {
    boolean introStatus, bellStatus;

    public OnAPViewsStatusChanged(boolean introStatus, boolean bellStatus) {
        this.introStatus = introStatus;
        this.bellStatus = bellStatus;
    }

    public boolean isIntroStatus() {
        return introStatus;
    }

    public boolean isBellStatus() {
        return bellStatus;
    }
}
