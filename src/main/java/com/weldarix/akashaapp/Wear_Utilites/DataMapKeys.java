package com.weldarix.akashaapp.Wear_Utilites;

/**
 * Defines application's data map keys for their role on the Wearable Data Layer
 */
public class DataMapKeys {
    /**
     * Timestamp of sensor data
     */
    public static final String TIMESTAMP = "timestamp";

    /**
     * Accuracy of sensor data
     */
    public static final String ACCURACY = "accuracy";

    /**
     * Sensor data values
     */
    public static final String VALUES = "values";

    /**
     * Identifies sensor data filter
     */
    public static final String FILTER = "filter";
}
