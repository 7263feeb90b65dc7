package br.com.brisaro.am.iot.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dialogs.passworddialog.PasswordDialogFragment;
import stubs.panel.StandInPanel;

/** Connecting from the station's card asks for the panel's password: a wrong one is refused with the code's message, the right one connects. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private StandInPanel panel;

    @After
    public void stop() {
        // Disconnecting comes before stopping the panel, so the app closes its own link while the
        // peer is still there.
        CommunicationManager.getInstance().disconnect();
        // The panel is still null if StandInPanel.start threw before assigning it.
        if (panel != null) panel.stop();
        // Stopping Koin clears the global container, so the next test's AppStart can start its
        // own.
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void wrongPasswordRefusedRightOneConnects() throws Exception {
        panel = StandInPanel.start("ACTIVE_100_BUS", "1234", 0);
        Steps.servers();
        Steps.signIn(Screens.EMAIL, "Senha123!");
        Screens.station("Casa", "ACTIVE_100_BUS", panel.port());
        Activity home = AppStart.start();

        // The text is read from resources, so the check follows the app's strings; startsWith
        // allows text after it in the toast.
        String refused = home.getString(R.string.alarm_station_communication_not_possible_invalid_password);
        // The latest toast is null until one has been shown, hence the null guard before
        // startsWith.
        assertTrue(Screens.password(home, "4321", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(refused)));
        assertTrue(Screens.password(home, "1234", () -> CommunicationManager.getInstance().isConnected()));
        // The name given at registration must come back on the connected station, which shows the
        // link is to the stored station.
        assertEquals("Casa", CommunicationManager.getInstance().getAlarmStation().getPlaceName());
    }
}
