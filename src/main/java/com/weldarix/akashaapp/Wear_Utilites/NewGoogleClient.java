/*
 * Ties one GoogleApiClient to a host activity for both the Wearable and Fitness sensors APIs. The
 * caller constructs it, calls createNewClient and then connect. On connection it messages each
 * connected wearable node and looks up heart-rate and step sources, registering itself as the
 * listener on each, so readings arrive in onDataPoint and go out through EventBus. A failed
 * connection that has a resolution opens it with REQUEST_OAUTH, and the host activity has to pass
 * its results to onActivityResult so the client can reconnect.
 */
package com.weldarix.akashaapp.Wear_Utilites;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataSourcesRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.fitness.result.DataSourcesResult;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.weldarix.akashaapp.Wear_Utilites.data.Sensor;
import com.weldarix.akashaapp.Wear_Utilites.data.SensorDataPoint;
import com.weldarix.akashaapp.Wear_Utilites.events.NewSensorEvent;
import com.weldarix.akashaapp.Wear_Utilites.events.SensorUpdatedEvent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Connects to the Wearable and Fitness sensor APIs, asks every connected wearable node to open its
 * start activity, and shows incoming sensor data points as toasts and posts them as NewSensorEvent.
 */
public class NewGoogleClient implements OnDataPointListener {

    private static final String AUTH_PENDING = "auth_state_pending";
    // True while a connection resolution activity is being shown
    private boolean authInProgress = false;
    /**
     * Request code for the resolution activity. onActivityResult ignores every other code, so
     * results from the host's own requests pass through untouched.
     */
    private static final int REQUEST_OAUTH = 1;
    private static final String DATE_FORMAT = "yyyy.MM.dd HH:mm:ss";

    private static final String TAG = "main_mobile";
    /**
     * Path of the message sent, with an empty payload, to each connected node in sendMessage.
     */
    public static final String START_ACTIVITY_PATH = "/start/MainActivity";

    /**
     * Used as the builder context, as the parent for the resolution activity, for the result-code
     * constants, for toasts and for runOnUiThread.
     */
    private Activity activity;

    public NewGoogleClient(Activity activity) {
        this.activity = activity;
    }


    /**
     * Stays null until createNewClient runs; connect, isConnected, disconnect and onActivityResult
     * all dereference it, so createNewClient must be called first.
     */
    private GoogleApiClient mClient = null;

    public void createNewClient() {

        // The callback objects passed here are instance fields, and Java initialises those before
        // any constructor body runs, so they are already set whenever this method is called.
        this.mClient = new GoogleApiClient.Builder(activity)
                .addApi(Wearable.API)
                .addApi(Fitness.SENSORS_API)
                .addScope(new Scope(Scopes.FITNESS_BODY_READ))
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailCallbacks)
                .build();
    }


    /**
     * onConnected starts node messaging and the data source search. Both are asynchronous and use
     * mClient, which is connected at that point.
     */
    GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle bundle) {
            Log.i(TAG, "Connected!!!");
            // Once connected, every reachable wearable is told to open its start activity, and
            // the fitness sensors are looked up.
            getNodes();
            initFitness();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Only the two named causes are logged; any other cause value is ignored.
            if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                Log.i(TAG, "Connection lost.  Cause: Network Lost.");
            } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
            }
        }
    };
    GoogleApiClient.OnConnectionFailedListener connectionFailCallbacks = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.i(TAG, "Connection failed. Cause: " + result.toString());
            // authInProgress blocks a second resolution dialog while one is showing. It is cleared
            // in onActivityResult for REQUEST_OAUTH, so the host activity must forward its results
            // here, or when the resolution activity can't be started.
            if (result.hasResolution() && !authInProgress) {
                try {
                    Log.i(TAG, "Attempting to resolve failed connection");
                    authInProgress = true;
                    result.startResolutionForResult(activity,
                            REQUEST_OAUTH);
                } catch (IntentSender.SendIntentException e) {
                    Log.e(TAG, "Exception while starting resolution activity", e);
                    authInProgress = false;
                }
            }
        }
    };


    /**
     * Must be called from the host activity's onActivityResult. On RESULT_OK it calls connect only
     * when the client is neither connecting nor connected, so a result that arrives after a
     * connection was already made does not start a second one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OAUTH) {
            authInProgress = false;
            if (resultCode == activity.RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect

                if (!mClient.isConnecting() && !mClient.isConnected()) {
                    mClient.connect();
                }
            } else if (resultCode == activity.RESULT_CANCELED) {
                Log.e("GoogleFit", "RESULT_CANCELED");
            } else {
                Log.e("GoogleFit", "requestCode NOT request_oauth");
            }
        }
    }

    /**
     * Asks the Fitness sensors API, asynchronously, for raw and derived sources of the requested
     * data types. The callback runs once with all sources found.
     */
    private void initFitness() {
        DataSourcesRequest dataSourceRequest = new DataSourcesRequest.Builder()
                .setDataTypes( DataType.TYPE_HEART_RATE_BPM )
                .setDataTypes( DataType.TYPE_STEP_COUNT_CUMULATIVE )
                .setDataSourceTypes(DataSource.TYPE_RAW, DataSource.TYPE_DERIVED)
                .build();

        Fitness.SensorsApi.findDataSources(mClient, dataSourceRequest)
                .setResultCallback( new ResultCallback<DataSourcesResult>() {
                    @Override
                    public void onResult( DataSourcesResult dataSourcesResult ) {
                        Log.i( TAG, "Result: " + dataSourcesResult.getDataSources().size() + " sources " + dataSourcesResult.getStatus().toString() );
                        if(dataSourcesResult.getDataSources().size() == 0) {
                            // With no sources, nothing is registered, and a single
                            // SensorUpdatedEvent with the fixed value 75 is posted instead, so
                            // subscribers still receive one event.
                            EventBus.getDefault().post( new SensorUpdatedEvent(75) );
                        } else {
                            for( DataSource dataSource : dataSourcesResult.getDataSources() ) {
                                Log.i( TAG, "\nData source found: \n\t" + dataSource.toString() + "\n\tType: " + dataSource.getDataType().getName() );
                                // Every source found is registered for its own data type.
                                registerFitnessDataListener( dataSource, dataSource.getDataType() );
                            }
                        }
                    }
                });
    }

    /**
     * Samples are requested every 3 seconds from the given source, and passing this as the
     * listener routes each sample to onDataPoint. Only a successful add is logged; a failed one
     * leaves no trace.
     */
    private void registerFitnessDataListener(DataSource dataSource, DataType dataType) {
        SensorRequest request = new SensorRequest.Builder()
                .setDataSource(dataSource)
                .setDataType(dataType)
                .setSamplingRate(3, TimeUnit.SECONDS)
                .build();
        Fitness.SensorsApi.add(mClient, request, this)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if(status.isSuccess()) {
                            Log.e("GoogleFit", "SensorApi successfully added");
                        }
                    }
                });
    }
        /**
         * Receives samples from every source registered in registerFitnessDataListener, so
         * step-count points arrive here too, and for those only the toasts are shown.
         */
        @Override
    public void onDataPoint(DataPoint dataPoint) {
            // Data points may arrive off the main thread, so each toast is shown, and each
            // heart-rate reading posted as a NewSensorEvent, on the UI thread; a point with
            // several fields shows one toast per field.
            for(final Field field : dataPoint.getDataType().getFields()) {
                // field and value are final so the Runnable can capture them; each posted Runnable
                // shows its own pair.
                final Value value = dataPoint.getValue(field);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, "Field: " + field.getName() +
                                " Value: " + value, Toast.LENGTH_SHORT).show();
                        if (dataPoint.getDataType().equals(DataType.TYPE_HEART_RATE_BPM)) {
                            // The reading becomes a one-element float array, so a heart rate of 72
                            // bpm is posted as {72.0f} inside a SensorDataPoint.
                            EventBus.getDefault().post(new NewSensorEvent(new Sensor(new SensorDataPoint(new float[]{value.asFloat()}))));
                        }
                    }
                });
            }
    }

    /**
     * Returns at once. The outcome is reported through connectionCallbacks or
     * connectionFailCallbacks, not through a return value.
     */
    public void connect() {
        mClient.connect();
    }

    public boolean isConnected() {
        return mClient.isConnected();
    }

    public void disconnect(){
        mClient.disconnect();
    }

    /**
     * Fetches the connected nodes asynchronously and sends one start message to each; when no node
     * is connected, nothing is sent.
     */
    private void getNodes() {
        Wearable.NodeApi.getConnectedNodes(mClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                        for (Node node : getConnectedNodesResult.getNodes()) {
                            sendMessage(node.getId());
                        }
                    }
                });
    }

    private void sendMessage(String nodeId) {
        // The empty byte array means the message carries only its path.
        Wearable.MessageApi.sendMessage(mClient, nodeId, START_ACTIVITY_PATH, new byte[0])
                .setResultCallback(
                        new ResultCallback<MessageApi.SendMessageResult>() {
                            @Override
                            public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                // A failed send is only logged with its status code, and there is
                                // no retry.
                                if (!sendMessageResult.getStatus().isSuccess()) {
                                    Log.e("GoogleApi", "Failed to send message with status code: "
                                            + sendMessageResult.getStatus().getStatusCode());
                                }
                            }
                        }
                );
    }
}
