// Stand-in for Google Fit's DataPoint: one reading of a data source, a value for each field of its type.
package com.google.android.gms.fitness.data;

import java.util.List;

public final class DataPoint {

    private final DataSource dataSource;
    private final Value[] values;

    /** The values come in the order of the data type's fields. */
    public DataPoint(DataSource dataSource, float... values) {
        this.dataSource = dataSource;
        this.values = new Value[values.length];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = new Value(values[i]);
        }
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public Value getValue(Field field) {
        List<Field> fields = getDataType().getFields();
        return values[fields.indexOf(field)];
    }
}
