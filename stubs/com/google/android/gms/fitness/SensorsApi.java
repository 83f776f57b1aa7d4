// Stand-in for Google Fit's SensorsApi: finds and listens to the sensors of the stand-in device.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.result.DataSourcesResult;

import java.util.ArrayList;
import java.util.List;

import device.StandInDevice;

public final class SensorsApi {

    SensorsApi() {
    }

    /** The device's sources whose data type and source type the request asks for. */
    public PendingResult<DataSourcesResult> findDataSources(GoogleApiClient client, DataSourcesRequest request) {
        List<DataSource> found = new ArrayList<>();
        for (DataSource source : StandInDevice.getDataSources()) {
            if (request.getDataTypes().contains(source.getDataType())
                    && request.getDataSourceTypes().contains(source.getType())) {
                found.add(source);
            }
        }
        return new PendingResult<>(new DataSourcesResult(found, new Status(0)));
    }

    /** The listener gets only the readings of the request's data type. */
    public PendingResult<Status> add(GoogleApiClient client, SensorRequest request, OnDataPointListener listener) {
        StandInDevice.addListener(client, request, dataPoint -> {
            if (dataPoint.getDataType() == request.getDataType()) {
                listener.onDataPoint(dataPoint);
            }
        });
        return new PendingResult<>(new Status(0));
    }
}
