/*
 * Presenter-side contract for the QR serial screen, adding nothing to CloudPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.qrcode;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudPresenter;

public interface CheckSerialView extends CloudPresenter {

}
