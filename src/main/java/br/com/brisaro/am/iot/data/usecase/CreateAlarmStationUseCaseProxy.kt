/*
 * Gives non-suspending callers a blocking entry to CreateAlarmStationUseCase: runBlocking holds
 * the calling thread until the update has finished, including any token refresh and retry.
 */
package br.com.brisaro.am.iot.data.usecase

import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel
import br.com.brisaro.am.iot.data.result.Result2
import kotlinx.coroutines.runBlocking
import org.koin.java.KoinJavaComponent.inject

class CreateAlarmStationUseCaseProxy {

    private val repository: CreateAlarmStationUseCase by inject(CreateAlarmStationUseCase::class.java)

    fun performAction(alarmStationDynamodbModel: AlarmStationDynamodbModel): Result2<AlarmStationDynamodbModel> {
        return runBlocking {
            repository.performAction(alarmStationDynamodbModel)
        }
    }
}
