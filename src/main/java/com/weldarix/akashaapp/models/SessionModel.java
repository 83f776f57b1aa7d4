package com.weldarix.akashaapp.models;

/**
 * One session as the server lists it. Stored as Gson JSON (last played session, the player's
 * session), so the field names are part of that stored form.
 */
public class SessionModel {
    private String id;
    private String title;
    private String element;
    private int length;
    private int order;
    private String masterPath;
    private String exercisePath;

    public SessionModel(String id, String title, String element, int length, int order, String masterPath, String exercisePath) {
        this.id = id;
        this.title = title;
        this.element = element;
        this.length = length;
        this.order = order;
        this.masterPath = masterPath;
        this.exercisePath = exercisePath;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getElement() {
        return element;
    }

    public int getOrder() {
        return order;
    }

    public String getMasterPath() {
        return masterPath;
    }

    public String getExercisePath() {
        return exercisePath;
    }
}
