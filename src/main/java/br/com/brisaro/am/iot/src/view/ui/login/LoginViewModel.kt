/*
 * ViewModel for the login screen with no members of its own.
 */
package br.com.brisaro.am.iot.src.view.ui.login

import android.arch.lifecycle.ViewModel

class LoginViewModel : ViewModel()
