/*
 * Lists notification ringtones and resolves a ringtone URI to a title. It also checks in the
 * background that chosen ringtone titles still exist. queryRingtones builds a title-to-URI map
 * from the RingtoneManager cursor. validateRingtoneSelection runs a RingtoneQueryTask and compares
 * the settings values against that map's titles. It then calls either the success listener or the
 * error listener.
 */
package br.com.brisaro.am.iot.cloud.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.brisaro.am.iot.cloud.mvp.notificationsettings.RingtoneQueryTask;

import java.util.LinkedHashMap;
import java.util.Map;

public class RingtoneUtils {
    @CheckResult
    @NonNull
    public static Map<String, Uri> getRingtones(@NonNull Context context) {
        return queryRingtones(context, RingtoneManager.TYPE_NOTIFICATION);
    }

    @CheckResult
    @NonNull
    private static Map<String, Uri> queryRingtones(@NonNull Context context, int type) {
        // LinkedHashMap keeps the cursor's order. When two ringtones share a title, the later URI
        // replaces the earlier one, but the entry stays in its first position.
        Map<String, Uri> mapRingtone = new LinkedHashMap<>();

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(type);

        Cursor cursor = ringtoneManager.getCursor();
        while (cursor.moveToNext()) {
            // Each URI is the row's base URI joined to its id, so a base of .../audio/media and an
            // id of 12 give .../audio/media/12.
            mapRingtone.put(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX),
                    Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + "/" + cursor.getString(RingtoneManager.ID_COLUMN_INDEX)));
        }
        cursor.close();
        return mapRingtone;
    }

    @Nullable
    public static Uri getDefaultRingtoneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    @Nullable
    public static String getRingtoneTitle(@NonNull Context context, @NonNull Uri uri) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);

        // When RingtoneManager cannot build a Ringtone, the title is looked up in external
        // MediaStore audio, using the URI's last path segment as the row id. A null cursor or a
        // missing row leaves the result null.
        if (ringtone != null) {
            return ringtone.getTitle(context);
        }

        String title = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.TITLE}, "_id =?", new String[]{uri.getLastPathSegment()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            }
            cursor.close();
        }

        return title;
    }

    public static void validateRingtoneSelection(Context context, Map<String, String> settings,
                                                 RingtoneQueryTask.ErrorListener listener) {
        // Passes a null success listener, so callers of this overload hear only about a failed
        // validation.
        validateRingtoneSelection(context, settings, listener, null);
    }

    /**
     * Loads ringtones on the thread pool. listenerPostExecute runs only when it is non-null and
     * every settings value is a present title. When any settings value is not a present title,
     * listenerError.onError(null) is called.
     */
    public static void validateRingtoneSelection(Context context, Map<String, String> settings,
                                                 RingtoneQueryTask.ErrorListener listenerError,
                                                 RingtoneQueryTask.RingtonesLoadedListener listenerPostExecute) {
        RingtoneQueryTask queryTask = new RingtoneQueryTask(context.getApplicationContext(),
                ringtones -> {
                    // Settings values are matched against ringtone titles, not URIs, so the
                    // settings must store titles.
                    if(containsAllRingtones(settings, ringtones)) {
                        if (listenerPostExecute != null) listenerPostExecute.onRingtonesLoaded(ringtones);
                    } else listenerError.onError(null);
                });
        queryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static boolean containsAllRingtones(Map<String, String> ringtonesToValidate, Map<String, Uri> ringtonesPresent) {
        // An empty settings map passes. The first value that is not a present title returns false,
        // so the values Chime and Beep fail on Beep when only Chime exists.
        for(String ringtoneTitle : ringtonesToValidate.values()) {
            if(!ringtonesPresent.containsKey(ringtoneTitle)) {
                return false;
            }
        }
        return true;
    }
}
