/*
 * Shows the problems of one active cloud, chosen by the "active_cloud_code" argument, in a list.
 * onCreateView loads that record from the database for the first display. showActiveCloud later
 * rebuilds the adapter from a given cloud while keeping the scroll position. attachView builds the
 * presenter around this view and stores it in serviceManager under the key getPresenterKey
 * returns. When login is required, stored credentials are cleared, any connection is dropped, and
 * a non-cancelable invalid-token dialog is shown.
 */
package br.com.brisaro.am.iot.cloud.mvp.activeproblems;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudFragment;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.sql.SQLException;
import java.util.ArrayList;

public class ActiveProblemsFragment extends ActiveCloudFragment implements
    ActiveProblemsViewContract {

  /**
   * Stays null until an active cloud is found, either in the database or through showActiveCloud.
   */
  private ActiveProblemAdapter adapter;
  private ListView problemList;

  @Override
  protected void attachView(ActiveCloudStatusView activeCloudStatusView) {
    // The view passed in must implement ActiveProblemsViewContract, or this cast throws
    // ClassCastException.
    presenter = new ActiveProblemsPresenter((ActiveProblemsViewContract) activeCloudStatusView);
    // Stored under the same key that getPresenterKey returns.
    serviceManager.storePresenter(getPresenterKey(), presenter);
  }

  @Override
  public void showLoginRequired() {
    // setLastUserEmail runs before clearAccount, so it runs while the account data is still in
    // place.
    PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
    PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
    PreferencesManager.clearAccount(JCAMApplication.getAppContext());
    PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
    PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());

    // Disconnects if either the link is up or a connected cloud is still recorded. The recorded
    // cloud is then set to null so nothing later reads the old one.
    if (CommunicationManager.getInstance().isConnected()
        || presenter.getCloudService().getConnectedActiveCloud() != null) {
      CommunicationManager.getInstance().disconnect();
      presenter.getCloudService().setConnectedActiveCloud(null);
    }
    showInvalidTokenDialog();
  }

  @Override
  protected String getPresenterKey() {
    return ActiveProblemsPresenterContract.class.getCanonicalName();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    // Base-class setup runs before the layout is inflated.
    initialize(savedInstanceState);
    View v = inflater.inflate(R.layout.fragment_active_cloud_problems, container, false);
    problemList = (ListView) v.findViewById(R.id.lv_problems_fragment_problem_cards);

    try {
      // A missing "active_cloud_code" key reads as 0 from the Bundle. The result is null-checked
      // before use.
      ActiveCloud activeCloud = DatabaseHelper.getInstance().getActiveCloudDao()
          .queryForId(getArguments().getInt("active_cloud_code"));
      Log.i("-JFL-",
          "ActiveCloud null? " + (activeCloud == null) + ", code: " + getArguments().getInt(
              "active_cloud_code")
      );
      if (activeCloud != null) {
        // The problems are copied into a new ArrayList, so the adapter does not hold the record's
        // own collection.
        adapter = new ActiveProblemAdapter(
            JCAMApplication.getAppContext(), new ArrayList<>(activeCloud.getProblems()),
            (ActiveProblemsPresenter) presenter
        );
        problemList.setAdapter(adapter);
      }
    } catch (SQLException e) {
      // A database error leaves the list without an adapter; the inflated view is still returned.
      Log.e(logTag, "onCreateView: ", e);
    }

    return v;
  }

  @Override
  public void showInvalidTokenDialog() {
    try {
      InvalidTokenDialog dialog = InvalidTokenDialog.newInstance(
          getFragmentManager(), getString(R.string.dialog_invalid_token));
      // Not cancelable, so the user has to act on the dialog to dismiss it.
      dialog.setCancelable(false);
      dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
      dialog.showDialog(getFragmentManager());
    } catch (Exception e) {
      // Any failure while building or showing the dialog is logged and not rethrown.
      Log.e(logTag, "onShowError: ", e);
    }
  }

  @Override
  public void showActiveCloud(ActiveCloud activeCloud) {
    // Replacing the adapter resets a ListView's scroll position, so the state is saved here and
    // restored right after setAdapter.
    Parcelable listViewState = problemList.onSaveInstanceState();
    adapter = new ActiveProblemAdapter(
        JCAMApplication.getAppContext(), new ArrayList<>(activeCloud.getProblems()),
        (ActiveProblemsPresenter) presenter
    );
    problemList.setAdapter(adapter);
    problemList.onRestoreInstanceState(listViewState);
    adapter.notifyDataSetChanged();
    // The base-class handling runs only after the list has been rebuilt.
    super.showActiveCloud(activeCloud);
  }
}
