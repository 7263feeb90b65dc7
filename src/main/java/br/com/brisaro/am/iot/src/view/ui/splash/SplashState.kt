/*
 * Sealed root, so a when over its object subtypes can be exhaustive.
 */
package br.com.brisaro.am.iot.src.view.ui.splash

sealed class SplashState
