/*
 * Updates an alarm station through the injected repository. If that call throws
 * NotAuthorizedException, the coroutine suspends, CognitoAuthManager refreshes the tokens, and the
 * nested callback takes over. The callback holds the continuation, this use case, the model and
 * the original exception. Its onError resumes with a Failure wrapping that original exception, and
 * its onSuccess runs the update once more. Any other exception becomes a Failure.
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

class CreateAlarmStationUseCase {

    private val repository: AlarmStationRepository by inject(AlarmStationRepository::class.java)

    suspend fun performAction(model: AlarmStationDynamodbModel): Result2<AlarmStationDynamodbModel> {

        return try {
            repository.updateAlarmStation(model)
        } catch (e: NotAuthorizedException) {
            // The coroutine stays suspended until refreshTokens calls onSuccess or onError on the
            // callback; if neither is ever called, performAction never returns.
            suspendCoroutine { continuation ->
                val callback = CreateAlarmStationCallback(continuation, this, model, e)
                CognitoAuthManager.getInstance().refreshTokens(callback)
            }
        } catch (e: Exception) {
            Result2.Failure(e)
        }
    }

    class CreateAlarmStationCallback(
        private val continuation: Continuation<Result2<AlarmStationDynamodbModel>>,
        private val useCase: CreateAlarmStationUseCase,
        private val model: AlarmStationDynamodbModel,
        private val exception: NotAuthorizedException
    ) :
        ResultCallback<AlarmStationDynamodbModel> {
        override fun onError() {
            continuation.resume(Result2.Failure(exception))
        }

        override fun onSuccess() {
            val result = try {
                useCase.repository.updateAlarmStation(model)
            } catch (e: Exception) {
                Result2.Failure(e)
            }
            continuation.resume(result)
        }
    }
}
