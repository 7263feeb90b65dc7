package br.com.brisaro.am.iot.data.result

import android.content.Context
import br.com.brisaro.am.iot.utils.JCAMApplication
import br.com.brisaro.am.iot.utils.PreferencesManager

/**
 * Flags that gate the splash's notification migration and the home screen's station sync.
 */
class DeviceSettings {

    private val preferences
        get() = JCAMApplication.getAppContext().getSharedPreferences("device_settings", Context.MODE_PRIVATE)

    private var migrationComplete = false

    /**
     * Reloads the stored flags.
     */
    fun reset() {
        migrationComplete = PreferencesManager.isNotificationMigrationComplete(JCAMApplication.getAppContext())
    }

    /**
     * True once the notifications were migrated, as read by the last reset().
     */
    fun isNotificationMigrationComplete(): Boolean = migrationComplete

    fun isAlarmEnabled(): Boolean = preferences.getBoolean("alarm_enabled", true)

    fun isSoundEnabled(): Boolean = preferences.getBoolean("sound_enabled", true)

    /**
     * Records the time of the last completed station sync.
     */
    fun saveLastSyncTime() {
        preferences.edit().putLong("last_sync", System.currentTimeMillis()).apply()
    }
}
