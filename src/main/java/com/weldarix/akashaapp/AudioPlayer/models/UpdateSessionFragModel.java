/*
 * Mutable holder for the current session name and action, main and exercise progress values and a
 * session duration. The constructor sets all five, and each has a setter, so a shared instance can
 * change after it is passed on.
 */
package com.weldarix.akashaapp.AudioPlayer.models;

public class UpdateSessionFragModel {

    private String curSess, curAction;
    private long mainSessProgValue, exerciseSessProgValue;
    private long sessDuration;

    /**
     * Arguments run session, main progress, exercise progress, duration, action; the three longs
     * share a type, so passing them in the wrong order still compiles.
     */
    public UpdateSessionFragModel(String curSess, long mainSessProgValue, long exerciseSessProgValue, long sessDuration, String curAction) {
        this.curSess = curSess;
        this.mainSessProgValue = mainSessProgValue;
        this.sessDuration = sessDuration;
        this.exerciseSessProgValue = exerciseSessProgValue;
        this.curAction = curAction;
    }

    public String getCurSess() {
        return curSess;
    }

    public void setCurSess(String curSess) {
        this.curSess = curSess;
    }

    public long getMainSessProgValue() {
        return mainSessProgValue;
    }

    public void setMainSessProgValue(long mainSessProgValue) {
        this.mainSessProgValue = mainSessProgValue;
    }

    public long getSessDuration() {
        return sessDuration;
    }

    public void setSessDuration(long sessDuration) {
        this.sessDuration = sessDuration;
    }

    public String getCurAction() {
        return curAction;
    }

    public void setCurAction(String curAction) {
        this.curAction = curAction;
    }

    public long getExerciseSessProgValue() {
        return exerciseSessProgValue;
    }

    public void setExerciseSessProgValue(long exerciseSessProgValue) {
        this.exerciseSessProgValue = exerciseSessProgValue;
    }
}
