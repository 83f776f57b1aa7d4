package com.weldarix.akashaapp.Wear_Utilites.events;

import com.weldarix.akashaapp.Wear_Utilites.data.Sensor;

/**
 * Posted through EventBus when a sensor has a new reading; its newest data point is the reading.
 */
public class NewSensorEvent {
    private Sensor sensor;

    public NewSensorEvent(Sensor sensor) {
        this.sensor = sensor;
    }

    public Sensor getSensor() {
        return sensor;
    }
}
