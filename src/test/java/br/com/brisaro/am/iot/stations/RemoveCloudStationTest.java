package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.removecard.DeleteCardDialog;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import stubs.cloud.StandInCloud;

/** Remove a cloud station from its card's menu: the cloud unlinks the account and the card goes. */
@RunWith(RobolectricTestRunner.class)
public class RemoveCloudStationTest {

    @Before
    public void up() throws Exception {
        // Both helpers run before every test, servers first; the teardown undoes them in reverse.
        Steps.servers();
        Steps.cloud();
    }

    @After
    public void down() throws Exception {
        // Stopping the global Koin context first lets the next test's application start Koin again
        // in the same JVM instead of finding one already running.
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void unlinksAndDropsTheCard() throws Exception {
        // The cloud side must already hold the panel, Ana's link to it and its name, because the
        // local card created below only mirrors them.
        StandInCloud.addPanel("990000003");
        StandInCloud.link("990000003", "ana@example.com", StandInCloud.ASSOCIATED_ROLE);
        StandInCloud.name("990000003", "Sítio");
        Steps.signIn("ana@example.com", "Senha123!");
        ActiveCloud card = new ActiveCloud();
        card.setAccountEmail("ana@example.com");
        card.setSerialNumber("990000003");
        card.setName("Sítio");
        card.setKp(new byte[0]);
        DatabaseHelper.getInstance().getActiveCloudDao().create(card);
        Activity home = Steps.home();
        // The overflow button is clicked only once the card's name is on screen, so the card's
        // views exist when it is looked up.
        Steps.until(() -> Steps.shown(home).contains("Sítio"));

        home.findViewById(R.id.ib_am_my_places_active_cloud_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The overflow click shows a PopupMenu; its listener is called directly with the delete
        // item, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        // Showing a DialogFragment commits asynchronously, so the lookup waits until the fragment
        // is attached under its tag.
        Steps.until(() -> ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog_delete_station") != null);
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog_delete_station");
        confirm.getDialog().findViewById(R.id.bt_delete_station_dialog).performClick();
        // Removal is confirmed in order: the cloud drops Ana's role, the name leaves the screen,
        // the local table is empty, and the dialog is gone.
        Steps.until(() -> StandInCloud.role("990000003", "ana@example.com") == null);
        Steps.until(() -> !Steps.shown(home).contains("Sítio"));
        assertTrue(DatabaseHelper.getInstance().getActiveCloudDao().queryForAll().isEmpty());
        assertNull(((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("dialog_delete_station"));
    }

    /** A confirmation rebuilt from saved state after the process died has no station to delete: it closes. */
    @Test
    public void confirmationRestoredAfterProcessDeathCloses() throws Exception {
        ActivityController<FragmentActivity> shown = Robolectric.buildActivity(FragmentActivity.class).setup();
        DeleteCardDialog.Companion.createForStation(new DeleteCardDialog.DeleteCallback() {
            public void hideLoading() {}
            public void showLoading(String message) {}
            public void showLoginRequired() {}
            public void onError(String message) {}
            public void onSuccess() {}
        }, new AlarmStation()).show(shown.get().getSupportFragmentManager(), "dialog_delete_station");
        // Idling the main looper runs the pending show transaction, so the dialog is in the
        // fragment manager before its state is saved.
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        // Pause, stop, save and destroy mimic the system killing the activity; the Bundle then
        // carries the fragment manager's state, dialog included.
        shown.pause().stop().saveInstanceState(saved).destroy();
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The framework recreates the dialog without its callback or station, so the dialog must
        // dismiss itself once the looper has run.
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("dialog_delete_station"));
    }
}
