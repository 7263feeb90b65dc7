/*
 * Screen callbacks for each station check outcome. Each receives the email, serial number, role,
 * station name, image bytes and chosen model in the order the presenter passes them.
 */
package br.com.brisaro.am.iot.cloud.mvp.selectmodel;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.domain.DeviceModel;

public interface SelectAlarmStationModelView extends CloudView {

  void showRequestSent(String verification, String user, String adminUser, String name, byte[] bytes, DeviceModel deviceModel);

  void showAdminSpotFree(String verification, String user, String adminUser, String name, byte[] bytes, DeviceModel alarmStationModel);

  void showAssociatedSpotFree(String verification, String user, String adminUser, String name, byte[] bytes, DeviceModel alarmStationModel);
}
