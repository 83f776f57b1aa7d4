// Stand-in for Google Play services' Status: status code 0 is success.
package com.google.android.gms.common.api;

/**
 * isSuccess accepts only code 0, while the real class also counts negative codes as success.
 */
public final class Status implements Result {

    private static final int SUCCESS = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
