/*
 * Empty type that LiveViewPresenter implements; it declares no methods.
 */
package br.com.brisaro.am.iot.cloud.mvp.cameras;

public interface LiveViewPresenterContract {
}
