package com.weldarix.akashaapp.Wear_Utilites.data;

/**
 * One sensor reading; for heart rate, values[0] is the beats per minute.
 */
public class SensorDataPoint {
    private float[] values;

    public SensorDataPoint(float[] values) {
        this.values = values;
    }

    public float[] getValues() {
        return values;
    }
}
