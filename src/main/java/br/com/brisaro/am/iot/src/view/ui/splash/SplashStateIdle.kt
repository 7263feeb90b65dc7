/*
 * Initial splash state; the activity answers it by calling loadAppData.
 */
package br.com.brisaro.am.iot.src.view.ui.splash

object SplashStateIdle : SplashState()
