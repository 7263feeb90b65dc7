/*
 * Maps display names of bundled raw sounds to android.resource URIs built from the
 * notification_sounds string array. Every lookup below rebuilds that map from resources on each
 * call.
 */
package br.com.brisaro.am.iot.utils

import android.content.Context
import android.net.Uri
import br.com.brisaro.am.iot.R

internal object AppSoundCatalog {

    @JvmStatic
    fun getAppSounds(context: Context): HashMap<String, Uri> {
        val base = "android.resource://${context.packageName}/raw/"
        val notificationSounds =  context.resources.getStringArray(R.array.notification_sounds)
        // Each entry splits on '|' into file name then display name, so "beep|Beep" maps Beep to
        // base + "beep". An entry without '|' throws, and a repeated display name keeps the later
        // URI.
        return notificationSounds.map { it.split("|") }.map {
            Pair(it[0], it[1])
        }.sortedBy { it.first }.associateByTo(LinkedHashMap(), {it.second}, { Uri.parse(base + it.first)})
    }

    @JvmStatic
    fun isAppSound(context: Context, uri: Uri): Boolean {
        // The cheap package-name check runs first, so the map is built only when it passes.
        return uri.toString().contains(context.packageName)
                && getAppSounds(context).containsValue(uri)
    }

    @JvmStatic
    fun getSoundName (context: Context, uri: Uri): String? {
        return getAppSounds(context).entries.find { it.value.toString() == uri.toString() }?.key
    }

    @JvmStatic
    fun getSoundUri (context: Context, soundFileName: String): Uri? {
        // This is a substring match, so the first URI in file-name order that contains the name
        // wins.
        return getAppSounds(context).entries.find { it.value.toString().contains(soundFileName) }?.value
    }
}
