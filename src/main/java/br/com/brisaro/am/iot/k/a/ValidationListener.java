/*
 * Two callbacks that the form presenters call at the end of each validation pass: onValid when
 * every check passed and onInvalid otherwise.
 */
package br.com.brisaro.am.iot.k.a;

public interface ValidationListener {

    void onValid();

    void onInvalid();
}
