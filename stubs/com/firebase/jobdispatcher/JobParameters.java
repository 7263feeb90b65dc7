// Stand-in for firebase-jobdispatcher's job parameters (library not served): the extras a job runs with.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {

    private final Bundle extras;

    public JobParameters(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
