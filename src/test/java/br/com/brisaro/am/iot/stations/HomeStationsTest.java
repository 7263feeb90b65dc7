package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.data.result.AlarmStationRepository;
import stubs.cloud.StandInDynamoDb;

/** The home screen lists the account's stations (not another account's cloud stations), a pull to refresh brings in those the account holds in DynamoDB, and a card's menu removes one. */
@RunWith(RobolectricTestRunner.class)
public class HomeStationsTest {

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
    public void refreshListsAndRemoves() throws Exception {
        Steps.signIn("ana@example.com", "Senha123!");
        // A cloud station that another account of this phone added.
        ActiveCloud other = new ActiveCloud();
        other.setAccountEmail("bia@example.com");
        other.setSerialNumber("990000009");
        other.setName("Loja da Bia");
        other.setKp(new byte[0]);
        DatabaseHelper.getInstance().getActiveCloudDao().create(other);
        Activity home = Steps.home();
        assertFalse(AppStart.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Casa da praia"));

        // Another phone of the account saved a station.
        AlarmStationDynamodbModel model = new AlarmStationDynamodbModel();
        model.setUserId(CognitoAuthManager.getInstance().getOrCacheIdentityId());
        model.setAlarmUUID(UUID.randomUUID().toString());
        model.setPlaceName("Casa da praia");
        model.setAccountEmail("ana@example.com");
        model.setHost("127.0.0.1");
        model.setPort(9009);
        new AlarmStationRepository().createAlarmStation(model);

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeHomeFragment);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Steps.until(() -> AppStart.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Casa da praia"));
        assertFalse(swipe.isRefreshing());
        assertFalse(AppStart.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Loja da Bia"));

        // Removed from its card's menu: gone from the list and from the account's table.
        home.findViewById(R.id.ib_am_my_places_alarm_station_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        Steps.until(() -> ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog_delete_station") != null);
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog_delete_station");
        confirm.getDialog().findViewById(R.id.bt_delete_station_dialog).performClick();
        Steps.until(() -> StandInDynamoDb.items("alarm_stations").isEmpty());
        Steps.until(() -> !AppStart.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Casa da praia"));
    }
}
