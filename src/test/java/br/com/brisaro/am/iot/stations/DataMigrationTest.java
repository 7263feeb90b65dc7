/*
 * Checks that a station stored only on the phone is sent to the account when a pending migration
 * is completed on screen. The test stores one local station, syncs it to the account and sets the
 * pending-migration flag. It then goes from the home screen to the welcome screen and on to the
 * migration screen. There it checks all stations, finishes, and waits until the cloud lists the
 * station's name among the account's legacy names.
 */
package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.MigrationWelcomeActivity;
import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel;
import br.com.brisaro.am.iot.cloud.mvp.datamigration.DataMigrationActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.data.result.AlarmStationRepository;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import stubs.cloud.StandInCloud;

/** A pending migration: the welcome screen, then the migration screen sends the phone's stations to the account. */
@RunWith(RobolectricTestRunner.class)
public class DataMigrationTest {

    @Before
    public void up() throws Exception {
        Steps.servers();
        Steps.cloud();
    }

    @After
    public void down() throws Exception {
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void migratesTheLocalStations() throws Exception {
        Steps.signIn("ana@example.com", "Senha123!");
        AlarmStation station = new AlarmStation();
        station.setAccountEmail("ana@example.com");
        station.setPlaceName("Sítio");
        station.setHost("127.0.0.1");
        station.setPort(9009);
        station.setModel(DeviceModel.ACTIVE_20_ULTRA);
        // A random UUID keeps this station distinct from any other.
        station.setAlarmUUID(UUID.randomUUID().toString());
        DatabaseHelper.getInstance().getAlarmStationDao().create(station);
        // Synced with the account, so the home screen's refresh keeps it.
        new AlarmStationRepository().createAlarmStation(AlarmStationDynamodbModel.fromAlarmStation(station));
        // With this flag set, opening the home screen leads on to the migration welcome screen.
        PreferencesManager.setPendingMigrationListNotEmpty(JCAMApplication.getAppContext(), true);

        Steps.home();
        Steps.next(MigrationWelcomeActivity.class).findViewById(R.id.bt_ok).performClick();
        DataMigrationActivity migration = Steps.next(DataMigrationActivity.class);
        // Selects every listed station through the screen's check-all menu item.
        migration.onOptionsItemSelected(new RoboMenuItem(R.id.menu_check_all));
        migration.findViewById(R.id.btn_finish_migration).performClick();
        Steps.until(() -> !StandInCloud.legacyNames("ana@example.com").isEmpty());
        // Exactly one name, that of the local station, must reach the account.
        assertEquals(Collections.singletonList("Sítio"), StandInCloud.legacyNames("ana@example.com"));
    }
}
