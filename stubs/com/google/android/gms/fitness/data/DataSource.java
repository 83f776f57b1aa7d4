// Stand-in for Google Fit's DataSource: a sensor of one data type.
package com.google.android.gms.fitness.data;

/**
 * It is built by constructor with a plain device name, not through the real Builder and Device.
 */
public final class DataSource {

    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;
    private final int type;
    private final String device;

    public DataSource(DataType dataType, int type, String device) {
        this.dataType = dataType;
        this.type = type;
        this.device = device;
    }

    public int getType() {
        return type;
    }

    public DataType getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "DataSource{" + (type == TYPE_RAW ? "raw" : "derived") + ":" + dataType.getName() + ":" + device + "}";
    }
}
