/*
 * Lists the current alarm station's problems and records itself as tab 2 in preferences when
 * started. The station comes from saved state when the fragment is recreated, otherwise from
 * CommunicationManager. onUpdateUI always re-reads the station from CommunicationManager, updates
 * the problem count in the hosting TabActivity and replaces the adapter's contents.
 */
package br.com.brisaro.am.iot.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.adapter.ProblemAdapter;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

public class ProblemsFragment extends BaseFragment {

    private AlarmStation alarmStation;
    private ProblemAdapter problemsAdapter;
    private View rootView;

    private void loadAlarmStation() {
        this.alarmStation = CommunicationManager.getInstance().getAlarmStation();
    }

    private void updateProblemList() {
        this.problemsAdapter.replaceProblems(this.alarmStation.getProblems());
    }

    /**
     * Captures the list view's state before attaching the new adapter and restores it afterwards,
     * so attaching the adapter does not reset that state.
     */
    public void setupListView() {
        ListView problemListView = (ListView) this.rootView.findViewById(R.id.problems_list_view);
        Parcelable ls = problemListView.onSaveInstanceState();
        this.problemsAdapter = new ProblemAdapter(getActivity());
        problemListView.setAdapter(this.problemsAdapter);
        problemListView.onRestoreInstanceState(ls);
        this.problemsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onUpdateUI() {
        Log.w("ProblemsFragment", "onUpdateUI called");
        ((TabActivity) getActivity()).updateProblemsNumber();
        loadAlarmStation();
        updateProblemList();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Takes the saved station only when no station is held yet.
        if (bundle != null && this.alarmStation == null) {
            this.alarmStation = (AlarmStation) bundle.get("ALARM_STATION");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_problems, viewGroup, false);
        setupListView();
        return this.rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("ALARM_STATION", this.alarmStation);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.wtf("save instance", ": lastTab2");
        PreferencesManager.setLastTabActive(JCAMApplication.getAppContext(), 2);
        // A station restored in onCreate is kept; only a missing one is fetched.
        if (this.alarmStation == null) {
            loadAlarmStation();
        }
        updateProblemList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return true;
    }
}
