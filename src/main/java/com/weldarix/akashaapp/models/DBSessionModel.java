/*
 * Holds the thirteen values of one session record, including ids and numbers, a name, start and
 * finish text, three play-time or duration strings, an int progress value, a day and two file
 * paths. Everything is set through the constructor and can be read or replaced through a getter
 * and setter per field, with no checks or conversions, so nulls and any text pass through
 * unchanged.
 */
package com.weldarix.akashaapp.models;

public class DBSessionModel {
    private int session_id;

    private int element_no;

    private String session_name;

    private int sessionNo;

    /**
     * started and finished are kept as text, so their format and order are whatever the caller
     * writes; nothing here compares or parses them.
     */
    private String started;

    private String finished;

    /**
     * Play times and durations are Strings too, so any arithmetic, such as adding ex_play_time to
     * play_time, needs parsing by the caller.
     */
    private String play_time;

    private String mainSessDuration;

    private String ex_play_time;

    /**
     * No range is enforced on pb_value; any int, negative included, is stored as given.
     */
    private int pb_value;

    private String day;

    /**
     * Both paths are stored exactly as passed and are not checked against any file.
     */
    private String masterPath;

    private String exercisePath;

    /**
     * Arguments are assigned in field order, and several neighbouring parameters are Strings, so
     * call sites must pass them in exactly this order.
     */
    public DBSessionModel(int session_id, int element_no, String session_name, int sessionNo, String started, String finished, String play_time, String mainSessDuration, String ex_play_time, int pb_value, String day, String masterPath, String exercisePath) {
        this.session_id = session_id;
        this.element_no = element_no;
        this.session_name = session_name;
        this.sessionNo = sessionNo;
        this.started = started;
        this.finished = finished;
        this.play_time = play_time;
        this.mainSessDuration = mainSessDuration;
        this.ex_play_time = ex_play_time;
        this.pb_value = pb_value;
        this.day = day;
        this.masterPath = masterPath;
        this.exercisePath = exercisePath;
    }

    public int getSession_id() {
        return session_id;
    }

    /**
     * Like every setter here, it overwrites the value with no check, so the id can differ from the
     * one given at construction.
     */
    public void setSession_id(int session_id) {
        this.session_id = session_id;
    }

    public int getElement_no() {
        return element_no;
    }

    public void setElement_no(int element_no) {
        this.element_no = element_no;
    }

    public String getSession_name() {
        return session_name;
    }

    public void setSession_name(String session_name) {
        this.session_name = session_name;
    }

    public int getSessionNo() {
        return sessionNo;
    }

    public void setSessionNo(int sessionNo) {
        this.sessionNo = sessionNo;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public String getPlay_time() {
        return play_time;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
    }

    public String getMainSessDuration() {
        return mainSessDuration;
    }

    public void setMainSessDuration(String mainSessDuration) {
        this.mainSessDuration = mainSessDuration;
    }

    public String getEx_play_time() {
        return ex_play_time;
    }

    public void setEx_play_time(String ex_play_time) {
        this.ex_play_time = ex_play_time;
    }

    public int getPb_value() {
        return pb_value;
    }

    public void setPb_value(int pb_value) {
        this.pb_value = pb_value;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMasterPath() {
        return masterPath;
    }

    public void setMasterPath(String masterPath) {
        this.masterPath = masterPath;
    }

    public String getExercisePath() {
        return exercisePath;
    }

    public void setExercisePath(String exercisePath) {
        this.exercisePath = exercisePath;
    }
}
