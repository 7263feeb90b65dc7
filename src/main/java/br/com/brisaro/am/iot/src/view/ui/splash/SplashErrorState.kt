/*
 * Stateless singleton subtype of SplashState, matched by identity or type.
 */
package br.com.brisaro.am.iot.src.view.ui.splash

object SplashErrorState : SplashState()
