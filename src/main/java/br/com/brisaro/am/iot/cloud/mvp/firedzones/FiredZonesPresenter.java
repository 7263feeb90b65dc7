/*
 * Polling presenter that reads fired zone names for a cloud code from the database and hands them
 * to the attached view as a FiredZonesView. A SQL failure is logged and the view is left
 * unchanged.
 */
package br.com.brisaro.am.iot.cloud.mvp.firedzones;

import android.util.Log;

import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPollingPresenter;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;

import java.sql.SQLException;
import java.util.ArrayList;

public class FiredZonesPresenter extends ActiveCloudPollingPresenter implements FiredZonesPresenterContract {

  /**
   * Protected, so only this package and subclasses create it.
   */
  protected FiredZonesPresenter(ActiveCloudStatusView view) {
    super(view);
  }

  public void loadFiredZones(int activeCloudCode) {
    try {
      ArrayList<String> activeCloudZones = DatabaseHelper.getInstance().getActiveCloudZoneDao().getFiredZoneNames(activeCloudCode);
      ((FiredZonesView) view.get()).showFiredZones(activeCloudZones);
    } catch (SQLException e) {
      Log.e("ActiveCloudFiredZonesPr", "loadFiredZones: ", e);
    }
  }

  @Override
  protected String getCloudTag() {
    // Fixed tag returned to the polling base class.
    return "fired_zones_activity";
  }
}
