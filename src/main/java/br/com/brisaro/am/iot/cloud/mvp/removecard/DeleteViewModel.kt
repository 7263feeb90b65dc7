/*
 * Runs the deletions behind DeleteCardDialog and reports progress as RemoveCardState values
 * through one LiveData. A station is removed by two calls on the IO dispatcher, inside a coroutine
 * scope bound to Main. A cloud link is removed by an asynchronous CloudiaService request whose
 * listener sets the state. Both paths check for internet first and emit RemoveCardIdle without it.
 * onCleared cancels the job behind the scope, which cancels any station-delete coroutine still
 * running.
 */
package br.com.brisaro.am.iot.cloud.mvp.removecard

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import app.alarm.codes.CloudResultCode
import br.com.brisaro.am.iot.cloud.CloudCallbacks
import br.com.brisaro.am.iot.cloud.CloudiaService
import br.com.brisaro.am.iot.cloud.model.ActiveCloud
import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel
import br.com.brisaro.am.iot.cloud.model.api.BaseResponse
import br.com.brisaro.am.iot.cloud.model.api.RemoveCloudUserRequest
import br.com.brisaro.am.iot.dao.DatabaseHelper
import br.com.brisaro.am.iot.data.result.AlarmStationRepository
import br.com.brisaro.am.iot.data.result.AlarmStationStore
import br.com.brisaro.am.iot.data.usecase.RemoveAlarmStationUseCase
import br.com.brisaro.am.iot.domain.AlarmStation
import br.com.brisaro.am.iot.utils.ConnectionHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class DeleteViewModel : ViewModel() {

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the scope for later
     * deletes.
     */
    private val job = SupervisorJob()

    private val scope = CoroutineScope(Dispatchers.Main + job)

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }

    /**
     * Resolved lazily from Koin on first access, which happens inside the IO block.
     */
    private val cloudRepository by KoinJavaComponent.inject(AlarmStationStore::class.java)

    private val dynamoDataSource by KoinJavaComponent.inject(RemoveAlarmStationUseCase::class.java)

    private val mutableState = MutableLiveData<RemoveCardState>()

    val state: LiveData<RemoveCardState> = mutableState

    init {
        KoinJavaComponent.inject(AlarmStationRepository::class.java)
        // Initial value, so the first observer receives RemoveCardSuccess.
        mutableState.value = RemoveCardSuccess
    }

    fun delete(alarmStation: AlarmStation) {

        if (ConnectionHelper.isInternetConnected()) {
            scope.launch {
                mutableState.value = RemoveCardLoading
                // The state is only written on Main, before and after this block; the IO block
                // returns its result instead of posting it.
                val result = withContext(Dispatchers.IO) {

                    var state : RemoveCardState = RemoveCardLoading
                    try {
                        // The use-case delete runs first; if it throws, the repository delete is
                        // skipped. Both must finish for RemoveCardDismissed.
                        deleteCloudAlarmStation(alarmStation)
                        deleteFromCloud(alarmStation)
                        state = RemoveCardDismissed

                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Example: the message Not Authorized becomes notauthorized after removing
                        // whitespace and lowercasing, giving RemoveCardCancelled. Any other
                        // message gives RemoveCardError, and so does a missing message, since it
                        // yields false.
                        state = if (e.isNotAuthorized().not()){
                            RemoveCardError("check_your_internet_connection")
                        } else {
                            RemoveCardCancelled
                        }
                    }
                    state
                }

                mutableState.value = result
            }
        } else {
            mutableState.value = RemoveCardIdle
        }
    }

    /**
     * Unlinks the signed-in account from a cloud station; once the cloud agrees, its card goes too.
     */
    fun delete(cloud: ActiveCloud, service: CloudiaService) {
        if (!ConnectionHelper.isInternetConnected()) {
            mutableState.value = RemoveCardIdle
            return
        }
        mutableState.value = RemoveCardLoading
        service.removeCloudUser(cloud.serialNumber, RemoveCloudUserRequest(cloud.accountEmail), object : CloudCallbacks.ResultListener {
            override fun onResult(result: CloudCallbacks.CloudCallback?) {
                // The result is read as a BaseResponse. Only a SUCCESS status deletes the local
                // ActiveCloud row and emits RemoveCardDismissed.
                if ((result as BaseResponse).status == CloudResultCode.SUCCESS) {
                    DatabaseHelper.getInstance().activeCloudDao.delete(cloud)
                    mutableState.value = RemoveCardDismissed
                } else {
                    // For any other status, its enum name becomes the error payload.
                    mutableState.value = RemoveCardError(result.status.name)
                }
            }

            override fun onError(errorMessage: String?, errorCode: Int) {
                // A transport error carries its numeric code as text; for example, 401 becomes
                // "401".
                mutableState.value = RemoveCardError(errorCode.toString())
            }
        })
    }

    private suspend fun deleteCloudAlarmStation(alarmStation: AlarmStation) {
        val model = AlarmStationDynamodbModel.fromAlarmStation(alarmStation)
        dynamoDataSource.performAction(model)
    }

    private fun deleteFromCloud(alarmStation: AlarmStation) {
        cloudRepository.deleteAlarmStation(alarmStation)
    }

    private fun Exception.isNotAuthorized(): Boolean{
        return this.message?.replace("\\s+".toRegex(), "")?.lowercase()?.contains("notauthorized") ?: false
    }
}
