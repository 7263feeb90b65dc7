package br.com.brisaro.am.iot.firebase.messaging;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Job that rebroadcasts its extras locally as a "message received" event.
 */
public class MyJobService extends JobService {
    private static final String TAG = MyJobService.class.getSimpleName();

    /**
     * Forwards the job's extras as a local "message received" broadcast.
     *
     * @param params the job parameters
     * @return {@code false}, no work is left running
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG + "FIREBASE", "onStartJob() called with: jobParameters = [" + params + "]");
        Log.d(TAG + "FIREBASE", " Performing long running task in scheduled job");
        final Intent messageReceivedIntent = new Intent("MESSAGE_RECEIVED_ACTION");

        // Extras are copied only when present. Otherwise the broadcast carries just the action.
        if (params != null && params.getExtras() != null) {
            messageReceivedIntent.putExtras(params.getExtras());
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(messageReceivedIntent);

        // All work is done synchronously, so the job is reported finished at once.
        return false;
    }

    /**
     * Called when the job is stopped; it is not retried.
     *
     * @param parameters the job parameters
     * @return {@code false}
     */
    @Override
    public boolean onStopJob(JobParameters parameters) {
        // A stopped job is not rescheduled.
        return false;
    }
}
