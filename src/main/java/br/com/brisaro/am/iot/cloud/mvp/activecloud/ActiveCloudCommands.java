/*
 * Declares the commands a cloud screen accepts: update progress, disconnecting, reconnecting,
 * setting the active cloud and deactivating a PGM.
 */
package br.com.brisaro.am.iot.cloud.mvp.activecloud;

import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;

public interface ActiveCloudCommands extends CloudView {
  @Override
  void showUpdateDialog(int progress);
  void disconnect();
  void reconnect();
  void setActiveCloud(ActiveCloud cloud);
  void deactivatePgm(int pgmId);
}
