/*
 * Lets non-coroutine callers run UpdateAlarmStationUseCase synchronously.
 */
package br.com.brisaro.am.iot.data.usecase

import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel
import br.com.brisaro.am.iot.data.result.Result2
import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent

class UpdateAlarmStationUseCaseProxy {

    private val useCase: Lazy<UpdateAlarmStationUseCase> =
        KoinJavaComponent.inject(UpdateAlarmStationUseCase::class.java)


    fun performAction(alarmStationDynamodbModel: AlarmStationDynamodbModel): Result2<AlarmStationDynamodbModel> {
        // runBlocking holds the calling thread until the call ends, including any token refresh
        // and retry.
        return runBlocking { useCase.value.performAction(alarmStationDynamodbModel) }
    }
}
