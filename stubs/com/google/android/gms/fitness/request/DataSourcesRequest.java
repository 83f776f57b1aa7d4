// Stand-in for Google Fit's DataSourcesRequest: which data types and source types to look for.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DataSourcesRequest {

    private final List<DataType> dataTypes;
    private final List<Integer> dataSourceTypes;

    private DataSourcesRequest(Builder builder) {
        this.dataTypes = builder.dataTypes;
        this.dataSourceTypes = builder.dataSourceTypes;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public List<Integer> getDataSourceTypes() {
        return dataSourceTypes;
    }

    public static class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        /**
         * This starts empty, so a request that never calls setDataSourceTypes matches no source,
         * while the real request then matches any type.
         */
        private final List<Integer> dataSourceTypes = new ArrayList<>();

        /** Each call adds to the data types looked for. */
        public Builder setDataTypes(DataType... dataTypes) {
            this.dataTypes.addAll(Arrays.asList(dataTypes));
            return this;
        }

        public Builder setDataSourceTypes(int... dataSourceTypes) {
            this.dataSourceTypes.clear();
            for (int type : dataSourceTypes) {
                this.dataSourceTypes.add(type);
            }
            return this;
        }

        public DataSourcesRequest build() {
            return new DataSourcesRequest(this);
        }
    }
}
