/*
 * Repoints each push subscription's stored sound from a file under a shared media folder to the
 * app's sound catalog. updateSounds runs only while a preference flag is set. It loads the user's
 * subscriptions and the system notification channels, then visits each of the seven v2 channel
 * ids, pairing it with a subscription and a channel. When both exist and the subscription has a
 * sound, the channel's sound URI is resolved through the content resolver, and the result, or the
 * old URI, is saved to the subscription. The flag is cleared only when the loop finishes without
 * an exception.
 */
package br.com.brisaro.am.iot.firebase.messaging.channel

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import br.com.brisaro.am.iot.R
import br.com.brisaro.am.iot.auth.CognitoAuthManager
import br.com.brisaro.am.iot.dao.DatabaseHelper
import br.com.brisaro.am.iot.domain.PushNotificationSubscription
import br.com.brisaro.am.iot.utils.AppSoundCatalog
import br.com.brisaro.am.iot.utils.PreferencesManager
import java.sql.SQLException

/**
 * NotificationChannel and notificationChannels exist only from API 26, the level named here.
 */
@TargetApi(Build.VERSION_CODES.O)
object ChannelManager {
    /**
     * Column name read by resolveSoundUri. Only rows whose value equals musicFolder exactly are
     * rewritten, and soundExtension is cut from the display name to form the catalog name.
     */
    private var relativePathKey = "relative_path"
    private var musicFolder = "Acme/"
    private var soundExtension = ".mp3"

    private fun getSystemChannels(context: Context): List<NotificationChannel> {
        // Any failure yields an empty list, so updateSounds then skips every channel.
        try {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            return notificationManager.notificationChannels
        } catch (e: Exception) {
            return emptyList()
        }
    }

    private fun canUpdateSounds(context: Context) =
        PreferencesManager.isUpdateSoundsPathEnabled(context)

    private fun resetSounds(context: Context) {
        PreferencesManager.setKeyUpdateSoundsPath(context, false)
    }

    /**
     * Returns true when no update is pending or the loop completed. It returns false on the first
     * exception and leaves the flag set, so a later call runs the update again.
     */
    suspend fun updateSounds(context: Context): Boolean {
        if (!canUpdateSounds(context))
            return true

        val userId = CognitoAuthManager.getInstance().userId
        try {

            val subscriptions = loadSubscriptions(userId)

            val channels = getSystemChannels(context)
            val channelIds = getChannelIds(context)

            channelIds.forEach { channelId ->
                val subscription = findSubscription(subscriptions, channelId)
                val channel = channels?.find { it.id == channelId }
                val subscriptionSoundName = subscription?.sound

                if (subscriptionSoundName != null && channel != null) {
                    // Everything after the first '?' is dropped, so a sound URI ending in
                    // 42?title=Bell is queried as one ending in 42.
                    val oldUri = Uri.parse(channel.sound.toString().split("?")[0])

                    // When resolution gives null, the unchanged old URI is still saved.
                    val newUri = resolveSoundUri(context, oldUri) ?: oldUri

                    // subscription is non-null here because its sound was checked as non-null
                    // above.
                    saveSound(userId, subscription!!, newUri.toString())

                    Log.d("updateChannels", "from $oldUri to $newUri")
                }
            }
            // Cleared only after the loop, so a failure part-way keeps the update pending.
            resetSounds(context)
        } catch (e: Exception) {
            Log.e("TAG", "updateSound: ${e.message}")
            return false
        }
        return true
    }

    /**
     * Stores the new URI for the subscription's topic under this user.
     */
    @Throws(SQLException::class)
    private fun saveSound(
        userId: String,
        subscription: PushNotificationSubscription,
        newUri: String,
    ) {
        DatabaseHelper
            .getInstance()
            .pushNotificationSubscriptionDao.let {
                it.setSound(userId, subscription.topic, newUri)
            }
    }

    // Ids are compared without their last character.
    private fun findSubscription(
        subscriptions: List<PushNotificationSubscription>,
        channelId: String,
    ) = subscriptions.find { sub ->
        channelId.substring(
            0,
            channelId.lastIndex
        ) == sub.topic.channelIdV2.substring(0, sub.topic.channelIdV2.lastIndex)
    }

    /**
     * The user id is passed to findByEmail as the lookup key.
     */
    @Throws(SQLException::class)
    private fun loadSubscriptions(userId: String) = DatabaseHelper
        .getInstance()
        .pushNotificationSubscriptionDao.let {
            it.findByEmail(userId)
        }

    // Returns the catalog URI for a sound stored under musicFolder, else null.
    private fun resolveSoundUri(context: Context, oldUri: Uri): Uri? {
        // Null is returned when the query gives no cursor or a cursor with no rows.
        val cursor: Cursor? = context.contentResolver.query(oldUri, null, null, null)
        if (cursor != null) cursor.use {
            if (!cursor.moveToFirst()) return null
            val pathIndex = cursor.getColumnIndex(relativePathKey)
            val fullName =
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
            val relativePath: String? = cursor.getString(pathIndex)
            cursor.close()

            // Matching is exact, so a nested path such as Acme/sub/ is not rewritten.
            if (relativePath == musicFolder) {
                // For example, a display name of Bell.mp3 gives the catalog name Bell.
                val soundName =
                    fullName.substring(0, fullName.length - soundExtension.length)

                return AppSoundCatalog.getSoundUri(context, soundName)
            }
        }
        return null
    }

    /**
     * Only these seven v2 ids are visited. findSubscription matches each one against subscription
     * topics.
     */
    private fun getChannelIds(context: Context) = listOf(
        context.getString(R.string.notification_channel_id_general_v2),
        context.getString(R.string.notification_channel_id_disarm_v2),
        context.getString(R.string.notification_channel_id_pgm_v2),
        context.getString(R.string.notification_channel_id_alarm_sound_v2),
        context.getString(R.string.notification_channel_id_arm_silent_v2),
        context.getString(R.string.notification_channel_id_arm_v2),
        context.getString(R.string.notification_channel_id_problem_v2)
    )
}
