// Stand-in for Google Fit's SensorRequest: which sensor to listen to, and how often.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public final class SensorRequest {

    private final DataSource dataSource;
    private final DataType dataType;
    /**
     * This is stored but never read, while the real request sets the sensor's sampling rate.
     */
    private final long samplingRateMillis;

    private SensorRequest(Builder builder) {
        this.dataSource = builder.dataSource;
        this.dataType = builder.dataType;
        this.samplingRateMillis = builder.samplingRateMillis;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static class Builder {
        private DataSource dataSource;
        private DataType dataType;
        private long samplingRateMillis;

        public Builder setDataSource(DataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setSamplingRate(long interval, TimeUnit timeUnit) {
            this.samplingRateMillis = timeUnit.toMillis(interval);
            return this;
        }

        public SensorRequest build() {
            return new SensorRequest(this);
        }
    }
}
