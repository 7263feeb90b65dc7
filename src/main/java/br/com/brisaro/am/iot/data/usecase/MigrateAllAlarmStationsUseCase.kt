/*
 * Uploads a list of alarm stations through the repository's migrateAlarmStations and reports only
 * success or failure, so Success carries no data. On NotAuthorizedException the coroutine suspends
 * while the tokens are refreshed. After a successful refresh the callback retries the migration
 * once; if the refresh fails, it resumes with a Failure wrapping the original exception. Other
 * exceptions, including any thrown by the retry, are returned as a Failure.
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

class MigrateAllAlarmStationsUseCase {

    private val repository: AlarmStationRepository by inject(AlarmStationRepository::class.java)

    suspend fun performAction(alarmStations : List<AlarmStationDynamodbModel>): Result2<Void> {

        return try {

            repository.migrateAlarmStations(alarmStations)
            // Success is built only after migrateAlarmStations returns without throwing; its data
            // stays null because the result type is Void.
            Result2.Success()
        } catch (e: NotAuthorizedException) {
            suspendCoroutine { continuation ->

                val callback = MigrateAllAlarmStationsCallback(continuation, this,alarmStations, e)
                CognitoAuthManager.getInstance().refreshTokens(callback)
            }
        } catch (e: Exception) {
            Result2.Failure(e)
        }
    }

    class MigrateAllAlarmStationsCallback(
        private val continuation: Continuation<Result2<Void>>,
        private val useCase: MigrateAllAlarmStationsUseCase,
        private val alarmStations : List<AlarmStationDynamodbModel>,
        private val exception: NotAuthorizedException
    ) : ResultCallback<AlarmStationDynamodbModel> {

        override fun onError() {
            // Failed, return unauthorized exception
            continuation.resume(Result2.Failure(exception))
        }

        override fun onSuccess() {
            // Token refresh was successful, continue
            val result: Result2<Void> = try {
                // The retry passes the same list that the first call received.
                useCase.repository.migrateAlarmStations(alarmStations)
                Result2.Success()
            } catch (e: Exception) {
                Result2.Failure(e)
            }
            continuation.resume(result)
        }
    }
}
