// Stand-in for Google Fit's Fitness entry point.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public final class Fitness {

    public static final Api SENSORS_API = new Api("Fitness.SENSORS_API");
    public static final SensorsApi SensorsApi = new SensorsApi();

    private Fitness() {
    }
}
