/*
 * View-side contract for the QR serial screen, adding nothing to CloudView.
 */
package br.com.brisaro.am.iot.cloud.mvp.qrcode;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;

public interface CheckSerialCallbacks extends CloudView {

}
