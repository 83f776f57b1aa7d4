package com.weldarix.akashaapp.AudioPlayer.events;

/**
 * Holds the notification action string given at construction; it cannot be changed afterwards.
 */
public class OnAudioPlayerNotificationClicked {

    private String notifcaitonAction;

    public OnAudioPlayerNotificationClicked(String notifcaitonAction) {
        this.notifcaitonAction = notifcaitonAction;
    }

    public String getNotifcaitonAction() {
        return notifcaitonAction;
    }
}
