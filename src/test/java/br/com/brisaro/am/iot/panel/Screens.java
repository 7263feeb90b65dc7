package br.com.brisaro.am.iot.panel;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.utils.PreferencesManager;

/** Shared by the local panel tests: a station stored, connecting to it with its password, its screen and its lists. */
final class Screens {
    private Screens() {
    }

    static final String EMAIL = "ana@example.com";

    /** The database outlives a test: each starts with no station. */
    static br.com.brisaro.am.iot.dao.AlarmStationDao clearStations() throws java.sql.SQLException {
        br.com.brisaro.am.iot.dao.AlarmStationDao dao = br.com.brisaro.am.iot.dao.DatabaseHelper.getInstance().getAlarmStationDao();
        for (br.com.brisaro.am.iot.domain.AlarmStation old : dao.queryForAll()) dao.delete(old);
        br.com.brisaro.am.iot.dao.DatabaseHelper.getInstance().getActiveCloudDao().delete(br.com.brisaro.am.iot.dao.DatabaseHelper.getInstance().getActiveCloudDao().queryForAll());
        return dao;
    }

    /** A local direct station of the signed-in account, as the add form stores it. */
    static br.com.brisaro.am.iot.domain.AlarmStation station(String name, String model, int port) throws Exception {
        br.com.brisaro.am.iot.dao.AlarmStationDao dao = clearStations();
        br.com.brisaro.am.iot.domain.AlarmStation station = new br.com.brisaro.am.iot.domain.AlarmStation();
        station.setPlaceName(name);
        station.setAlarmUUID(station.generateUuid());
        station.setModel(br.com.brisaro.am.iot.domain.DeviceModel.valueOf(model));
        station.setConnectionMode(br.com.brisaro.am.iot.domain.ConnectionType.DIRECT);
        station.setConnectionType(br.com.brisaro.am.iot.domain.AddressType.IP);
        station.setHost("127.0.0.1");
        station.setPort(port);
        station.setAccountEmail(EMAIL);
        dao.create(station);
        // Not the first start after sign-in: the home screen does not replace the stations with the account's (none stored there).
        PreferencesManager.disableRefreshingOnHomeFragmentViewCreated(RuntimeEnvironment.getApplication());
        return station;
    }

    /** On the home screen: taps the first card's connect button, types the password in the dialog it asks with, and waits for the outcome. */
    static boolean password(Activity home, String password, BooleanSupplier outcome) throws InterruptedException {
        // The home screen may rebuild its list after a refused connection: the card is looked up afresh.
        Steps.until(() -> !Steps.views(home.getWindow().getDecorView(), RecyclerView.class).isEmpty()
                && Steps.views(home.getWindow().getDecorView(), RecyclerView.class).get(0).getChildCount() > 0, 30000);
        RecyclerView list = Steps.views(home.getWindow().getDecorView(), RecyclerView.class).get(0);
        list.getChildAt(0).findViewById(br.com.brisaro.am.iot.R.id.b_am_my_places_alarm_station_connect_button).performClick();
        android.support.v4.app.FragmentManager fm = ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager();
        java.util.function.Supplier<android.app.Dialog> dialog = () -> {
            for (android.support.v4.app.Fragment f : fm.getFragments())
                for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments())
                    if (c instanceof br.com.brisaro.am.iot.dialogs.passworddialog.PasswordDialogFragment && ((android.support.v4.app.DialogFragment) c).getDialog() != null)
                        return ((android.support.v4.app.DialogFragment) c).getDialog();
            for (android.support.v4.app.Fragment f : fm.getFragments())
                if (f instanceof br.com.brisaro.am.iot.dialogs.passworddialog.PasswordDialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null)
                    return ((android.support.v4.app.DialogFragment) f).getDialog();
            return null;
        };
        if (!Steps.until(() -> dialog.get() != null && dialog.get().isShowing(), 10000)) throw new AssertionError("no password dialog");
        ((android.widget.EditText) dialog.get().findViewById(br.com.brisaro.am.iot.R.id.et_am_dialog_insert_serial)).setText(password);
        dialog.get().findViewById(br.com.brisaro.am.iot.R.id.bt_ok_insert_serial_dialog).performClick();
        return Steps.until(outcome, 20000);
    }

    /** The station screen a tap on the connected station's card opens. */
    static br.com.brisaro.am.iot.activity.TabActivity tab(Activity home) throws InterruptedException {
        Steps.until(() -> Steps.views(home.getWindow().getDecorView(), RecyclerView.class).get(0).getChildCount() > 0, 10000);
        Steps.views(home.getWindow().getDecorView(), RecyclerView.class).get(0).getChildAt(0)
                .findViewById(br.com.brisaro.am.iot.R.id.card_view).performClick();
        br.com.brisaro.am.iot.activity.TabActivity tab = Steps.next(br.com.brisaro.am.iot.activity.TabActivity.class);
        Steps.until(() -> tab.<android.widget.ListView>findViewById(br.com.brisaro.am.iot.R.id.partition_list_view).getAdapter().getCount() > 0, 10000);
        return tab;
    }

    /** The texts of the views with that id in each row of a list, in row order. */
    static java.util.List<String> column(android.widget.ListView list, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (row.getVisibility() == android.view.View.VISIBLE) out.add(((android.widget.TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }
}
