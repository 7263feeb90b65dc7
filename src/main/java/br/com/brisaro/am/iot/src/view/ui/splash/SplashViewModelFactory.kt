/*
 * Gives ViewModelProvider a SplashViewModel built with its no-argument constructor.
 */
package br.com.brisaro.am.iot.src.view.ui.splash

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class SplashViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Passes for SplashViewModel or any supertype, which makes the cast below hold; any other
        // class throws.
        if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {
            return SplashViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
