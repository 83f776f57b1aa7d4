package com.weldarix.akashaapp.models;

/**
 * One element in the elements list: its name ("Wood", "Fire", "Earth", "Metal", "Water") and
 * description.
 */
public class Element_Model {
    private String name;
    private String desc;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
