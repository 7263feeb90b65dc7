/*
 * Looks up two bundled sounds, named by string resources, through AppSoundCatalog. It stores their
 * URIs through PreferencesManager as the push-notification sound and the alarm-with-sound setting.
 * It also offers small URI helpers.
 */
package br.com.brisaro.am.iot.utils

import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log
import br.com.brisaro.am.iot.R

object NotificationToneHelper {

    @JvmStatic
    fun applyDefaultTones(context: Context): Boolean {
        try {
            var uri: Uri?

            var soundFileName = context.getString(R.string.jfl_alarming_filename)
            // Drops everything from the first '.', so a name like alarm.mp3 becomes alarm before
            // the substring lookup.
            soundFileName = soundFileName.split("\\.".toRegex()).toTypedArray()[0]

            uri = AppSoundCatalog.getSoundUri(context, soundFileName)
            persistAlarmTone(context, uri)

            soundFileName = context.getString(R.string.jfl_long_alarm_filename)
            soundFileName = soundFileName.split("\\.".toRegex()).toTypedArray()[0]

            uri = AppSoundCatalog.getSoundUri(context, soundFileName)
            persistLongAlarmTone(context, uri)
        } catch (ex: Exception) {
            Log.e("NotificationToneHelper", ex.message ?: "")
        }

        // Returns true even when a lookup or write failed, since failures are only logged.
        return true
    }

    private fun persistAlarmTone(context : Context, uri : Uri?) {
        // A name missing from the catalog leaves the stored preference unchanged.
        if(uri != null) {
            PreferencesManager.setPushNotificationSound(context, uri.toString())
        }
    }

    @JvmStatic
    fun getFileName(uri: Uri): String {
        // Throws if the URI has no path segment.
        return uri.lastPathSegment!!.toString()
    }

    private fun persistLongAlarmTone(context : Context, uri : Uri?) {
        if(uri != null) {
            PreferencesManager.setStringAlarmWithSound(context, uri.toString())
        }
    }

    @JvmStatic
    fun getDefaultAlarmUri(): Uri? {
        // This is the system's default notification sound, which may be null.
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }
}
