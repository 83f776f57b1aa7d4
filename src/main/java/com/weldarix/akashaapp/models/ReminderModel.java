/*
 * Holds one element's reminder settings: a name, a time text and an am/pm text, two flags kept as
 * text, an element number, and two lists of integers. Both lists are stored and returned by
 * reference, so changes a caller makes to them are seen through this model.
 */
package com.weldarix.akashaapp.models;

import java.util.ArrayList;

public class ReminderModel {
    private String elementName;
    private String elementReminderTime;
    private String pmAm;
    /**
     * These flags are Strings rather than booleans, so callers must compare their text; any value,
     * null included, is accepted.
     */
    private String hasReminder;
    private String isActive;
    private int elementNo;

    /**
     * Nothing ties the sizes or order of alarmIDs and weekDays to each other.
     */
    private ArrayList<Integer> alarmIDs;
    private ArrayList<Integer> weekDays;

    /**
     * The lists are kept as the same objects that were passed in, not copies, and may be null.
     */
    public ReminderModel(String elementName, String elementReminderTime, String pmAm, String hasReminder, String isActive, int elementNo, ArrayList<Integer> alarmIDs, ArrayList<Integer> weekDays) {
        this.elementName = elementName;
        this.elementReminderTime = elementReminderTime;
        this.pmAm = pmAm;
        this.hasReminder = hasReminder;
        this.isActive = isActive;
        this.elementNo = elementNo;
        this.alarmIDs = alarmIDs;
        this.weekDays = weekDays;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getElementReminderTime() {
        return elementReminderTime;
    }

    public void setElementReminderTime(String elementReminderTime) {
        this.elementReminderTime = elementReminderTime;
    }

    public String getPmAm() {
        return pmAm;
    }

    public void setPmAm(String pmAm) {
        this.pmAm = pmAm;
    }

    public String getHasReminder() {
        return hasReminder;
    }

    public void setHasReminder(String hasReminder) {
        this.hasReminder = hasReminder;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public int getElementNo() {
        return elementNo;
    }

    public void setElementNo(int elementNo) {
        this.elementNo = elementNo;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this model's state.
     */
    public ArrayList<Integer> getAlarmIDs() {
        return alarmIDs;
    }

    public void setAlarmIDs(ArrayList<Integer> alarmIDs) {
        this.alarmIDs = alarmIDs;
    }

    public ArrayList<Integer> getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(ArrayList<Integer> weekDays) {
        this.weekDays = weekDays;
    }
}
