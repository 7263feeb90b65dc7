package br.com.brisaro.am.iot.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.activity.TabActivity;
import br.com.brisaro.am.iot.activity.ZonesActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import stubs.panel.StandInPanel;

/** From the station's screen: arm stay, disarm, arm away (a zone open), bypass a zone and switch a PGM; each shows in the next status. Connected a second time, it arms and disarms again. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    private StandInPanel panel;

    @After
    public void stop() {
        CommunicationManager.getInstance().disconnect();
        if (panel != null) panel.stop();
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    /** Taps a button of the first partition's row and waits until the panel holds the status and the row shows its text. */
    private static void tap(TabActivity tab, int button, StandInPanel panel, int status, int text) throws InterruptedException {
        ListView list = tab.findViewById(R.id.partition_list_view);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(button).getVisibility());
        row.findViewById(button).performClick();
        Steps.until(() -> panel.partitionStatus(1) == status && Screens.column(tab.<ListView>findViewById(R.id.partition_list_view),
                R.id.partition_status_text_view).get(0).startsWith(tab.getString(text)));
    }

    @Test
    public void commandsShowInTheNextStatus() throws Exception {
        panel = StandInPanel.start("ACTIVE_100_BUS", "1234", 0);
        Steps.servers();
        Steps.signIn(Screens.EMAIL, "Senha123!");
        Screens.station("Casa", "ACTIVE_100_BUS", panel.port());
        android.app.Activity home = AppStart.start();
        assertTrue(Screens.password(home, "1234", () -> CommunicationManager.getInstance().isConnected()
                && !CommunicationManager.getInstance().getAlarmStation().getPartitions().isEmpty()));
        TabActivity tab = Screens.tab(home);

        tap(tab, R.id.arm_stay_button, panel, 3, R.string.armed_stay_buzzer);
        panel.setZoneStatus(1, 7); // a zone of the partition opens: it is not ready, and arming away is offered
        tap(tab, R.id.disarm_button, panel, 1, R.string.disarmed_buzzer);
        tap(tab, R.id.arm_away_button, panel, 2, R.string.armed_buzzer);
        tap(tab, R.id.disarm_button, panel, 1, R.string.disarmed_buzzer);

        ListView partitions = tab.findViewById(R.id.partition_list_view);
        partitions.getAdapter().getView(0, null, partitions).findViewById(R.id.zones_button).performClick();
        ZonesActivity zones = Steps.next(ZonesActivity.class);
        ListView zoneList = Steps.views(zones.getWindow().getDecorView(), ListView.class).get(0);
        zoneList.getAdapter().getView(1, null, zoneList).<CompoundButton>findViewById(R.id.zone_toggle).toggle();
        Steps.until(() -> panel.bypassedZones().equals(Collections.singletonList(2))
                && Screens.column(zoneList, R.id.zone_status).get(1).equals(zones.getString(R.string.zone_status_inibida)));
        zones.onBackPressed();

        tab.<TabHost>findViewById(R.id.tabhost).setCurrentTabByTag("Pgms");
        Steps.until(() -> tab.findViewById(R.id.lv_pgm_fragment_pgm) != null, 2000);
        for (boolean on : new boolean[]{true, false}) {
            ListView pgms = tab.findViewById(R.id.lv_pgm_fragment_pgm);
            pgms.getAdapter().getView(0, null, pgms).<CompoundButton>findViewById(R.id.pgm_toggle).toggle();
            Steps.until(() -> panel.pgmOn(1) == on
                    && CommunicationManager.getInstance().getAlarmStation().findPgmByCode(br.com.brisaro.am.iot.domain.AlarmSource.PGM_1).isActive() == on);
        }

        // Back home, disconnected from the card and connected again: the stored programming is current, and the partitions are listed again.
        tab.onBackPressed();
        home = Steps.next(MyPlacesActivity.class);
        Steps.views(home.getWindow().getDecorView(), RecyclerView.class).get(0).getChildAt(0)
                .findViewById(R.id.b_am_my_places_alarm_station_disconnect_button).performClick();
        Steps.until(() -> !CommunicationManager.getInstance().isConnected() && panel.links() == 0);
        assertTrue(Screens.password(home, "1234", () -> CommunicationManager.getInstance().isConnected()));
        TabActivity again = Screens.tab(home);
        tap(again, R.id.arm_away_button, panel, 2, R.string.armed_buzzer); // zone 1 is still open
        tap(again, R.id.disarm_button, panel, 1, R.string.disarmed_buzzer);
    }
}
