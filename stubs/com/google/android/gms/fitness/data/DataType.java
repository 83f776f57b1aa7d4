// Stand-in for Google Fit's DataType.
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Fields are reached only through getFields, since there are no Field.FIELD_BPM-style constants
 * here.
 */
public final class DataType {

    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", new Field("bpm"));
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE = new DataType("com.google.step_count.cumulative", new Field("steps"));

    private final String name;
    private final List<Field> fields;

    private DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }
}
