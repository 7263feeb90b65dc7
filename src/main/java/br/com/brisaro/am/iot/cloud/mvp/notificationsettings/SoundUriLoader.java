package br.com.brisaro.am.iot.cloud.mvp.notificationsettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.brisaro.am.iot.cloud.utils.RingtoneUtils;
import br.com.brisaro.am.iot.utils.AppSoundCatalog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class SoundUriLoader
 * <p>
 * Async task responsible to get a list of sounds available on the device.
 * </p>
 */
public class SoundUriLoader extends AsyncTask<ArrayList<Integer>, Void, HashMap<String, Uri>> {

    @NonNull
    private LoadCallback callback;
    @SuppressLint("StaticFieldLeak")
    @NonNull
    private Context context;

    /**
     * Class constructor.
     */
    public SoundUriLoader(@NonNull Context activity, @NonNull LoadCallback callback) {
        this.callback = callback;
        this.context = activity;
    }

    @SuppressLint("MissingPermission")
    @Override
    @SafeVarargs
    @NonNull
    protected final HashMap<String, Uri> doInBackground(ArrayList<Integer>... args) {
        HashMap<String, Uri> hm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hm = AppSoundCatalog.getAppSounds(context);
            Map<String, Uri> ringtones = RingtoneUtils.getRingtones(context);
            // App sounds are put after the ringtones, so an app sound replaces a ringtone with the
            // same key. The cast expects getRingtones to return a HashMap.
            ringtones.putAll(hm);
            hm = (HashMap<String, Uri>) ringtones;
        } else {
            hm = new HashMap<>();
            hm.putAll(RingtoneUtils.getRingtones(context));
        }
        return hm;
    }

    @Override
    protected void onPostExecute(HashMap<String, Uri> soundUris) {
        super.onPostExecute(soundUris);
        // The callback runs on the main thread with the merged map.
        callback.onLoaded(soundUris);
    }

    /**
     * Interface LoadCallback
     * <p>
     * Callback used to get the result from background processing.
     * </p>
     */
    public interface LoadCallback {

        void onLoaded(@NonNull HashMap<String, Uri> soundUris);
    }

    /**
     * Interface ErrorCallback
     * <p>
     * Callback used to report an error message.
     * </p>
     */
    public interface ErrorCallback {

        void onError(@Nullable String errorMessage);
    }
}
