/*
 * Deletes one alarm station through the injected repository and returns a data-less Success once
 * the delete returns. A NotAuthorizedException suspends the coroutine while CognitoAuthManager
 * refreshes the tokens. The nested callback holds the station and the original exception. After a
 * successful refresh it repeats the delete once; if the refresh fails, it resumes with a Failure
 * holding that exception. Other exceptions become a Failure.
 */
package br.com.brisaro.am.iot.data.usecase

import br.com.brisaro.am.iot.auth.CognitoAuthManager
import br.com.brisaro.am.iot.auth.ResultCallback
import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel
import br.com.brisaro.am.iot.data.result.AlarmStationRepository
import br.com.brisaro.am.iot.data.result.Result2
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.koin.java.KoinJavaComponent.inject

class RemoveAlarmStationUseCase {

    private val repository: AlarmStationRepository by inject(AlarmStationRepository::class.java)

    suspend fun performAction(alarmStation: AlarmStationDynamodbModel): Result2<Void> {
        return try {
            repository.deleteAlarmStation(alarmStation)
            Result2.Success()
        } catch (e: NotAuthorizedException) {
            suspendCoroutine { continuation ->
                val callback = RemoveAlarmStationCallback(continuation, this, alarmStation, e)
                CognitoAuthManager.getInstance().refreshTokens(callback)
            }
        } catch (e: Exception) {
            Result2.Failure(e)
        }
    }

    class RemoveAlarmStationCallback(
        private val continuation: Continuation<Result2<Void>>,
        private val useCase: RemoveAlarmStationUseCase,
        private val alarmStation: AlarmStationDynamodbModel,
        private val exception: NotAuthorizedException
    ) : ResultCallback<AlarmStationDynamodbModel> {

        override fun onError() {
            // Failed, return unauthorized exception
            continuation.resume(Result2.Failure(exception))
        }

        override fun onSuccess() {
            try {
                useCase.repository.deleteAlarmStation(alarmStation)
            } catch (e: Exception) {
                continuation.resume(Result2.Failure(e))
                // The early return keeps the continuation from being resumed a second time with
                // Success, which would throw IllegalStateException.
                return
            }
            // Token refresh was successful, continue
            continuation.resume(Result2.Success())
        }
    }

}
