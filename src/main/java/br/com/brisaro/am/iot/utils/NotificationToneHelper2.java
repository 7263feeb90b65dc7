/*
 * Copies notification sounds from raw resources into a JFL folder on external storage and
 * registers each file in the MediaStore audio table as a notification sound. The sound list comes
 * from a string array of "file|title" pairs parsed by getNotificationSounds.
 * setDefaultJFLNotificationTone drives the work: it writes any file not yet on disk and
 * re-registers files already there. registerSoundInMediaStore inserts a row, or updates the row
 * findMediaId finds for the same path. saveAlarmSoundUri then stores the URI of two specific files
 * in preferences.
 */
package br.com.brisaro.am.iot.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.utils.RingtoneUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class NotificationToneHelper2 {


    /**
     * Returns true only on a call that finds the "notification_tone" flag unset or false, and sets
     * it then; later calls return false because apply() updates the in-memory preferences at once.
     */
    public static boolean ensureNotificationToneSet(Context context) {
        boolean isChanged = false;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Despite its name, firstTime is true when the flag was already stored, so the branch runs
        // only when it is absent.
        boolean firstTime = defaultSharedPreferences.getBoolean("notification_tone", false);
        if (!firstTime) {
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            isChanged = true;
            editor.putBoolean("notification_tone", true);
            editor.apply();
        }

        return isChanged;
    }

    /**
     * Returns null when /JFL/<name>.mp3 is missing; otherwise it registers or updates the
     * MediaStore row and returns its URI. A name absent from the sound map gives a null title.
     */
    public static Uri getSoundUri(Context context, String name) {
        Map<String, String> sounds = getNotificationSounds(context);
        File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JFL/");
        File soundFile = new File(sdcard + "/", name + ".mp3");
        if (soundFile.exists()) {
            Uri uri = registerSoundInMediaStore(context, soundFile, sounds.get(name));
            Log.d("NotificationToneHelper", "updateSound: " + uri + " :: name sound: " + name);
            return uri;
        }

        return null;
    }

    public static boolean refreshNotificationTones(Context context) {

        // Runs without force, so files are copied only on first run or when isToneUpdateAllowed is
        // false.
        boolean installed = setDefaultJFLNotificationTone(context, false);
        scheduleToneUpdate(context);

        return installed;
    }

    public static void scheduleToneUpdate(Context context) {
        // The callback reruns the install with force set; RingtoneUtils decides whether and when
        // to call it.
        RingtoneUtils.validateRingtoneSelection(context, getNotificationSounds(context), v -> NotificationToneHelper2.setDefaultJFLNotificationTone(context, true));
    }

    private static boolean isToneUpdateAllowed() {
        // A false result makes setDefaultJFLNotificationTone reinstall; that method calls
        // setSoundUpdateVersion after each install.
        return PreferencesManager.isSoundUpdateVersion(JCAMApplication.getAppContext());

    }

    /**
     * Copies the raw resource named soundFilename to /JFL/<soundFilename>.mp3 and returns that
     * file, or null if the resource can't be opened or an IOException happens during the copy.
     */
    private static File writeSoundFileToDisk(Context context, String soundFilename) {
        Log.d("NotificationToneHelper", "writeSoundFileToDisk() called with: context = [" + context + "], soundFilename = [" + soundFilename + "]");
        ContentResolver resolver = context.getContentResolver();
        File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JFL/");
        File soundFile = new File(sdcard + "/", soundFilename + ".mp3");

        AssetFileDescriptor soundFileAsset = null;
        try {
            soundFileAsset = resolver.openAssetFileDescriptor(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + soundFilename), "r");

        } catch (FileNotFoundException e) {
            Log.e("-JFL-", "HomeFragment:" + e.getMessage());
            return null;
        }

        FileInputStream inputStream = null;
        OutputStream outputStream = null;

        try {

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buff = new byte[1024];
            int len;
            inputStream = soundFileAsset.createInputStream();

            outputStream = new FileOutputStream(soundFile);

            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }

        } catch (IOException e) {
            // The partly written file is deleted only if the output stream was opened. A missing
            // JFL directory makes FileOutputStream throw and lands here too.
            if (outputStream != null)
                soundFile.delete();
            soundFile = null;
            Log.e("-JFL-", "HomeFragment:" + e.getMessage());
        } finally {
            // Close failures are only logged and do not change the returned file.
            try {
                //close output streams
                if (outputStream != null)
                    outputStream.close();

            } catch (IOException e) {
                Log.e("-JFL-", "HomeFragment:" + e.getMessage());
            }
            try {
                if (inputStream != null)
                    inputStream.close();
                if (soundFileAsset != null)
                    soundFileAsset.close();
            } catch (IOException e) {
                Log.e("-JFL-", "HomeFragment:" + e.getMessage());
            }
        }

        return soundFile;
    }

    /**
     * Returns false if any missing sound could not be written; re-registering files that already
     * exist never affects the result.
     */
    public static boolean setDefaultJFLNotificationTone(Context context, boolean force) {
        Log.d("NotificationToneHelper", "setDefaultJFLNotificationTone: ");
        // Creates the directory first so writeSoundFileToDisk can open files under it; the mkdirs
        // result is not checked.
        ensureJflDirectory();
        boolean successSetTone = true;
        boolean showUpdateTone = isToneUpdateAllowed();
        // Called before the condition so the first-run flag is consumed on the first call whatever
        // force is.
        boolean isChanged = ensureNotificationToneSet(context);
        // Example: first call gives isChanged true and installs; a later call with the update
        // allowed and force false skips the loop entirely.
        if (isChanged || !showUpdateTone || force) {
            Map<String, String> sounds = getNotificationSounds(context);
            for (String key : sounds.keySet()) {
                File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JFL/");
                File soundFile = new File(sdcard + "/", key + ".mp3");
                if (!soundFile.exists()) {
                    if (!installSound(context, key, sounds.get(key))) {
                        successSetTone = false;
                    }
                } else {
                    registerSoundInMediaStore(context, soundFile, sounds.get(key));
                }
            }

            // The version is recorded after the loop even when some sound failed to install.
            PreferencesManager.setSoundUpdateVersion(JCAMApplication.getAppContext());
        }
        return successSetTone;
    }

    /**
     * The resolver insert can return null; saveAlarmSoundUri ignores a null URI and the null is
     * passed back to the caller.
     */
    public static Uri registerSoundInMediaStore(Context context, File soundFile, String soundName) {

        ContentResolver resolver = context.getContentResolver();

        ContentValues values = buildMediaValues(context, soundFile, soundName);
        // The table URI is chosen from the file's path, while findMediaId always queries the
        // external audio table.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
        Uri savedUri = null;
        String id = findMediaId(context, soundFile);

        if (id == null) {
            savedUri = resolver.insert(uri, values);
        } else {
            // Builds <table uri>/<id>, e.g. id "42" gives .../audio/media/42. Whether the update
            // matched a row is ignored.
            savedUri = Uri.parse(MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath()) + "/" + id);
            updateMediaRow(context, savedUri, values);
        }

        saveAlarmSoundUri(context, savedUri, soundFile);

        return savedUri;
    }

    /**
     * An entry "a|b" maps key a to title b. Later duplicate keys overwrite earlier ones, parts
     * after a second '|' are dropped, and an entry without '|' throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Map<String, String> getNotificationSounds(Context context) {
        String[] sounds = context.getResources().getStringArray(R.array.notification_sounds);
        Map<String, String> soundsHash = new HashMap<String, String>();

        for (String sound : sounds) {
            String[] split = sound.split("\\|");
            soundsHash.put(String.valueOf(split[0]), String.valueOf(split[1]));
        }

        return soundsHash;
    }

    /**
     * Returns true whenever the directory did not exist, even if mkdirs failed.
     */
    private static boolean ensureJflDirectory() {
        boolean isDirCreated = false;
        File mVoiceRecordingsDir = new File(Environment.getExternalStorageDirectory(), "/JFL/");
        if (!mVoiceRecordingsDir.exists()) {
            mVoiceRecordingsDir.mkdirs();
            isDirCreated = true;
        }

        return isDirCreated;
    }


    public static Uri getDefaultRingtoneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }


    /**
     * Returns false only when the copy to disk failed; the MediaStore registration result does not
     * count.
     */
    public static boolean installSound(Context context, String soundFileName, String soundName) {
        boolean success;
        //Write sound file to storage
        File soundFile = writeSoundFileToDisk(context, soundFileName);
        if (soundFile != null) {
            //Scan file into media content provider
            registerSoundInMediaStore(context, soundFile, soundName);
            success = true;
        } else {
            success = false;
        }
        return success;
    }

    /**
     * True when the update changed at least one row. Any exception is swallowed and reported as
     * false.
     */
    public static boolean updateMediaRow(Context context, Uri uri, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();

        boolean affected = false;
        try {
            int affectedRows = resolver.update(uri, values, null, null);

            if (affectedRows != 0) {
                affected = true;
            }
        } catch (Exception e) {
        }

        return affected;
    }

    public static String getUriName(Uri uri) {
        // Throws NullPointerException when the URI has no path segments.
        return Objects.requireNonNull(uri.getLastPathSegment());
    }

    /**
     * Compares the title RingtoneManager reports with the URI's last path segment; for an id URI
     * ending in 42 with title "Alarm", the result is true.
     */
    public static boolean isRingtoneTitleChanged(Context context, Uri uri) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        String title = ringtone.getTitle(context);

        return !title.equals(getUriName(uri));

    }

    /**
     * SIZE is read from the file's current length, so call this after the file is fully written.
     * The row is flagged as a notification only, not a ringtone, alarm or music.
     */
    public static ContentValues buildMediaValues(Context context, File soundFile, String soundName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, soundName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
        values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        return values;
    }

    /**
     * getName includes the .mp3 extension, so each resource is compared case-insensitively with
     * the full file name. Files matching neither resource, and null URIs, store nothing.
     */
    public static void saveAlarmSoundUri(Context context, Uri soundUri, File file) {
        if (soundUri != null) {
            if (file.getName().equalsIgnoreCase(context.getString(R.string.jfl_alarming_filename))) {
                PreferencesManager.setPushNotificationSound(context, soundUri.toString());
            } else if (file.getName().equalsIgnoreCase(context.getString(R.string.jfl_long_alarm_filename))) {
                PreferencesManager.setStringAlarmWithSound(context, soundUri.toString());
            }
        }
    }

    /**
     * Matches rows whose DATA equals the absolute path, sorted by _ID, and returns the first
     * (lowest) _ID. It returns null when the query returns null or no rows.
     */
    public static String findMediaId(Context context, File sound) {
        String selection = MediaStore.Audio.Media.DATA + " == ?";
        String[] selectionArgs = {sound.getAbsolutePath()};
        String[] mProjection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};
        String id = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor managedQuery = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mProjection, selection, selectionArgs, MediaStore.Audio.Media._ID);
        if (managedQuery != null && managedQuery.getCount() > 0) {
            managedQuery.moveToFirst();
            // Index 1 is _ID because it is second in the projection.
            id = managedQuery.getString(1);
            managedQuery.close();
        } else if (managedQuery != null) {
            managedQuery.close();
        }

        return id;
    }

}
