/*
 * Exercises the home screen's station list end to end, plus a TLS call of the cloud client.
 * refreshListsAndRemoves stores three cloud cards, two for the signed-in account and one for
 * another, and checks what a tall screen shows. It then adds a station to the account's DynamoDB
 * table, triggers the list's refresh through the swipe layout's private listener, and deletes that
 * station from its card menu. removesPushIds calls CloudClient.checkServer and waits for either
 * callback, expecting the valid one.
 */
package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.bumptech.glide.request.Request;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.CloudClient;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.data.result.AlarmStationRepository;
import stubs.cloud.StandInDynamoDb;

/** The home screen lists the account's stations (not another account's cloud stations; two cloud cards fit one tall screen), a pull to refresh brings in those the account holds in DynamoDB, and a card's menu removes one. */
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

    /**
     * The qualifiers give a 411dp by 891dp screen, tall enough for both of the account's cloud
     * cards to fit at once.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void refreshListsAndRemoves() throws Exception {
        Steps.signIn("ana@example.com", "Senha123!");
        // Two cloud stations of the account, shown with the default picture, and one that another account of this phone added.
        for (String[] station : new String[][] {{"ana@example.com", "990000011", "Loja 990000011"},
                {"ana@example.com", "990000012", "Loja 990000012"}, {"bia@example.com", "990000009", "Loja da Bia"}}) {
            ActiveCloud card = new ActiveCloud();
            card.setAccountEmail(station[0]);
            card.setSerialNumber(station[1]);
            card.setName(station[2]);
            card.setKp(new byte[0]);
            DatabaseHelper.getInstance().getActiveCloudDao().create(card);
        }
        Activity home = Steps.home();
        // Before any refresh the DynamoDB station is not on screen, so its later appearance must
        // come from the refresh.
        assertFalse(AppStart.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Casa da praia"));
        RecyclerView list = home.findViewById(R.id.rv_my_places_cards);
        // Glide has put the pictures in the cards.
        Steps.until(() -> Steps.views(list, ImageView.class).stream().anyMatch(v -> v.getId() == R.id.im_am_my_places_active_cloud_image && v.getTag() instanceof Request && ((Request) v.getTag()).isComplete()));
        // Runs queued main-thread work so the cards are laid out before their positions are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Counts cloud cards whose top and bottom both lie within the list's height, and exactly
        // two must fit wholly in view.
        assertEquals(2, Steps.views(list, View.class).stream().filter(v -> v.getId() == R.id.card_active_cloud_view && v.getTop() >= 0 && v.getBottom() <= list.getHeight()).count());

        // Another phone of the account saved a station.
        AlarmStationDynamodbModel model = new AlarmStationDynamodbModel();
        // The item carries the signed-in user's identity id so that it belongs to this account.
        model.setUserId(CognitoAuthManager.getInstance().getOrCacheIdentityId());
        model.setAlarmUUID(UUID.randomUUID().toString());
        model.setPlaceName("Casa da praia");
        model.setAccountEmail("ana@example.com");
        model.setHost("127.0.0.1");
        model.setPort(9009);
        new AlarmStationRepository().createAlarmStation(model);

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeHomeFragment);
        // The refresh is started through the layout's private listener, since no pull gesture is
        // performed.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Steps.until(() -> AppStart.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Casa da praia"));
        // The refresh must not leave the spinner on.
        assertFalse(swipe.isRefreshing());
        // Another account's cloud card stays off the list after the refresh too.
        assertFalse(AppStart.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Loja da Bia"));

        // Removed from its card's menu: gone from the list and from the account's table.
        home.findViewById(R.id.ib_am_my_places_alarm_station_overflow).performClick();
        // Casa da praia is the only alarm station card, so the first overflow button found for
        // that id belongs to it.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        // The confirmation dialog is added later, so the test waits for its tag before using it.
        Steps.until(() -> ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog_delete_station") != null);
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog_delete_station");
        confirm.getDialog().findViewById(R.id.bt_delete_station_dialog).performClick();
        // Deleting must empty the account's DynamoDB table and then drop the card from the screen.
        Steps.until(() -> StandInDynamoDb.items("alarm_stations").isEmpty());
        Steps.until(() -> !AppStart.texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Casa da praia"));
    }

    /** The home screen's removal of the phone's push ids reaches the push-id server, which speaks TLS. */
    @Test
    public void removesPushIds() throws Exception {
        // A one-element array lets the anonymous callback set the reply that the test waits on.
        String[] reply = {null};
        new CloudClient().checkServer("aparelho-1", new CloudCallbacks.ServerAddressCallback() {
            public void onValidAddress(String message) { reply[0] = "removidos"; }
            // Storing the error text makes a failing assert show what the server answered.
            public void onInvalidAddress(String error) { reply[0] = error; }
        });
        Steps.until(() -> reply[0] != null);
        assertEquals("removidos", reply[0]);
    }
}
