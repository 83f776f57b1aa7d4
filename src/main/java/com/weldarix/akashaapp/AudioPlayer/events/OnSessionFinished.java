/*
 * Event object carrying one session-finished string, set in the constructor and returned by its
 * getter.
 */
package com.weldarix.akashaapp.AudioPlayer.events;

public class OnSessionFinished {

    private String sessionFinished;

    public OnSessionFinished(String sessionFinished) {
        this.sessionFinished = sessionFinished;
    }

    public String getSessionFinished() {
        return sessionFinished;
    }
}
