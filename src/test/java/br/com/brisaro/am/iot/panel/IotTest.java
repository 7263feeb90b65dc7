package br.com.brisaro.am.iot.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.ActiveLineActivity;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.activity.TabActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.ConnectionType;
import stubs.panel.StandInIot;
import stubs.panel.StandInPanel;

/** A SmartCloud 18 added in IoT mode from its form connects through the broker (a wrong password refused), shows its status and arms and disarms. */
@RunWith(RobolectricTestRunner.class)
public class IotTest {
    private StandInPanel panel;
    private StandInIot iot;

    @After
    public void stop() {
        CommunicationManager.getInstance().disconnect();
        // The broker is stopped before the panel it was started on.
        if (iot != null) iot.stop();
        if (panel != null) panel.stop();
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    /**
     * Counts the stored station rows. The checked SQLException becomes an AssertionError, so the
     * count can be used inside the polling lambdas.
     */
    private static long stations() {
        try {
            return br.com.brisaro.am.iot.dao.DatabaseHelper.getInstance().getAlarmStationDao().countOf();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void smartCloud18ThroughTheBroker() throws Exception {
        panel = StandInPanel.start("IOT_SMART_CLOUD_18", "1234", 0);
        iot = StandInIot.start(panel, 443);
        Steps.servers();
        Steps.signIn(Screens.EMAIL, "Senha123!");
        // Only the start itself matters here; the test opens the form and the home screen
        // directly.
        AppStart.start();

        // The form as the model screen opens it for a SmartCloud 18 its search found: IoT mode, the serial from the reply.
        // (The search itself is DiscoveryTest's; here Robolectric's spinner would pass position -1, the model not being in its list, to the screen's listener.)
        ActiveLineActivity add = Steps.open(ActiveLineActivity.class, new Intent().putExtra("FOUND_STATION_MODE", true)
                .putExtra("MODEL", "JFL SmartCloud 18").putExtra("CONNECTION_MODE", "iot").putExtra("SERIAL_NUMBER", panel.serial()));
        ((EditText) add.findViewById(R.id.et_new_alarm_station_name)).setText("Casa");
        add.findViewById(R.id.bt_new_alarm_station_confirm).performClick();
        // Saving is asynchronous, so the test polls with a longer limit of 10000 until exactly one
        // row exists.
        assertTrue(Steps.until(() -> stations() == 1, 10000));

        // A fresh home screen is opened so its list includes the station just saved.
        Activity home = Steps.open(MyPlacesActivity.class, new Intent());
        String refused = home.getString(R.string.alarm_station_communication_not_possible_invalid_password);
        assertTrue(Screens.password(home, "4321", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(refused)));
        assertTrue(Screens.password(home, "1234", () -> CommunicationManager.getInstance().isConnected()
                && !CommunicationManager.getInstance().getAlarmStation().getPartitions().isEmpty()));
        // The stored connection mode must be IOT, which confirms the link went through the broker
        // path the form chose.
        assertEquals(ConnectionType.IOT, CommunicationManager.getInstance().getAlarmStation().getConnectionMode());
        TabActivity tab = Screens.tab(home);
        ListView partitions = tab.findViewById(R.id.partition_list_view);
        // Before any command, the first partition shows the disarmed text.
        assertTrue(Screens.column(partitions, R.id.partition_status_text_view).get(0).startsWith(tab.getString(R.string.disarmed_buzzer)));

        // Each step is {button id, expected panel partition status, expected text resource}: arm
        // must reach status 2 with the armed text, then disarm must reach status 1 with the
        // disarmed text.
        for (int[] step : new int[][]{{R.id.arm_button, 2, R.string.armed_buzzer}, {R.id.disarm_button, 1, R.string.disarmed_buzzer}}) {
            // The row is rebuilt from the adapter on each pass, so it reflects the current state
            // and shows the buttons for it.
            View row = partitions.getAdapter().getView(0, null, partitions);
            row.findViewById(step[0]).performClick();
            // The list view is looked up again inside the lambda, so each poll reads what the
            // screen currently shows.
            assertTrue(Steps.until(() -> panel.partitionStatus(1) == step[1] && Screens.column(tab.<ListView>findViewById(R.id.partition_list_view),
                    R.id.partition_status_text_view).get(0).startsWith(tab.getString(step[2])), 10000));
        }
    }
}
