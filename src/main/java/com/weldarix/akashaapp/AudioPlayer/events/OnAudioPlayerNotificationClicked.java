/*
 * Event object holding one notification action string, set in the constructor and returned
 * unchanged by its getter.
 */
package com.weldarix.akashaapp.AudioPlayer.events;

public class OnAudioPlayerNotificationClicked {

    private String notificationAction;

    public OnAudioPlayerNotificationClicked(String notificationAction) {
        this.notificationAction = notificationAction;
    }

    public String getNotifcaitonAction() {
        return notificationAction;
    }
}
