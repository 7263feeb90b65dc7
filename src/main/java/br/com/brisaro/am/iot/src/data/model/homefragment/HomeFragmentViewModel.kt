/*
 * Drives the home screen's sync status. It reads alarm stations from the local store and compares
 * them with the remote account fetched through the use case. Each step is posted as a
 * HomeFragmentState into LiveData that the screen observes through getState. checkRemotely covers
 * the case where the account has no stations yet, uploading the local ones. refreshData copies the
 * remote list into the local store and the DVR collaborators, then removes local stations that are
 * missing remotely. Both run on a main-thread scope tied to one Job, do network and storage work
 * on the IO dispatcher, and map authorization failures to Closed.
 */
package br.com.brisaro.am.iot.src.data.model.homefragment

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log
import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel
import br.com.brisaro.am.iot.communication.CommunicationManager
import br.com.brisaro.am.iot.data.result.AlarmStationRepository
import br.com.brisaro.am.iot.data.result.AlarmStationStore
import br.com.brisaro.am.iot.data.result.DeviceSettings
import br.com.brisaro.am.iot.data.result.Result2
import br.com.brisaro.am.iot.data.usecase.AlarmStationDvrHandler
import br.com.brisaro.am.iot.data.usecase.AlarmStationDvrSynchronizer
import br.com.brisaro.am.iot.data.usecase.AlarmStationDvrUpdater
import br.com.brisaro.am.iot.data.usecase.GetUserAlarmStationsUseCase
import br.com.brisaro.am.iot.data.usecase.MigrateAllAlarmStationsUseCase
import br.com.brisaro.am.iot.util.isNotAuthorized
import br.com.brisaro.am.iot.domain.AlarmStation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject

class HomeFragmentViewModel : ViewModel() {

    /**
     * Parent of every coroutine launched here; cancelling it in onCleared stops pending delays and
     * syncs once the ViewModel is discarded.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Starts as Empty in init; every write happens on the main dispatcher, outside the IO
     * withContext blocks.
     */
    private val state = MutableLiveData<HomeFragmentState>()

    private val remoteRepository: GetUserAlarmStationsUseCase by inject(GetUserAlarmStationsUseCase::class.java)
    private val dynamoRepository: MigrateAllAlarmStationsUseCase by inject(MigrateAllAlarmStationsUseCase::class.java)
    private val alarmStationSource: AlarmStationStore by inject(AlarmStationStore::class.java)
    private val deviceSettings: DeviceSettings by inject(DeviceSettings::class.java)

    // DVR-related repositories used during refresh
    private val dvrRepository: AlarmStationDvrHandler by inject(AlarmStationDvrHandler::class.java)
    private val stationRepository: AlarmStationDvrUpdater by inject(AlarmStationDvrUpdater::class.java)
    private val stationCache: AlarmStationDvrSynchronizer by inject(AlarmStationDvrSynchronizer::class.java)

    init {
        inject(AlarmStationRepository::class.java)
        state.value = Empty
    }

    fun checkRemotely() {
        scope.launch {
            state.value = Loading
            try {
                val stations = getAlarmStations()

                // With no local stations there is nothing to upload, so the screen waits two
                // seconds and becomes Ready.
                if (stations.isEmpty()) {
                    delay(2000L)
                    state.value = Ready
                } else {
                    // true when the remote account has no alarm stations yet
                    val isOffline: Boolean = withContext(Dispatchers.IO) {
                        val result = remoteRepository.performAction()
                        result is Result2.Success && !result.data.isNullOrEmpty()
                    }.not()

                    if (isOffline.not()) {
                        delay(2000L)
                        state.value = Ready
                    } else {
                        // The remote account lacks stations here, so local stations get UUIDs
                        // first and the store is read again, which lets the upload carry those new
                        // UUIDs.
                        state.value = Offline
                        for (item in stations) {
                            Log.d("checkRemotely", "updateUUIDAlarmStations alarmstation:$item")
                            alarmStationSource.assignUuid(item)
                        }

                        withContext(Dispatchers.IO) {
                            val updatedLegacyAlarmStations = getAlarmStations()
                            dynamoRepository.performAction(
                                AlarmStationDynamodbModel.parseAlarmStation(updatedLegacyAlarmStations)
                            )
                        }
                        delay(2000L)
                        state.value = Idle
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure at any step, including the store or the upload, ends in Closed when
                // isNotAuthorized accepts it, otherwise in MigrationError.
                if (isNotAuthorized(e)) {
                    state.value = Closed
                } else {
                    state.value = MigrationError("check_your_internet_connection")
                }
            }
        }
    }

    fun getState(): LiveData<HomeFragmentState> = state

    fun getAlarmStations(): List<AlarmStation> = alarmStationSource.getAlarmStations()

    fun refreshData(silent: Boolean = true) {
        println("refresh")
        scope.launch {
            // Returns without touching state when alarms are disabled, or when a visible refresh
            // is requested but sound is off; silent refreshes ignore the sound setting.
            if (deviceSettings.isAlarmEnabled().not() || (silent.not() && deviceSettings.isSoundEnabled().not())) {
                return@launch
            }
            // Cancelled is posted first; a non-silent call replaces it with Success at once,
            // before any network work starts.
            state.value = Cancelled

            if (silent.not()) {
                state.value = Success
            }

            try {
                val saved = withContext(Dispatchers.IO) {
                    val result = remoteRepository.performAction()

                    // A non-Success result leaves the local store untouched and leads to
                    // RefreshError.
                    if (result is Result2.Success) {
                        val alarmUUIDS = arrayListOf<String>()

                        // Remote UUIDs are collected so local stations can be pruned below; if
                        // data is null the list stays empty and every local station is deleted.
                        result.data?.forEach { alarmstation ->
                            alarmUUIDS.add(alarmstation.alarmUUID)
                            val item = AlarmStationDynamodbModel.toAlarmStation(alarmstation)

                            // Propagate the remote station's DVR info and related data
                            dvrRepository.updateDvrInfo(item.alarmUUID, item.dvrInfo)
                            stationRepository.updateDvrAssociations(item)
                            stationCache.applyDvrInfo(item)

                            Log.d("HomeFragmentViewModel", "refreshData called with alarmstation:$alarmstation")
                            alarmStationSource.updateAlarmStation(item)
                        }

                        // Read after the updates, so this list already includes stations just
                        // written from the remote data.
                        val localAlarmStations = getAlarmStations()

                        localAlarmStations.forEach { alarmstationlocal ->
                            if (!alarmUUIDS.contains(alarmstationlocal.alarmUUID)) {
                                val commandControl = CommunicationManager.getInstance()
                                val connectedStation = commandControl.getAlarmStation()
                                connectedStation?.placeName?.let {
                                    if (alarmstationlocal.placeName == it) {
                                        CommunicationManager.getInstance().disconnect()
                                    }
                                }
                                alarmStationSource.deleteAlarmStation(alarmstationlocal)
                            }
                            // Each UUID is consumed by its first local match, so a second local
                            // entry with the same UUID is deleted as if it were absent remotely.
                            alarmUUIDS.remove(alarmstationlocal.alarmUUID)
                        }

                        delay(2000L)

                        // The sync time is saved only on this Success path, after the two-second
                        // pause.
                        deviceSettings.saveLastSyncTime()
                        true
                    } else {
                        false
                    }
                }

                if (saved) {
                    state.value = Done
                } else {
                    state.value = RefreshError("error_while_migrating_data")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                if (isNotAuthorized(e)) {
                    state.value = Closed
                } else {
                    state.value = RefreshError("error_while_migrating_data")
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

    companion object
}
