/*
 * Creates NewAlarmStationViewModel for ViewModelProviders when the requested class is assignable
 * from it. Any other class throws IllegalArgumentException, and the unchecked cast relies on that
 * check.
 */
package br.com.brisaro.am.iot.src.ui.newalarmstation

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class NewAlarmStationViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(NewAlarmStationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return NewAlarmStationViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
