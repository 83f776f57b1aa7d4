/*
 * Event that carries one SessionModel, given at construction and returned unchanged by
 * getSessionModel.
 */
package com.weldarix.akashaapp.newAudioPlayer.events;

import com.weldarix.akashaapp.models.SessionModel;

public class OnAPlayerInit {
    private SessionModel sessionModel;

    public OnAPlayerInit(SessionModel sessionModel) {
        this.sessionModel = sessionModel;
    }

    public SessionModel getSessionModel() {
        return sessionModel;
    }
}
