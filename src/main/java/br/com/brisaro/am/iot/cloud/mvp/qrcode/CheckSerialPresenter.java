/*
 * Presenter for the QR serial screen; it inherits all behaviour from CloudServicePresenter and
 * only supplies its cloud tag.
 */
package br.com.brisaro.am.iot.cloud.mvp.qrcode;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudServicePresenter;

public class CheckSerialPresenter extends CloudServicePresenter
    implements CheckSerialView{

  public CheckSerialPresenter(CheckSerialCallbacks view) {
    super(view);
  }

  @Override protected String getCloudTag() {
    return "check_serial_activity";
  }


}
