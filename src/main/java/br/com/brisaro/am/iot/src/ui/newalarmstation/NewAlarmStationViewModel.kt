/*
 * Validates the new alarm station form and publishes the outcome as LiveData for the screen to
 * observe. validateInput runs the field checks in a fixed order and posts one
 * NewAlarmStationFormState per call. The repository, use case and store are Koin lazy injections,
 * so none is resolved until its value is read. The coroutine scope is bound to viewModelJob.
 */
package br.com.brisaro.am.iot.src.ui.newalarmstation

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import br.com.brisaro.am.iot.R
import br.com.brisaro.am.iot.data.result.AlarmStationRepository
import br.com.brisaro.am.iot.data.result.AlarmStationStore
import br.com.brisaro.am.iot.data.usecase.CreateAlarmStationUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.koin.java.KoinJavaComponent

class NewAlarmStationViewModel : ViewModel() {

    // DI
    private val alarmStationRepository: Lazy<AlarmStationRepository> =
        KoinJavaComponent.inject(AlarmStationRepository::class.java)

    private val useCase: Lazy<CreateAlarmStationUseCase> =
        KoinJavaComponent.inject(CreateAlarmStationUseCase::class.java)
    private val alarmStationStore: Lazy<AlarmStationStore> =
        KoinJavaComponent.inject(AlarmStationStore::class.java)

    // Lifecycle
    private val viewModelJob = Job()
    private val uiScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    // LiveData
    private val mutableFormState = MutableLiveData<NewAlarmStationFormState>()
    val formState: LiveData<NewAlarmStationFormState> = mutableFormState

    private val mutableNavigationEvent = MutableLiveData<NewAlarmStationEvent>()
    val navigationEvent: LiveData<NewAlarmStationEvent> = mutableNavigationEvent

    /**
     * Both branches apply the same test, so any name with a non-whitespace character passes.
     */
    private fun isNameValid(name: String): Boolean {
        return if (name.contains('@')) {
            name.isNotBlank()
        } else {
            name.isNotBlank()
        }
    }

    private fun isAddressValid(address: String): Boolean {
        return if (address.contains('@')) {
            address.isNotBlank()
        } else {
            address.isNotBlank()
        }
    }

    private fun isPasswordValid(password: String): Boolean {
        // Only lengths 4 and 6 pass and the content is not checked, so "abcd" passes and "12345"
        // fails.
        return password.length == 4 || password.length == 6
    }

    // Valid ports are 1..65535
    private fun isPortValid(port: Int?): Boolean {
        // && binds tighter than ||, so this reads port == 1 || (port > 1 && port <= 65535). A null
        // port makes both compareTo results null and fails, as do 0 and 65536.
        return port?.compareTo(1) == 0 || port?.compareTo(1) == 1 && port <= 65535
    }

    /**
     * Checks stop at the first failure, so a blank name plus a bad port posts only placeNameError.
     * Each call replaces the previous state.
     */
    fun validateInput(placeName: String, address: String, port: Int?, password: String) {
        if (!isNameValid(placeName)) {
            mutableFormState.value = NewAlarmStationFormState(placeNameError = R.string.invalid_username)
        } else if (!isAddressValid(address)) {
            mutableFormState.value = NewAlarmStationFormState(addressError = R.string.invalid_address)
        } else if (!isPortValid(port)) {
            mutableFormState.value = NewAlarmStationFormState(portError = R.string.invalid_port)
        } else if (!isPasswordValid(password)) {
            mutableFormState.value = NewAlarmStationFormState(passwordError = R.string.invalid_password)
        } else {
            mutableFormState.value = NewAlarmStationFormState(isDataValid = true)
        }
    }

    companion object
}
