/*
 * Sends a station model to the repository's createAlarmStation and returns a Result2. A
 * NotAuthorizedException pauses the coroutine while Cognito tokens are refreshed. The callback
 * then resumes it with either the original error or the result of a single repeat call.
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
import org.koin.java.KoinJavaComponent

class UpdateAlarmStationUseCase {

    private val repository: Lazy<AlarmStationRepository> =
        KoinJavaComponent.inject(
            AlarmStationRepository::class.java
        )

    /**
     * Only NotAuthorizedException leads to a token refresh and one retry. Any other exception is
     * returned as Result2.Failure and never retried.
     */
    suspend fun performAction(model: AlarmStationDynamodbModel): Result2<AlarmStationDynamodbModel> {
        return try {
            repository.value.createAlarmStation(model)
        } catch (e: NotAuthorizedException) {
            // Credentials rejected: refresh them and retry the call once
            suspendCoroutine {
                // The coroutine stays suspended until the callback below resumes it from onError
                // or onSuccess.
                CognitoAuthManager.getInstance().refreshTokens(
                    UpdateAlarmStationCallback(
                        it,
                        this,
                        model,
                        e
                    )
                )
            }
        } catch (e: Exception) {
            // NotAuthorizedException is caught by the clause above; every other exception ends
            // here.
            Result2.Failure(e)
        }
    }

    /**
     * Holds what a retry needs: the paused continuation, the use case for its repository, the
     * model and the first auth error.
     */
    class UpdateAlarmStationCallback(
        private val continuation: Continuation<Result2<AlarmStationDynamodbModel>>,
        private val useCase: UpdateAlarmStationUseCase,
        private val model: AlarmStationDynamodbModel,
        private val exception: NotAuthorizedException) : ResultCallback<AlarmStationDynamodbModel> {
        override fun onError() {
            // If the refresh fails, the caller gets the original NotAuthorizedException, not a
            // refresh error.
            continuation.resume(Result2.Failure(exception))
        }

        override fun onSuccess() {
            continuation.resume(
                try {
                    // onSuccess is not a suspend function, so createAlarmStation runs as a plain
                    // call on the thread delivering the callback. A second NotAuthorizedException
                    // here becomes a Failure with no further retry.
                    useCase.repository.value.createAlarmStation(model)
                } catch (e: Exception) {
                    Result2.Failure(e)
                }
            )
        }
    }
}
