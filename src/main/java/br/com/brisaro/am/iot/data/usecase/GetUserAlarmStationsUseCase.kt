/*
 * Loads every alarm station from the injected repository as a Result2 list. A
 * NotAuthorizedException suspends the coroutine while CognitoAuthManager refreshes the tokens. The
 * nested callback then either resumes with a Failure holding that original exception, or reads the
 * list once more and resumes with that result. Any other exception, from the first read or from
 * the retry, is returned as a Failure.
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

class GetUserAlarmStationsUseCase {

    private val repository: AlarmStationRepository by inject(AlarmStationRepository::class.java)

    suspend fun performAction(): Result2<List<AlarmStationDynamodbModel>> {

        return try {

            repository.getAllAlarmStations()
        } catch (e: NotAuthorizedException) {
            // The continuation is resumed only from the callback, so the caller waits for the
            // refresh to report back.
            suspendCoroutine { continuation ->

                val callback = GetUserAlarmStationsCallback(continuation, this, e)
                CognitoAuthManager.getInstance().refreshTokens(callback)
            }
        } catch (e: Exception) {
            Result2.Failure(e)
        }
    }

    class GetUserAlarmStationsCallback(
        private val continuation: Continuation<Result2<List<AlarmStationDynamodbModel>>>,
        private val useCase: GetUserAlarmStationsUseCase,
        private val exception: NotAuthorizedException
    ) : ResultCallback<AlarmStationDynamodbModel> {

        override fun onError() {
            // Failed, return unauthorized exception
            continuation.resume(Result2.Failure(exception))
        }

        override fun onSuccess() {
            // Token refresh was successful, continue
            val userAlarmStations: Result2<List<AlarmStationDynamodbModel>> = try {
                // A second NotAuthorizedException here falls into the generic catch below, so each
                // call makes at most one refresh attempt.
                useCase.repository.getAllAlarmStations()
            } catch (e: Exception) {
                Result2.Failure(e)
            }
            continuation.resume(userAlarmStations)
        }
    }
}
