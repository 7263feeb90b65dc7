/*
 * The first test starts a UDP discovery responder, sends the app's search to its port through
 * system properties, reports a connected Wi-Fi network and taps search on the model screen.
 * Robolectric only queues the service the tap starts, so the test finds the UDPService intent and
 * runs it by hand. It then drains the main looper until the search dialog lists the one reply,
 * selects it, confirms it and checks the form intent it produces. The second test broadcasts the
 * same selection from outside and checks that no form is started. startedScreen consumes the
 * shadow application's started-activity queue.
 */
package br.com.brisaro.am.iot.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.ActiveLineActivity;
import br.com.brisaro.am.iot.cloud.mvp.selectmodel.SelectAlarmStationModelActivity;
import br.com.brisaro.am.iot.dialog.SearchDialog;
import br.com.brisaro.am.iot.service.UDPService;
import br.com.brisaro.am.iot.utils.SearchAlarmStationResult;
import stubs.panel.DiscoveryResponder;

/** "Procurar centrais" on the model screen lists the panel that answers the UDP discovery. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    private DiscoveryResponder responder;

    @After
    public void stop() {
        if (responder != null) responder.stop();
        GlobalContextKt.stopKoin();
    }

    @Test
    public void searchListsTheRespondingPanel() throws Exception {
        // The advertised port 9443 is the value the assertions below expect, both in the result
        // and in the form's extras.
        responder = DiscoveryResponder.start(0, "ACTIVE_100_BUS", "2751463715", 9443);
        // Both properties are set before the search starts, so it sends to the responder's own
        // port rather than a fixed one.
        System.setProperty("security.discovery.port", String.valueOf(responder.port()));
        System.setProperty("security.discovery.localPort", "0");
        Context app = Steps.bind();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager reports a connected Wi-Fi network, the state the app
        // sees when it checks the network before searching.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SelectAlarmStationModelActivity screen = Steps.open(SelectAlarmStationModelActivity.class, new Intent());

        screen.findViewById(R.id.bt_select_alarm_station_search_alarm_stations).performClick();
        // Other services may be queued first and are skipped. If the queue empties first, started
        // is null and the loop throws, which fails the test.
        Intent started;
        do started = shadowOf((android.app.Application) app).getNextStartedService();
        while (!UDPService.class.getName().equals(started.getComponent().getClassName()));
        // Builds the IntentService from the captured intent and delivers one start command with
        // start id 1.
        Robolectric.buildIntentService(UDPService.class, started).create().startCommand(0, 1);

        // Idling the main looper runs the posted UI work, so the search dialog is attached before
        // it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // get() throws if no SearchDialog is attached, which fails the test there.
        SearchDialog dialog = (SearchDialog) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchDialog).findFirst().get();
        // Replies arrive asynchronously, so the list is polled until its adapter holds exactly one
        // result.
        Steps.until(() -> {
            ListView list = dialog.getDialog().findViewById(R.id.lv_search_results);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        SearchAlarmStationResult found = (SearchAlarmStationResult) ((ListView) dialog.getDialog().findViewById(R.id.lv_search_results)).getAdapter().getItem(0);
        // The responder runs on this machine, so the reply is seen from the loopback address.
        assertEquals("127.0.0.1", found.getIpDdns());
        assertEquals("9443", found.getPort());

        // Picking it and confirming opens the connection screen with its address.
        ListView list = dialog.getDialog().findViewById(R.id.lv_search_results);
        // Clicking the row selects it; OK then acts on that selection.
        list.getAdapter().getView(0, null, list).performClick();
        dialog.getDialog().findViewById(R.id.button_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = startedScreen(app, ActiveLineActivity.class);
        assertEquals("127.0.0.1", next.getStringExtra("ADDRESS"));
        assertEquals("9443", next.getStringExtra("PORT"));
    }

    /** The same selection broadcast by another app on the device is not taken by the model screen. */
    @Test
    public void selectionFromAnotherAppIsIgnored() {
        Context app = Steps.bind();
        Steps.open(SelectAlarmStationModelActivity.class, new Intent());
        // The broadcast goes out from the app context without any package or permission
        // restriction, just as one from another app would be seen.
        app.sendBroadcast(new Intent("br.com.brisaro.am.iot.SELECT_SEARCH_ALARM_STATION")
                .putExtra("SELECTED_ALARMSTATION_MODEL", "Active 100 Bus")
                .putExtra("SELECTED_ALARMSTATION_IP_DDNS", "192.0.2.7")
                .putExtra("SELECTED_ALARMSTATION_PORT", "9443")
                .putExtra("SELECTED_ALARMSTATION_SERIAL_NUMBER", "")
                .putExtra("SELECTED_ALARMSTATION_CONNECTION_MODE", "direct"));
        // The looper is drained so any receiver would already have run before the queue is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(startedScreen(app, ActiveLineActivity.class));
    }

    /** The next screen of that type the app started, or null. */
    private static Intent startedScreen(Context app, Class<?> type) {
        // Each call removes intents from the shadow queue, including the ones that do not match,
        // so a later call will not see them again.
        for (Intent i; (i = shadowOf((android.app.Application) app).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }
}
