/*
 * Empty interface implemented by CamerasPresenter; it declares no methods.
 */
package br.com.brisaro.am.iot.cloud.mvp.cameras;

public interface CamerasMarker {
}
