package com.weldarix.akashaapp.Wear_Utilites;

/**
 * Defines application's client paths for their role on the Wearable Data Layer
 */
public class ClientPaths {
    /**
     * Starts the measurement
     */
    public static final String START_MEASUREMENT = "/start";

    /**
     * Stops the measurement
     */
    public static final String STOP_MEASUREMENT = "/stop";
}
