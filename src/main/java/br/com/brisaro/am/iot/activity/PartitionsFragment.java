/*
 * Shows the partitions of the current alarm station in a list and opens the zones screen for a
 * tapped partition. The station comes from the saved-state bundle under "ALARM_STATION", or from
 * the CommunicationManager singleton when the fragment holds none. onStart and onUpdateUI both
 * rebuild the list. setupListView reattaches the adapter while keeping the scroll position, then
 * refreshPartitions refills the adapter and toggles the empty-state text. onCreateView must run
 * before either, because it creates the root view and adapter they use.
 */
package br.com.brisaro.am.iot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.adapter.PartitionAdapter;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.UserProfile;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

public class PartitionsFragment extends BaseFragment {

  private View rootView;
  private PartitionAdapter partitionAdapter;
  private AlarmStation alarmStation;
  private String tag = PartitionsFragment.class.getCanonicalName();

  public DeviceModel getModel() {
    return alarmStation.getModel();
  }

  /**
   * Clears the adapter and refills it from the station's partitions. A partition is shown only if
   * it is active and either the profile can access it or the station model is ECR_18_CLOUD, which
   * skips the access check. Any failure during the fill is caught and printed, so the list can be
   * left cleared; a null station already throws at the profile lookup.
   */
  public void refreshPartitions() {
    try {
      UserProfile userProfile = alarmStation.getUserProfile();
      partitionAdapter.clearPartitions();
      partitionAdapter.setUserProfile(userProfile);
      if (alarmStation != null) {
        for (Partition partition : alarmStation.getPartitions()) {
          if (partition.isActive() && (userProfile.isAccessiblePartition(partition) || getModel() == DeviceModel.ECR_18_CLOUD)) {
            partitionAdapter.addPartition(partition);
          }
        }
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }

    try {
      // The empty-state text is looked up in the activity's layout, not in this fragment's root
      // view. It becomes visible whenever the adapter ends up empty, including after a failed
      // fill.
      TextView noPartitionTextView = (TextView) getActivity().findViewById(R.id.no_partitions_text_view);
      if (noPartitionTextView != null) {
        if (partitionAdapter.isEmpty()) {
          noPartitionTextView.setVisibility(View.VISIBLE);
        } else {
          noPartitionTextView.setVisibility(View.GONE);
        }
      }
    } catch (Exception e1) {
      Log.e(tag, "getPartition: ", e1);
    }
  }

  /**
   * Reattaches the adapter without losing scroll. It records the first visible position and that
   * child's top offset minus the padding. For example, item 3 scrolled 20px above the padding
   * gives setSelectionFromTop(3, -20). The list's own saved state is then reapplied.
   */
  public void setupListView() {

    ListView listView = rootView.findViewById(R.id.partition_list_view);
    Parcelable listViewParcelable = listView.onSaveInstanceState();
    int position = listView.getFirstVisiblePosition();
    View firstItem = listView.getChildAt(0);
    int index = 0;
    if (firstItem != null) {
      index = firstItem.getTop() - listView.getPaddingTop();
    }
    listView.setAdapter(partitionAdapter);
    listView.setSelectionFromTop(position, index);
    listView.onRestoreInstanceState(listViewParcelable);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only partitions that have zones open the zones screen. The tabs are disabled first, and
        // the id goes in the "PartitionID" extra that ZonesActivity reads.
        if (!partitionAdapter.getItem(position).getZones().isEmpty()) {
          TabActivity activity = (TabActivity) getActivity();
          if (activity != null) {
            activity.disableTabs();
          }

          Intent intent = new Intent(activity, ZonesActivity.class);
          intent.putExtra("PartitionID", partitionAdapter.getItem(position).getID());
          openActivity(intent);
        } else {
          Toast.makeText(getActivity(), getResources().getString(R.string.no_zone_to_partition), Toast.LENGTH_SHORT).show();
        }

      }

    });
  }

  public void loadAlarmStation() {
    alarmStation = CommunicationManager.getInstance().getAlarmStation();
  }


  @Override
  public void openActivity(Intent intent) {
    super.openActivity(intent);
  }

  @Override
  protected void onUpdateUI() {
    Log.w(tag, "onUpdateUI called");
    // The list is reattached before the station is loaded, so the adapter is in place when
    // refreshPartitions fills it.
    setupListView();
    if (alarmStation == null) {
      loadAlarmStation();
    }
    refreshPartitions();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Log.d(tag, "onCreate() called with: " + "savedInstanceState = [" + savedInstanceState + "]");
    super.onCreate(savedInstanceState);
    // Records tab index 0 as the last active tab.
    PreferencesManager.setLastTabActive(JCAMApplication.getAppContext(), 0);
    setHasOptionsMenu(true);
    // A station already held is kept rather than overwritten by the saved copy.
    if (savedInstanceState != null && alarmStation == null) {
      alarmStation = (AlarmStation) savedInstanceState.get("ALARM_STATION");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    Log.d(tag, "onCreateView() called with: " + "inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
    rootView = inflater.inflate(R.layout.fragment_alarms, container, false);
    partitionAdapter = new PartitionAdapter(this);
    return rootView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("ALARM_STATION", alarmStation);
  }

  @Override
  public void onStart() {
    Log.d(tag, "onStart() called");
    super.onStart();
    // onUpdateUI calls setupListView again, so the list is reattached twice on every start.
    setupListView();
    onUpdateUI();
  }
}
