/*
 * Shows DVR live video together with the zone and PGM linked to the selected camera channel.
 * onCreateView binds the views, restores channel, view-count and page state, applies the
 * orientation, loads the cloud record and registers a listener on the live view. Once the cloud
 * service is bound, connectDvr takes the connected cloud's DVR info to CamerasPresenter, which
 * computes the channel range and calls back showLiveView to start one channel or the current page.
 * A missing DVR or a cleared selection opens a non-cancelable dialog whose confirm logs in again
 * and, on success, runs connectDvr. PGM switch toggles go to ActiveCloudPgmPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.cameras;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPGM;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudFragment;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;
import br.com.brisaro.am.iot.cloud.mvp.pgm.ActiveCloudPgmPresenter;
import br.com.brisaro.am.iot.dialog.ConfirmationDialog;
import br.com.brisaro.am.iot.domain.DVRCameraAssociations;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.layout.ZoneTextView;
import br.com.brisaro.am.iot.liveview.views.DVRLiveView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

public class CamerasFragment extends ActiveCloudFragment implements CamerasView {

  /**
   * Filled by ButterKnife.bind in onCreateView and set to null by the binding's unbind, so these
   * views are usable only between those calls.
   */
  @BindView(R.id.tv_am_camera_zone_name) TextView textViewZoneName;
  @BindView(R.id.tv_am_camera_zone_status) ZoneTextView textViewZoneStatus;
  @BindView(R.id.sw_am_camera_pgm) SwitchCompat switchPgm;
  @BindView(R.id.ll_am_camera_zone_pgm) LinearLayout linearLayoutZonePgm;

  /**
   * Dialog currently asking to reconnect, or null; showDvrDisconnectionDialog creates one only
   * while this is null, so at most one is held.
   */
  private ConfirmationDialog connectingDialog;
  /**
   * Zone and PGM linked to the current channel, set by setPgmAndZonesVisibility and re-resolved
   * from each new cloud state in showActiveCloud.
   */
  private ActiveCloudZone selectedZone;
  private ActiveCloudPGM selectedPgm;
  /**
   * Visibility the live view asks for the zone/PGM bar; starts as VISIBLE in onCreateView and is
   * applied whenever a linked zone or PGM is shown.
   */
  private int pgmZoneVisibility;
  /**
   * Cloud record read from the database by code; it supplies the channel associations, and keeps
   * its old value when a query throws.
   */
  private ActiveCloud activeCloud;

  private final String tag = CamerasFragment.class.getCanonicalName();
  private DVRLiveView dvrLiveView;
  private CamerasPresenter camerasPresenter;
  private int orientation = Configuration.ORIENTATION_PORTRAIT;
  /**
   * Stays -1 until a channel is selected or restored; it is saved with the instance state and
   * picks the zone and PGM to show.
   */
  public int currentChannel = -1;
  /**
   * Previous and current number of views shown at once, both starting at 4; a value of 1 makes
   * showLiveView start a single channel instead of a page.
   */
  private int lastLiveViewNumber = 4;
  private int liveViewNumber = 4;
  private int currentPage = 1;

  /**
   * Logs in through a new LiveViewPresenter whose callback view moves results to the UI thread: an
   * error shows a long toast, while success runs connectDvr and then confirms with a toast.
   */
  private void loginToDvr() {
    LiveViewView view = new LiveViewView() {
      @Override
      public void showError(final String errorMsg) {
        Log.d(tag, "onShowError() called with: errorMsg = [" + errorMsg + "]");
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(getContext(), "MigrationError:" + errorMsg, Toast.LENGTH_LONG).show();
          }
        });
      }

      @Override
      public void showLoginSuccess() {
        Log.d(tag, "showDVRLoginSucess() called");
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            connectDvr();

            Toast.makeText(getContext(), "Login feito com sucesso", Toast.LENGTH_LONG).show();
          }
        });
      }

      // The toasts above resolve getContext to this method, so they use the application context
      // rather than the fragment's.
      @Override
      public Context getContext() {
        return getActivity().getApplicationContext();
      }
    };


    LiveViewPresenter presenter = new LiveViewPresenter(view);

    // The DVR info comes from the cloud the service reports as connected at call time, not from
    // the activeCloud field.
    presenter.login(getDvrInfo());


  }

  /**
   * Get DVR info from active cloud
   *
   * @return dvr info
   */

  private DVRInfo getDvrInfo() {
    // Returns null when either the cloud service or its connected cloud is missing; connectDvr
    // treats that as a timeout.
    DVRInfo dvrInfo = null;
    if (null != this.presenter.getCloudService()) {
      ActiveCloud activeCloud = this.presenter.getCloudService().getConnectedActiveCloud();

      if (null != activeCloud) {
        dvrInfo = activeCloud.getDVRInfo();
      }
    }
    return dvrInfo;
  }


  /**
   * The query runs before the listener is registered, so an SQLException is printed and leaves the
   * live view with no listener.
   */
  private void setupLiveView() {
    Log.d(tag, "setupView() called");
    try {
      activeCloud =
          DatabaseHelper.getInstance().getActiveCloudDao().queryForId(getArguments().getInt("active_cloud_code"));
      dvrLiveView.setDvrLiveViewListener(new DVRLiveView.DvrLiveViewListener() {
        @Override
        public void onLiveViewNumberChanged(int newLiveViewNumber) {
          Log.i(tag, "onChannelNumberChanged: " + newLiveViewNumber);
          // The outgoing count becomes the last one: going from 4 views to 1 leaves last 4 and
          // current 1.
          lastLiveViewNumber = liveViewNumber;
          dvrLiveView.setLastLiveViewNumber(lastLiveViewNumber);
          liveViewNumber = newLiveViewNumber;
        }

        @Override
        public void onChannelSelected(int channel) {
          Log.d(tag, "onCurrentChannelChanged() called with: currentChannel = ["
              + channel
              + "]");
          currentChannel = channel;
          // Hidden first; setPgmAndZonesVisibility shows the bar again only if the new channel has
          // an association.
          linearLayoutZonePgm.setVisibility(View.INVISIBLE);
          setPgmAndZonesVisibility(currentChannel);
        }

        @Override
        public void onButtonsVisibilityChanged(int visibility) {
          pgmZoneVisibility = visibility;
          // VISIBLE recomputes the bar for the current channel instead of just showing it, since
          // the channel may have nothing linked.
          if (pgmZoneVisibility == View.VISIBLE) {
            setPgmAndZonesVisibility(currentChannel);
          } else {
            linearLayoutZonePgm.setVisibility(View.GONE);
          }
        }

        @Override
        public void onPageChanged(int page) {
          Log.d(tag, "onCurrentPageChanged() called with: page = ["
              + page
              + "]");
          currentPage = page;
        }

        @Override
        public void onSelectionCleared() {
          // A cleared selection is reported with the invalid-user title and offers to log in to
          // the DVR again.
          showDvrDisconnectionDialog(getString(R.string.invalid_user),
              getString(R.string.want_connect_to_the_dvr_again));
        }

        @Override
        public void onPlaybackToggled(boolean isMinimize) {
          changeLiveViewSize(isMinimize);
        }

      });
    } catch ( SQLException sqlException) {
      sqlException.printStackTrace();
    }
  }

  /**
   * Runs on service binding and after a successful login. Both the DVR info and its device info
   * are needed; without them a timeout dialog appears, otherwise the presenter answers through
   * showLiveView.
   */
  private void connectDvr() {
    DVRInfo dvrInfo = getDvrInfo();

    if (null == dvrInfo || null == dvrInfo.getDeviceInfo()) {
      showDvrDisconnectionDialog(getString(R.string.dvr_execution_timeout),
          getString(R.string.want_connect_to_the_dvr_again));
    } else {
      camerasPresenter.loadChannelRange(dvrInfo);
    }
  }

  @Override
  protected String getPresenterKey() {
    return LiveViewPresenterContract.class.getCanonicalName();
  }

  /**
   * Dismisses the held dialog or, when the field is null, the one found under
   * ConfirmationDialog.tag. Any exception is logged and swallowed, and the field is cleared only
   * when dismissal succeeds.
   */
  public void hideConnectingDialog() {
    Log.d(tag, "hideConnectingDialog() called");
    try {
      if (null != connectingDialog) {
        connectingDialog.dismissAllowingStateLoss();
      } else {
        FragmentManager fragmentManager = getFragmentManager();
        // Flushing queued transactions first lets a dialog whose show is still pending be found by
        // its tag.
        fragmentManager.executePendingTransactions();

        connectingDialog =
            (ConfirmationDialog) fragmentManager.findFragmentByTag(ConfirmationDialog.tag);

        connectingDialog.dismissAllowingStateLoss();
      }

      connectingDialog = null;
    } catch (Exception e) {
      Log.e(tag, "hideDVRDisconnectionDialog: error: " + e.getMessage());
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.d(tag, "onConfigurationChanged() called with: newConfig = ["
        + newConfig
        + "]");
    // Kept so the current orientation is known; landscape goes fullscreen through
    // applyOrientation.
    orientation = newConfig.orientation;
    applyOrientation(orientation);
  }

  @Override
  public void onCreate( @Nullable Bundle savedInstanceState) {
    Log.w(tag, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Log.w(tag, "onCreateView() called with: savedInstanceState = [" + savedInstanceState + "]");
    initialize(savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_cameras, container, false);

    ButterKnife.bind(this, view);

    orientation = getResources().getConfiguration().orientation;
    // Reset on every view creation, so the bar starts shown until the live view reports otherwise.
    pgmZoneVisibility = View.VISIBLE;
    dvrLiveView = view.findViewById(R.id.dvr_live_view);

    // Keys and defaults mirror onSaveInstanceState; with no saved state the field initial values
    // remain.
    if (null != savedInstanceState) {
      currentChannel =
          savedInstanceState.getInt("dvr_channel",
              currentChannel);
      liveViewNumber = savedInstanceState.getInt("dvr_channel_number",
          liveViewNumber);
      lastLiveViewNumber = savedInstanceState.getInt("last_dvr_channel_number", lastLiveViewNumber);
      currentPage = savedInstanceState.getInt("dvr_current_page_number",
          currentPage);
      Log.d(tag, "onCreateView() channel = ["
          + currentChannel
          + "], channelNumber = ["
          + liveViewNumber
          + "]");
    }

    // Counts are handed over before setupLiveView registers the listener and before any live view
    // starts.
    dvrLiveView.setLastLiveViewNumber(lastLiveViewNumber);
    dvrLiveView.setLiveViewNumber(liveViewNumber);

    applyOrientation(getResources().getConfiguration().orientation);

    setupLiveView();

    return view;
  }

  @Override
  public void onDestroy() {
    Log.w(tag, "onDestroy()");
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Log.e(tag, "onDestroyView()");
    // All streams stop with the view, while onPause only pauses them and onResume resumes them if
    // paused.
    dvrLiveView.stopAllViews();
  }

  @Override
  public void onPause() {
    super.onPause();
    dvrLiveView.pauseAll();
  }

  @Override
  public void onResume() {
    Log.d(tag, "onResume() called");
    super.onResume();
    if (dvrLiveView.isPaused()) {
      dvrLiveView.resumeAll();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Log.d(tag, "onSaveInstanceState() called with: channelNumber = ["
        + liveViewNumber
        + "]");
    // These keys must match the ones read back in onCreateView.
    outState.putInt("dvr_channel", currentChannel);
    outState.putInt("dvr_channel_number", liveViewNumber);
    outState.putInt("last_dvr_channel_number", lastLiveViewNumber);
    outState.putInt("dvr_current_page_number", currentPage);
  }

  @Override
  public void onStart() {
    Log.w(tag, "onStart() called [boundToCloudiaService]"+this.polling);
    super.onStart();
  }

  /**
   * The host must be an ActiveCloudActivity, since the cast throws otherwise.
   */
  private void applyOrientation(int newOrientation) {
    // Landscape hides the tab widget and toolbar and goes fullscreen. Portrait restores the
    // tab widget and toolbar and clears the fullscreen flag.
    if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      ( (ActiveCloudActivity) getActivity()).setTabWidgetVisibility(View.GONE);
      getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);
      getActivity().getWindow()
          .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      ( (ActiveCloudActivity) getActivity()).setTabWidgetVisibility(View.VISIBLE);
      getActivity().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
      getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  /**
   * Looks up the channel's camera association in the cloud's DVR info. With no association the bar
   * is hidden; otherwise the zone and PGM parts are shown or removed independently. Nothing
   * changes while activeCloud or its DVR info is null.
   */
  private void setPgmAndZonesVisibility(int currentChannel) {
    Log.d(tag, "setPGMandZonesVisibility() called with: currentChannel = ["
        + currentChannel
        + "]");
    if (null != activeCloud) {
      DVRInfo dvrInfo = activeCloud.getDVRInfo();
      if (null != dvrInfo) {
        DVRCameraAssociations cameraAssociations =
            dvrInfo.findByDvrChannel(currentChannel);

        if (null == cameraAssociations) {
          linearLayoutZonePgm.setVisibility(View.INVISIBLE);
          return;
        }
        selectedZone = activeCloud.getZoneByCode(cameraAssociations.getZoneCode());
        if (null != selectedZone) {
          textViewZoneName.setVisibility(View.VISIBLE);
          textViewZoneStatus.setVisibility(View.VISIBLE);
          linearLayoutZonePgm.setVisibility(pgmZoneVisibility);
          textViewZoneStatus.setTextAndBackgroundColor(selectedZone);
          if (StringUtils.isBlank(selectedZone.getName())) {
            // Unnamed zones fall back to the upper-cased code description, followed by a colon
            // like named ones.
            textViewZoneName.setText(selectedZone.getCode().getDescription()
                .toUpperCase() + ':');
          } else {
            textViewZoneName.setText(selectedZone.getName() + ':');
          }
        } else {
          textViewZoneName.setVisibility(View.GONE);
          textViewZoneStatus.setVisibility(View.GONE);
        }

        selectedPgm = activeCloud.getPgmById(cameraAssociations.getPgmId());
        if (null != selectedPgm) {
          // The listener is removed before setChecked so restoring the state fires no activate or
          // deactivate request; bindPgmSwitch adds it back.
          switchPgm.setOnCheckedChangeListener(null);
          switchPgm.setVisibility(View.VISIBLE);
          switchPgm.setChecked(selectedPgm.isEnabled());
          if (StringUtils.isBlank(selectedPgm.getName())) {
            // Unnamed PGMs are labeled one-based: id 0 shows "PGM 1".
            switchPgm.setText("PGM " + (selectedPgm.getPgmId() + 1));
          } else {
            switchPgm.setText(selectedPgm.getName());
          }
          bindPgmSwitch(selectedPgm);
          linearLayoutZonePgm.setVisibility(pgmZoneVisibility);
        } else {
          switchPgm.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Switches to a single view before starting the channel, so later pages are not started.
   */
  public void startLiveView(int channel) {
    Log.e(tag, "startLiveView() called with: dvrChannel = ["
        + channel
        + "]");
    currentChannel = channel;
    dvrLiveView.setLiveViewNumber(1);
    dvrLiveView.startLiveView(channel);
  }

  /**
   * Minimizing shows the tab widget and toolbar and narrows the view to 60% of its current width,
   * truncated: 1001 px becomes 600. Otherwise both are hidden and the view takes the full screen
   * width. Height always matches the parent.
   */
  public void changeLiveViewSize(boolean isMinimize) {
    Log.d(tag, "changeLiveViewSize() called with: isMinimize = ["
        + isMinimize
        + "]");
    LinearLayout.LayoutParams layoutParams;
    if (isMinimize) {
      ( (ActiveCloudActivity) getActivity()).setTabWidgetVisibility(View.VISIBLE);
      getActivity().findViewById(R.id.toolbar).setVisibility(View.VISIBLE);

      layoutParams = new LinearLayout.LayoutParams((int) (dvrLiveView.getWidth() * 0.6),
          LinearLayout.LayoutParams.MATCH_PARENT);
    } else {
      ( (ActiveCloudActivity) getActivity()).setTabWidgetVisibility(View.GONE);
      getActivity().findViewById(R.id.toolbar).setVisibility(View.GONE);

      DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
      int widthPixels = displaymetrics.widthPixels;
      layoutParams = new LinearLayout.LayoutParams(widthPixels, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    dvrLiveView.setLayoutParams(layoutParams);
  }

  @Override
  protected void attachView( ActiveCloudStatusView activity) {
    // The PGM presenter goes into the base presenter field, which bindPgmSwitch casts back to
    // ActiveCloudPgmPresenter.
    this.camerasPresenter = new CamerasPresenter(this);
    presenter = new ActiveCloudPgmPresenter(activity);
  }

  /**
   * Reloads the database record, then re-resolves the selected zone and PGM from the passed cloud,
   * refreshes the status and switch, and finally recomputes the bar for the current channel.
   */
  @Override
  public void showActiveCloud(ActiveCloud cloud) {
    super.showActiveCloud(cloud);

    try {
      activeCloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(cloud.getCode());

    } catch ( SQLException sqlException) {
      sqlException.printStackTrace();
    }

    if (null != selectedZone) {
      selectedZone = cloud.getZoneByCode(selectedZone.getCode().getCode());
      textViewZoneStatus.setTextAndBackgroundColor(selectedZone);
    }
    if (null != selectedPgm) {
      selectedPgm = cloud.getPgmById(selectedPgm.getPgmId());
    }
    // Checked again because the lookup above returns null once the PGM is absent from the new
    // state.
    if (null != selectedPgm) {
      switchPgm.setOnCheckedChangeListener(null);
      switchPgm.setChecked(selectedPgm.isEnabled());
      bindPgmSwitch(selectedPgm);
    }

    setPgmAndZonesVisibility(currentChannel);
  }

  private void bindPgmSwitch(final ActiveCloudPGM pgm) {
    // The PGM is captured by id at bind time, so the switch must be rebound whenever the selected
    // PGM object changes.
    switchPgm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          Log.i("-JFL-", "Clink ACTIVATE on PGM: " + pgm.getPgmId());
          ((ActiveCloudPgmPresenter)presenter).activatePgm(pgm.getPgmId());
        } else {
          Log.i("-JFL-", "Clink DEACTIVATE on PGM: " + pgm.getPgmId());
          ((ActiveCloudPgmPresenter)presenter).deactivatePgm(pgm.getPgmId());
        }
      }
    });
  }

  @Override
  public void onServiceBound() {
    super.onServiceBound();
    Log.w(tag, "onCloudiaServiceConnected() called");
    // DVR info depends on the cloud service, so connecting waits for it to be bound.
    connectDvr();
  }

  private void showDvrDisconnectionDialog(String title, String msg) {
    Log.d(tag, "showDVRDisconnectionDialog() called with: title = ["
        + title
        + "], msg = ["
        + msg
        + "]");
    if (null == connectingDialog) {
      // The dialog cannot be cancelled; confirming is the only way out, and it hides the dialog
      // before logging in again.
      connectingDialog = ConfirmationDialog.newInstance(title, msg,
          getFragmentManager(), new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onConfirm() {
              hideConnectingDialog();
              loginToDvr();
            }
          });
      connectingDialog.show(getFragmentManager(), ConfirmationDialog.tag);
      connectingDialog.setCancelable(false);
    }
  }

  @Override
  public void showLiveView(int userId, int startChannel, int channelNumber, int byZeroChanNum) {
    Log.d(tag, "showLiveView() called with: userId = ["
        + userId
        + "], startChannel = ["
        + startChannel
        + "], channelNumber = ["
        + liveViewNumber
        + "], channel = ["
        + currentChannel
        + "], currentPage = ["
        + currentPage
        + "]");

    // The presenter's range sets up the grid, then the saved page and view count are applied
    // before anything starts.
    dvrLiveView.setupLiveView(userId, startChannel, channelNumber, byZeroChanNum);
    dvrLiveView.setCurrentPage(currentPage);
    dvrLiveView.setLiveViewNumber(liveViewNumber);

    if (liveViewNumber == 1) {
      dvrLiveView.startLiveView(currentChannel);
    } else {
      dvrLiveView.startCurrentPage();
    }
  }
}
