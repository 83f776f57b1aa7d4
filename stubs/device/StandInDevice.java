// Stand-in for the watch and its fitness sensors: one node with a heart-rate sensor, used by the Play services stand-ins.
package device;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInDevice {

    public static final String NODE_ID = "standin-watch";

    /** The paths of the messages the watch has received, oldest first. */
    public static final List<String> receivedPaths = new ArrayList<>();

    private static final DataSource HEART_RATE = new DataSource(DataType.TYPE_HEART_RATE_BPM, DataSource.TYPE_RAW, NODE_ID);
    private static final List<Registration> registrations = new ArrayList<>();

    private StandInDevice() {
    }

    public static List<DataSource> getDataSources() {
        return Collections.singletonList(HEART_RATE);
    }

    public static void addListener(GoogleApiClient client, SensorRequest request, OnDataPointListener listener) {
        registrations.add(new Registration(client, request, listener));
    }

    public static boolean receiveMessage(String nodeId, String path) {
        if (!NODE_ID.equals(nodeId)) {
            return false;
        }
        receivedPaths.add(path);
        return true;
    }

    /** A client's listeners go when it disconnects. */
    public static void removeListeners(GoogleApiClient client) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.client == client) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * The heart-rate sensor reads bpm: every listener added on that sensor gets the data point, on
     * the calling thread.
     */
    public static void emitHeartRate(float bpm) {
        DataPoint dataPoint = new DataPoint(HEART_RATE, bpm);
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.request.getDataSource() == HEART_RATE) {
                registration.listener.onDataPoint(dataPoint);
            }
        }
    }

    private static final class Registration {
        final GoogleApiClient client;
        final SensorRequest request;
        final OnDataPointListener listener;

        Registration(GoogleApiClient client, SensorRequest request, OnDataPointListener listener) {
            this.client = client;
            this.request = request;
            this.listener = listener;
        }
    }
}
