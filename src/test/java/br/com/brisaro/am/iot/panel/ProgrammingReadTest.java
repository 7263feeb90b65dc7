package br.com.brisaro.am.iot.panel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.AlarmStationUser;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.domain.Zone;
import stubs.panel.StandInPanel;

/** After connecting, the panel's programming is read: its partitions, zones, PGMs and (SmartCloud 18) users are stored. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ProgrammingReadTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> models() {
        // The "{0}" name pattern puts this model string into each case's name.
        return Arrays.asList(new Object[][]{{"ACTIVE_20_ULTRA"}, {"ACTIVE_32_DUO"}, {"ACTIVE_20_BUS"},
                {"ACTIVE_100_BUS"}, {"IOT_SMART_CLOUD_18"}, {"ECR_18_CLOUD"}, {"ACTIVE_20_ETHERNET"}});
    }

    private final String model;
    private StandInPanel panel;

    public ProgrammingReadTest(String model) {
        this.model = model;
    }

    @After
    public void stop() {
        CommunicationManager.getInstance().disconnect();
        if (panel != null) panel.stop();
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    /**
     * Returns the names of the rows of the given type whose alarm_station_id equals the station's
     * code. An empty list means nothing has been stored for it yet.
     */
    private static <T> List<String> names(Class<T> type, AlarmStation station, Function<T, String> name) {
        try {
            return DatabaseHelper.getInstance().getDao(type).queryForEq("alarm_station_id", station.getCode())
                    .stream().map(name).collect(Collectors.toList());
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void programmingLandsInTheDatabase() throws Exception {
        // The panel is started with the run's model, so it answers as that model does.
        panel = StandInPanel.start(model, "1234", 0);
        Steps.servers();
        Steps.signIn(Screens.EMAIL, "Senha123!");
        // The app knows an Active 20 Ethernet panel (0xA3) as an Active 20 station: that is the model the form stores.
        AlarmStation station = Screens.station("Casa", model.equals("ACTIVE_20_ETHERNET") ? "ACTIVE_20_ULTRA" : model, panel.port());
        Activity home = AppStart.start();
        boolean named = !model.equals("ECR_18_CLOUD"); // ECR's programming is a fixed table in the app
        // The "connected" toast is posted after the read: waiting for it keeps it from landing in the next case.
        assertTrue(Screens.password(home, "1234", () -> ShadowToast.getTextOfLatestToast() != null
                && !names(Partition.class, station, Partition::getName).isEmpty()
                        && (named ? names(Zone.class, station, Zone::getName).contains("Zona 1") : !names(Zone.class, station, Zone::getName).isEmpty())
                        && (!named || names(Pgm.class, station, Pgm::getName).contains("Portao"))
                        && (!model.equals("IOT_SMART_CLOUD_18") || names(AlarmStationUser.class, station, AlarmStationUser::getName).contains("Maria"))));
    }
}
