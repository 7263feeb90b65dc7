/*
 * Lists the connected station's enabled PGMs in a ListView through PgmAdapter. The adapter is
 * rebuilt from CommunicationManager's current AlarmStation when the fragment starts and on each
 * station update that BaseFragment delivers. Each rebuild also passes the adapter the user
 * profile, the DVR info and a map from PGM to camera channel built from the DVR's camera
 * associations.
 */
package br.com.brisaro.am.iot.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.adapter.PgmAdapter;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DVRCameraAssociations;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * PGM tab of TabActivity: the enabled PGMs of the connected station, each with its on/off switch
 * and the DVR camera assigned to it.
 */
public class PgmFragment extends BaseFragment {

    private static final String TAG = "PgmFragment";

    private View rootView;
    private PgmAdapter pgmAdapter;

    /**
     * Maps each PGM (AlarmSource index) to the DVR channel associated with it.
     */
    private Map<Integer, Integer> buildChannelMap(DVRInfo dvrInfo) {
        Map<Integer, Integer> channels = new HashMap<>();
        // A station without DVR info gives an empty map. Associations with a negative PGM id are
        // skipped, and a later one for the same PGM overwrites an earlier one. Example: (pgm 2,
        // channel 5) and (pgm -1, channel 3) give {2=5}.
        if (dvrInfo != null) {
            for (DVRCameraAssociations association : dvrInfo.getDvrCameraAssociations()) {
                if (association.getPgmId() >= 0) {
                    channels.put(association.getPgmId(), association.getDVRChannel());
                }
            }
        }
        return channels;
    }

    private void refreshPgms() {
        AlarmStation alarmStation = CommunicationManager.getInstance().getAlarmStation();
        // With no station connected, the list keeps its current rows.
        if (alarmStation == null) {
            return;
        }
        // Cleared before refilling, so PGMs that were disabled since the last update drop out.
        pgmAdapter.clear();
        pgmAdapter.setUserProfile(alarmStation.getUserProfile());
        pgmAdapter.setDvrInfo(alarmStation.getDVRInfo());
        pgmAdapter.setCameraChannels(buildChannelMap(alarmStation.getDVRInfo()));
        for (Pgm pgm : alarmStation.getPgms()) {
            if (pgm.isEnabled()) {
                pgmAdapter.addPgm(pgm);
            }
        }
        pgmAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onUpdateUI() {
        Log.w(TAG, "onUpdateUI called");
        // Only a TabActivity host also refreshes its problem count.
        if (getActivity() instanceof TabActivity) {
            ((TabActivity) getActivity()).updateProblemsNumber();
        }
        refreshPgms();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pgm, container, false);
        // Starts with an empty channel map; refreshPgms sets the real one.
        pgmAdapter = new PgmAdapter(getActivity(), new HashMap<Integer, Integer>());
        ListView listView = rootView.findViewById(R.id.lv_pgm_fragment_pgm);
        Parcelable listState = listView.onSaveInstanceState();
        listView.setAdapter(pgmAdapter);
        listView.onRestoreInstanceState(listState);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records tab 1 as the last active tab.
        PreferencesManager.setLastTabActive(JCAMApplication.getAppContext(), 1);
        // Fills the list at once instead of waiting for the first update; super.onStart has
        // already registered the listener.
        refreshPgms();
    }
}
