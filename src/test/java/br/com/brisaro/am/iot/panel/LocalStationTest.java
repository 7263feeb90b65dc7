/*
 * Signs in, picks a model on the model screen and fills the form, checking that invalid name,
 * address and port values disable saving and mark the fields. It then saves a valid station and
 * reads it back from SQLite for the signed-in e-mail. Edit and delete both go through the home
 * card's overflow menu: cardMenu lays out the list, resets the popup throttle, opens the popup and
 * calls its listener directly. A separate test feeds digits one by one through RangeInputFilter.
 */
package br.com.brisaro.am.iot.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.ActiveLineActivity;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.cloud.mvp.selectmodel.SelectAlarmStationModelActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.filter.RangeInputFilter;

/** A local station is added (invalid fields refused), edited and deleted from the screens, and kept in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class LocalStationTest {
    /**
     * The same address is used to sign in and to query the stored stations, so both refer to one
     * account.
     */
    private static final String EMAIL = "ana@example.com";

    @After
    public void stop() {
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    /**
     * Lists the stations stored for EMAIL. SQLException becomes an AssertionError, so the list can
     * be read inside polling lambdas.
     */
    private static List<AlarmStation> stored() {
        try {
            return DatabaseHelper.getInstance().getAlarmStationDao().getAllByEmail(EMAIL);
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText(text);
    }

    /** Opens the card's overflow menu on the home screen and picks the item. */
    private static void cardMenu(Activity home, int item) throws Exception {
        RecyclerView list = Steps.views(home.getWindow().getDecorView(), RecyclerView.class).get(0);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its child cards,
        // which would otherwise not exist in the test.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Steps.until(() -> list.getChildCount() > 0, 5000);
        // The card drops a tap within 500 ms of the last popup; the clock starts again in each test, the static stays.
        java.lang.reflect.Field last = br.com.brisaro.am.iot.renderer.AlarmStationRenderer.class.getDeclaredField("lastPopupTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE is far in the past but leaves room for a subtraction such as now
        // minus last. With Long.MIN_VALUE itself, that subtraction would wrap around for any
        // positive now.
        last.setLong(null, Long.MIN_VALUE / 2);
        list.getChildAt(0).findViewById(R.id.ib_am_my_places_alarm_station_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is not really shown, so the item is delivered by calling the menu's click
        // listener through the shadow.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        Steps.until(() -> true, 100);
    }

    @Test
    public void addEditDelete() throws Exception {
        Steps.servers();
        Steps.signIn(EMAIL, "Senha123!");
        Activity home = AppStart.start();
        // A signed-in start lands on the home list, the screen the later edit and delete steps
        // open again.
        assertEquals(MyPlacesActivity.class, home.getClass());

        // Model screen: Active 100 Bus, direct connection, confirm opens the form.
        SelectAlarmStationModelActivity select = Steps.open(SelectAlarmStationModelActivity.class, new Intent());
        ((Spinner) select.findViewById(R.id.sp_select_alarm_station_model)).setSelection(3);
        Steps.until(() -> true, 100);
        select.findViewById(R.id.bt_select_alarm_station_model_confirm).performClick();
        Intent form = shadowOf(select).getNextStartedActivity();
        assertEquals(ActiveLineActivity.class.getName(), form.getComponent().getClassName());
        ActiveLineActivity add = Steps.open(ActiveLineActivity.class, form);

        View save = add.findViewById(R.id.bt_new_alarm_station_confirm);
        type(add, R.id.et_new_alarm_station_name, "");
        // 300 is above the 255 an IPv4 octet allows, and 70000 is above the 65535 port limit, so
        // both fields get errors and save stays disabled alongside the empty name.
        type(add, R.id.et_new_alarm_station_address, "300.1.2.3");
        type(add, R.id.et_new_alarm_station_port, "70000");
        assertFalse(save.isEnabled());
        assertNotNull(((EditText) add.findViewById(R.id.et_new_alarm_station_address)).getError());
        assertNotNull(((EditText) add.findViewById(R.id.et_new_alarm_station_port)).getError());

        type(add, R.id.et_new_alarm_station_name, "Casa");
        type(add, R.id.et_new_alarm_station_address, "127.0.0.1");
        type(add, R.id.et_new_alarm_station_port, "9009");
        assertTrue(save.isEnabled());
        save.performClick();
        // Saving is asynchronous, so the test waits until the single row is stored before reading
        // its fields.
        Steps.until(() -> stored().size() == 1);
        AlarmStation station = stored().get(0);
        assertEquals(DeviceModel.ACTIVE_100_BUS, station.getModel());
        assertEquals("127.0.0.1", station.getHost());
        assertEquals(9009, station.getPort());

        // Edit from the card's menu: the same form, filled, renames the station.
        home = Steps.open(MyPlacesActivity.class, new Intent());
        cardMenu(home, R.id.menu_edit);
        // The edit item starts the form with the stored station, which is why the name field comes
        // back filled with "Casa".
        ActiveLineActivity edit = Steps.open(ActiveLineActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Casa", ((EditText) edit.findViewById(R.id.et_new_alarm_station_name)).getText().toString());
        type(edit, R.id.et_new_alarm_station_name, "Loja");
        edit.findViewById(R.id.bt_new_alarm_station_confirm).performClick();
        Steps.until(() -> "Loja".equals(stored().get(0).getPlaceName()));

        // Delete from the card's menu, confirmed in the dialog.
        home = Steps.open(MyPlacesActivity.class, new Intent());
        cardMenu(home, R.id.menu_delete);
        // The delete confirmation is found by its fragment tag, and its own button confirms the
        // deletion.
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                ((MyPlacesActivity) home).getSupportFragmentManager().findFragmentByTag("dialog_delete_station");
        dialog.getDialog().findViewById(R.id.bt_delete_station_dialog).performClick();
        Steps.until(() -> stored().isEmpty());
    }

    /** A range whose lower bound has several digits takes a value typed digit by digit. */
    @Test
    public void rangeFieldTakesAValueTypedDigitByDigit() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new RangeInputFilter("100", "999")});
        // Trace: "1" and "15" are kept while they can still grow into the range, "150" lies
        // between 100 and 999, and "1507" would exceed 999, so the 7 is refused and the text stays
        // "150".
        for (String digit : new String[]{"1", "5", "0", "7"}) field.append(digit);
        assertEquals("150", field.getText().toString());
    }
}
