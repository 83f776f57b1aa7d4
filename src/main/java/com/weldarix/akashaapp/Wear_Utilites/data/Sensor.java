package com.weldarix.akashaapp.Wear_Utilites.data;

import java.util.LinkedList;

/**
 * A sensor with the readings it has delivered, oldest first.
 */
public class Sensor {
    private LinkedList<SensorDataPoint> dataPoints = new LinkedList<>();

    public Sensor(SensorDataPoint dataPoint) {
        dataPoints.add(dataPoint);
    }

    public LinkedList<SensorDataPoint> getDataPoints() {
        return dataPoints;
    }
}
