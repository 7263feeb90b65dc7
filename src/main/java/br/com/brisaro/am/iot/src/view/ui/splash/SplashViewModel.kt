/*
 * Drives splash startup as a sequence of SplashState values on LiveData, each set on the main
 * thread. loadAppData chooses between notification migration and the session check.
 * migrateNotifications copies legacy notification events into the notification repository on the
 * IO dispatcher, and redirect waits, then chooses login or MyPlaces. The activity calls these
 * methods in response to states, so it controls their order.
 */
package br.com.brisaro.am.iot.src.view.ui.splash

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import br.com.brisaro.am.iot.data.result.DeviceSettings
import br.com.brisaro.am.iot.data.result.NotificationEventRepository
import br.com.brisaro.am.iot.data.result.NotificationRepository
import br.com.brisaro.am.iot.data.result.Result2
import br.com.brisaro.am.iot.domain.Notification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class SplashViewModel : ViewModel() {

    // Lifecycle
    private val viewModelJob = Job()
    private val scope = CoroutineScope(Dispatchers.Main + viewModelJob)
    private val notificationStore: Lazy<NotificationRepository> =
        KoinJavaComponent.inject(NotificationRepository::class.java)
    private val notificationEventRepository: Lazy<NotificationEventRepository> =
        KoinJavaComponent.inject(NotificationEventRepository::class.java)
    private val deviceRepository: Lazy<DeviceSettings> =
        KoinJavaComponent.inject(DeviceSettings::class.java)

    // LiveData
    private val mutableState = MutableLiveData<SplashState>()
    val state: LiveData<SplashState> = mutableState

    /**
     * Setting the first state in init gives the activity's observer SplashStateIdle as soon as it
     * starts.
     */
    init {
        mutableState.value = SplashStateIdle
    }

    fun loadAppData() {
        scope.launch {
            mutableState.value = SplashIdleState
            // reset runs before isNotificationMigrationComplete is read.
            deviceRepository.value.reset()
            // If migration is not yet done, this posts SplashReadyState, which leads to
            // migrateNotifications. Otherwise SplashLoadingState skips to the session check.
            if (!deviceRepository.value.isNotificationMigrationComplete()) {
                mutableState.value = SplashReadyState
            }
            else {
                mutableState.value = SplashLoadingState
            }
        }
    }

    fun migrateNotifications() {
        scope.launch {
            // Error is the default, so a Result2 that is neither a Success with data nor a Failure
            // also ends as SplashErrorState.
            var migrationState: SplashState = SplashErrorState
            withContext(Dispatchers.IO) {
                try {
                    val getResult =
                        notificationEventRepository.value.getNotificationEvents()
                    if (getResult is Result2.Success && getResult.data != null) {
                        // An empty list saves nothing but still counts as success.
                        if (getResult.data.isNotEmpty()) {
                            val notifications = Notification.convertLegacyList(getResult.data)
                            notificationStore.value.saveNotifications(notifications)
                        }
                        migrationState = SplashTimeoutState
                    }
                    else if (getResult is Result2.Failure) {
                        migrationState = SplashErrorState
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    migrationState = SplashErrorState
                }
            }
            // This is set after withContext returns, so the LiveData write happens on Main.
            mutableState.value = migrationState
        }
    }

    fun redirect(isLogged: Boolean) {
        scope.launch {
            // The 2000 ms delay suspends without blocking the main thread and keeps the splash
            // visible.
            delay(2000)
            if (isLogged) {
                mutableState.value = SplashRetryState
            } else {
                mutableState.value = SplashDoneState
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the job cancels every coroutine launched in scope, including a pending
        // redirect delay.
        viewModelJob.cancel()
    }
}
