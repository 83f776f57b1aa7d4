/*
 * Carries one int value as an event object: the only constructor stores it, and getValue hands it
 * back to whoever receives the event.
 */
package com.weldarix.akashaapp.Wear_Utilites.events;

import com.weldarix.akashaapp.Wear_Utilites.data.Sensor;
import com.weldarix.akashaapp.Wear_Utilites.data.SensorDataPoint;

public class SensorUpdatedEvent {
    private Sensor sensor;
    private SensorDataPoint sensorDataPoint;
    int value;

    public SensorUpdatedEvent(int value){
        this.value=value;
    }
    public Sensor getSensor() {
        return sensor;
    }
    public SensorDataPoint getDataPoint() {
        return sensorDataPoint;
    }
    public int getValue(){return value;
    }
}
