package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import stubs.cloud.StandInCloud;

/**
 * The app asks the cloud for its version (v2/app_info) where the code does it: when a cloud station's screen opens
 * (ActiveCloudFragment); the sign-in screen leaves showUpdateDialog empty. A newer major version shows SoftwareUpdateDialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Steps.RealTabHost.class, Steps.RealTabSpec.class})
public class VersionCheckTest {

    @Before
    public void up() throws Exception {
        Steps.servers();
        Steps.cloud();
    }

    @After
    public void down() throws Exception {
        StandInCloud.appVersion = "1.0.0";
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void newerServerVersionAsksForUpdate() throws Exception {
        // A major version above the app's own is what makes the station screen ask for an update.
        StandInCloud.appVersion = "2.0.0";
        StandInCloud.addPanel("990000004");
        StandInCloud.link("990000004", "ana@example.com", StandInCloud.ADMIN_ROLE);
        StandInCloud.name("990000004", "Galpão");
        Steps.signIn("ana@example.com", "Senha123!");
        ActiveCloud card = new ActiveCloud();
        card.setAccountEmail("ana@example.com");
        card.setSerialNumber("990000004");
        card.setName("Galpão");
        DatabaseHelper.getInstance().getActiveCloudDao().create(card);
        Activity home = Steps.home();
        Steps.until(() -> Steps.shown(home).contains("Galpão"));

        home.findViewById(R.id.b_am_my_places_active_cloud_connect_button).performClick();
        ActiveCloudActivity station = Steps.next(ActiveCloudActivity.class);
        // The dialog is added asynchronously under its tag, so the test waits for it before
        // reading the screen's text.
        Steps.until(() -> station.getSupportFragmentManager().findFragmentByTag("software_update_dialog") != null);
        assertTrue(Steps.shown(station).contains(station.getString(R.string.app_version_major_changes)));
    }
}
