/*
 * Event object carrying one action string, fixed when constructed and returned by its getter.
 */
package com.weldarix.akashaapp.AudioPlayer.events;

public class OnAskForUpdateFromService {

    private String curAction;

    public OnAskForUpdateFromService(String curAction) {
        this.curAction = curAction;
    }

    public String getCurAction() {
        return curAction;
    }
}
