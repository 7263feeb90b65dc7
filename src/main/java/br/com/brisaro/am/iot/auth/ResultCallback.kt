/*
 * Declares a two-outcome callback whose methods take no arguments.
 */
package br.com.brisaro.am.iot.auth

interface ResultCallback<T> {
    
    fun onError()
    
    fun onSuccess()
}
