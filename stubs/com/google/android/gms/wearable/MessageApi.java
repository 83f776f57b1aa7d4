// Stand-in for Android Wear's MessageApi: messages go to the stand-in watch.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import device.StandInDevice;

public final class MessageApi {

    private static final int UNKNOWN_NODE = 4000;

    MessageApi() {
    }

    /** Succeeds when the node is the stand-in watch, which then holds the message's path. */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        boolean delivered = StandInDevice.receiveMessage(nodeId, path);
        return new PendingResult<>(new SendMessageResult(new Status(delivered ? 0 : UNKNOWN_NODE)));
    }

    public static final class SendMessageResult implements Result {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
