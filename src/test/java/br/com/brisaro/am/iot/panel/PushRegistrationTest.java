package br.com.brisaro.am.iot.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import br.com.brisaro.am.iot.firebase.messaging.ActiveIoTMessagingService;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;
import stubs.cognito.CognitoServer;
import stubs.panel.StandInPanel;

/** Once the programming is read the app registers its push topic with the panel (W frames); the card's disconnect button ends the link. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private StandInPanel panel;

    @After
    public void stop() {
        CommunicationManager.getInstance().disconnect();
        if (panel != null) panel.stop();
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void registersThePushTopicThenDisconnects() throws Exception {
        panel = StandInPanel.start("ACTIVE_100_BUS", "1234", 0);
        Steps.servers();
        Steps.signIn(Screens.EMAIL, "Senha123!");
        Screens.station("Casa", "ACTIVE_100_BUS", panel.port());
        // The push host handed the app its token on an earlier start: FcmManager reads it when its class loads.
        org.robolectric.Robolectric.buildService(ActiveIoTMessagingService.class).create().get().onNewToken("token-1");
        java.lang.reflect.Field enabled = FcmManager.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(FcmManager.getInstance(), true);
        Activity home = AppStart.start();
        // The topic: "#topic#", the account's Cognito user name (its id in the pool) and its e-mail as topics allow it.
        assertTrue(Screens.password(home, "1234", () -> panel.registrationId().equals("#topic#"
                + CognitoServer.attribute(Screens.EMAIL, "sub") + "ana%example.com")));

        RecyclerView list = Steps.views(home.getWindow().getDecorView(), RecyclerView.class).get(0);
        list.getChildAt(0).findViewById(R.id.b_am_my_places_alarm_station_disconnect_button).performClick();
        assertTrue(Steps.until(() -> !CommunicationManager.getInstance().isConnected() && panel.links() == 0, 5000));
        assertEquals(View.VISIBLE, Steps.views(home.getWindow().getDecorView(), RecyclerView.class).get(0).getChildAt(0)
                .findViewById(R.id.b_am_my_places_alarm_station_connect_button).getVisibility());
    }

    /** An ECR 18 registers its topic in one short packet, whose place name field takes the first 24 characters of a long name. */
    @Test
    public void registersWithALongPlaceName() throws Exception {
        panel = StandInPanel.start("ECR_18_CLOUD", "1234", 0);
        Steps.servers();
        Steps.signIn(Screens.EMAIL, "Senha123!");
        Screens.station("Casa de praia da familia Souza na Rua das Laranjeiras, numero 1234, Ubatuba, Sao Paulo", "ECR_18_CLOUD", panel.port());
        Activity home = AppStart.start();
        // The "connected" toast follows the registration: waiting for it keeps it from landing in the next test.
        assertTrue(Screens.password(home, "1234", () -> ShadowToast.getTextOfLatestToast() != null && panel.registrationId().equals("#topic#"
                + CognitoServer.attribute(Screens.EMAIL, "sub") + "ana%example.com")));
    }
}
