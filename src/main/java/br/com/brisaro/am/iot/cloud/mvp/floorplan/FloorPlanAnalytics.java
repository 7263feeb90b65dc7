package br.com.brisaro.am.iot.cloud.mvp.floorplan;

import android.util.Log;

/**
 * Records floor plan events in the log.
 */
class FloorPlanAnalytics {

    private static final String TAG = "FloorPlanAnalytics";

    static void logEvent(String event) {
        Log.d(TAG, "event: " + event);
    }

    static void reset() {
        Log.d(TAG, "reset");
    }
}
