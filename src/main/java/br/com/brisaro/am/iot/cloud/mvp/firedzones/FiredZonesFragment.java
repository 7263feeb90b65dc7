/*
 * Lists fired zone names for one cloud. On view creation the cloud code from the arguments goes to
 * FiredZonesPresenter, which reads names from the database and returns them through showFiredZones
 * into a ListView; each new cloud state reloads them. When login is required, stored credentials
 * are cleared, any connection is dropped and a non-cancelable invalid-token dialog appears.
 */
package br.com.brisaro.am.iot.cloud.mvp.firedzones;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudFragment;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.util.ArrayList;

public class FiredZonesFragment extends ActiveCloudFragment implements FiredZonesView {
  private ListView zonesListView;
  private ArrayAdapter zonesAdapter;


  @Override
  protected String getPresenterKey() {
    return FiredZonesPresenterContract.class.getCanonicalName();
  }

  @Override
  protected void attachView( ActiveCloudStatusView activity) {
    presenter = new FiredZonesPresenter(activity);
    // The presenter is also stored under the contract's class name, the same key getPresenterKey
    // returns.
    serviceManager.storePresenter(getPresenterKey(), presenter);
  }

  @Override
  public void showLoginRequired() {
    PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
    PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
    PreferencesManager.clearAccount(JCAMApplication.getAppContext());
    PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
    PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());
    // Disconnecting runs if either the link is up or a cloud is still marked connected, and both
    // are then cleared.
    if (CommunicationManager.getInstance().isConnected() || presenter.getCloudService().getConnectedActiveCloud() != null) {
      CommunicationManager.getInstance().disconnect();
      presenter.getCloudService().setConnectedActiveCloud(null);
    }
    showInvalidTokenDialog();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    initialize(savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_fired_zones, container, false);
    // Assigned before loading because the presenter calls showFiredZones right away and needs the
    // list.
    zonesListView = (ListView) view.findViewById(R.id.lv_activity_fired_zones);
    int code = getArguments().getInt("active_cloud_code");

    ((FiredZonesPresenter) presenter).loadFiredZones(code);

    return view;
  }

  @Override
  public void showInvalidTokenDialog() {
    try {
      InvalidTokenDialog invalidTokenDialog = InvalidTokenDialog.newInstance(getFragmentManager(), getString(R.string.dialog_invalid_token));
      invalidTokenDialog.setCancelable(false);
      invalidTokenDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      invalidTokenDialog.showDialog(getFragmentManager());
    } catch (Exception e) {
      Log.e(logTag, "onShowError: ", e);
    }
  }

  @Override
  public void showFiredZones(ArrayList<String> zoneNames) {
    // Each call builds a new array and adapter that replace the previous ones; an empty list
    // leaves the view empty.
    String[] zones = new String[zoneNames.size()];

    for (int i = 0; i < zoneNames.size(); i ++)
      zones[i] = zoneNames.get(i);

    zonesAdapter =
        new ArrayAdapter<>(JCAMApplication.getAppContext(),
            R.layout.active_cloud_fired_zones_item, zones);

    // Assign the adapter to ListView
    zonesListView.setAdapter(zonesAdapter);

  }

  @Override
  public void showActiveCloud(ActiveCloud activeCloud) {
    ( (FiredZonesPresenter) presenter).loadFiredZones(activeCloud.getCode());
    super.showActiveCloud(activeCloud);
  }

}
