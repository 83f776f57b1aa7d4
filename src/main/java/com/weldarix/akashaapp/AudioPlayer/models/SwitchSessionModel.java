package com.weldarix.akashaapp.AudioPlayer.models;

/**
 * Mutable holder for introStatus, bellStatus, spinSelectedItem and the current action item. Every
 * field has a setter, so one shared instance can change under all its holders.
 */
public class SwitchSessionModel {

    private boolean introStatus, bellStatus;
    private int spinSelectedItem;
    private String curActionItem;

    public SwitchSessionModel(boolean introStatus, boolean bellStatus, int spinSelectedItem, String curActionItem) {
        this.introStatus = introStatus;
        this.bellStatus = bellStatus;
        this.spinSelectedItem = spinSelectedItem;
        this.curActionItem = curActionItem;
    }

    public boolean isIntroStatus() {
        return introStatus;
    }

    public void setIntroStatus(boolean introStatus) {
        this.introStatus = introStatus;
    }

    public boolean isBellStatus() {
        return bellStatus;
    }

    public void setBellStatus(boolean bellStatus) {
        this.bellStatus = bellStatus;
    }

    public int getSpinSelectedItem() {
        return spinSelectedItem;
    }

    public void setSpinSelectedItem(int spinSelectedItem) {
        this.spinSelectedItem = spinSelectedItem;
    }

    public String getCurActionItem() {
        return curActionItem;
    }

    public void setCurActionItem(String curActionItem) {
        this.curActionItem = curActionItem;
    }
}
