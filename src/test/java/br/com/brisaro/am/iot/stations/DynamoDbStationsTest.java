/*
 * Adds a local station on the model and form screens and checks that it lands in the
 * alarm_stations table. It then empties the phone's station table and triggers the home list's
 * refresh to check that the station is read back. The refresh is started by calling the swipe
 * layout's listener, taken from its private field, since no swipe gesture is performed.
 */
package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.Spinner;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.ActiveLineActivity;
import br.com.brisaro.am.iot.cloud.mvp.selectmodel.SelectAlarmStationModelActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import stubs.cloud.StandInDynamoDb;

/** A local station added on the form goes to the account's DynamoDB table; a phone without it reads it back on refresh. */
@RunWith(RobolectricTestRunner.class)
public class DynamoDbStationsTest {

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
    public void writesAndReadsBack() throws Exception {
        Steps.signIn("ana@example.com", "Senha123!");
        Activity home = Steps.home();

        // The model spinner's position 3, once confirmed, leads to the local station form.
        SelectAlarmStationModelActivity select = Robolectric.buildActivity(SelectAlarmStationModelActivity.class).setup().get();
        ((Spinner) select.findViewById(R.id.sp_select_alarm_station_model)).setSelection(3);
        Steps.until(() -> true);
        select.findViewById(R.id.bt_select_alarm_station_model_confirm).performClick();
        ActiveLineActivity add = Steps.next(ActiveLineActivity.class);
        ((EditText) add.findViewById(R.id.et_new_alarm_station_name)).setText("Casa de campo");
        ((EditText) add.findViewById(R.id.et_new_alarm_station_address)).setText("127.0.0.1");
        ((EditText) add.findViewById(R.id.et_new_alarm_station_port)).setText("9009");
        add.findViewById(R.id.bt_new_alarm_station_confirm).performClick();
        // Waits for exactly one item in the table, the one the form wrote.
        Steps.until(() -> StandInDynamoDb.items("alarm_stations").size() == 1);
        assertTrue(StandInDynamoDb.items("alarm_stations").get(0).toString().contains("Casa de campo"));

        // Another phone of the account: nothing stored locally until the list is refreshed.
        DatabaseHelper.getInstance().getAlarmStationDao().delete(DatabaseHelper.getInstance().getAlarmStationDao().queryForAll());
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeHomeFragment);
        // mListener is the layout's private refresh listener, and calling it runs what a pull
        // would start.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Steps.until(() -> Steps.shown(home).contains("Casa de campo"));
        // The port typed on the form comes back from the table as the number 9009.
        assertEquals(9009, DatabaseHelper.getInstance().getAlarmStationDao().queryForAll().get(0).getPort());
    }
}
