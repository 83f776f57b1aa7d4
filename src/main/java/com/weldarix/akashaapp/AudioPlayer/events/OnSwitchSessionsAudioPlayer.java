/*
 * Event object wrapping a SwitchSessionModel by reference; since the model has setters, changes
 * made by any holder show through this event.
 */
package com.weldarix.akashaapp.AudioPlayer.events;

import com.weldarix.akashaapp.AudioPlayer.models.SwitchSessionModel;

public class OnSwitchSessionsAudioPlayer {

    private SwitchSessionModel switchSessionModel;

    public OnSwitchSessionsAudioPlayer(SwitchSessionModel switchSessionModel) {
        this.switchSessionModel = switchSessionModel;
    }

    public SwitchSessionModel getSwitchSessionModel() {
        return switchSessionModel;
    }
}
