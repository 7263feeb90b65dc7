package br.com.brisaro.am.iot.cloud.mvp.notificationsettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import br.com.brisaro.am.iot.cloud.utils.RingtoneUtils;

import java.util.Map;

/**
 * Reads the notification ringtones of the device (title to URI) off the main thread and hands
 * them to the listener on the main thread.
 */
public class RingtoneQueryTask extends AsyncTask<Void, Void, Map<String, Uri>> {

    public interface RingtonesLoadedListener {
        void onRingtonesLoaded(Map<String, Uri> ringtones);
    }

    public interface ErrorListener {
        void onError(String errorMessage);
    }

    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final RingtonesLoadedListener listener;

    public RingtoneQueryTask(Context context, RingtonesLoadedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Map<String, Uri> doInBackground(Void... voids) {
        return RingtoneUtils.getRingtones(context);
    }

    @Override
    protected void onPostExecute(Map<String, Uri> ringtones) {
        listener.onRingtonesLoaded(ringtones);
    }
}
