package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.permission.AlarmPermission;
import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.editchilduser.EditAssociatedUserActivity;
import br.com.brisaro.am.iot.cloud.mvp.users.AlarmStationUsersActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import stubs.cloud.StandInCloud;

/** A second account adds the admin's station by its serial; the admin finds her on the users screen, lets her arm and removes her. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Steps.RealTabHost.class, Steps.RealTabSpec.class})
public class ShareStationTest {

    // The serial and two account emails are shared by the cloud setup, the sign-ins and the role
    // checks.
    private static final String SERIAL = "990000005", ANA = "ana@example.com", BIA = "bia@example.com";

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

    private static boolean lists(View v, String text) {
        // This matches any text collected from v's view tree that contains the given text, so
        // "Casa" also matches a longer label that includes it.
        return AppStart.texts(v, new ArrayList<>()).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void aUserJoinsAndTheAdminSetsAndRemovesHer() throws Exception {
        StandInCloud.addPanel(SERIAL);
        StandInCloud.link(SERIAL, ANA, StandInCloud.ADMIN_ROLE);
        StandInCloud.name(SERIAL, "Casa");

        // Bia adds the station by its serial; she joins with no permissions.
        Steps.signIn(BIA, "Senha123!");
        FragmentActivity select = AddCloudStationTest.open(Steps.home());
        AddCloudStationTest.scan(select, "SN " + SERIAL);
        Steps.until(() -> AddCloudStationTest.dialogTexts(select).contains(SERIAL));
        AddCloudStationTest.dialog(select, "dialog_login").getDialog().findViewById(R.id.bt_confirm_card_creation).performClick();
        // A role of 0 is taken here as joined with no permissions; null would mean Bia is not
        // linked at all.
        Steps.until(() -> Integer.valueOf(0).equals(StandInCloud.role(SERIAL, BIA)));

        // Ana, the admin, opens the users screen from her station's menu on her own phone.
        DatabaseHelper.getInstance().getActiveCloudDao().delete(DatabaseHelper.getInstance().getActiveCloudDao().queryForAll());
        // Activities started during Bia's flow are cleared, so the next started activity looked up
        // below comes from Ana's clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Steps.signIn(ANA, "Senha123!");
        ActiveCloud card = new ActiveCloud();
        card.setAccountEmail(ANA);
        card.setSerialNumber(SERIAL);
        card.setName("Casa");
        card.setisAdminUser(true);
        DatabaseHelper.getInstance().getActiveCloudDao().create(card);
        Activity home = Steps.home();
        Steps.until(() -> lists(home.getWindow().getDecorView(), "Casa"));
        home.findViewById(R.id.b_am_my_places_active_cloud_connect_button).performClick();
        ActiveCloudActivity station = Steps.next(ActiveCloudActivity.class);
        shadowOf(station).clickMenuItem(R.id.action_menu_overflow_active_cloud);
        // Robolectric does not launch started activities itself, so the users screen is built from
        // the intent the station screen started and taken through setup.
        ActivityController<AlarmStationUsersActivity> usersScreen = Robolectric.buildActivity(AlarmStationUsersActivity.class,
                shadowOf(station).getNextStartedActivity()).setup();
        // The list is taken as the first child of the content view.
        ListView list = (ListView) ((ViewGroup) usersScreen.get().findViewById(android.R.id.content)).getChildAt(0);
        Steps.until(() -> lists(list, BIA));

        // She opens Bia and lets her arm.
        list.performItemClick(null, 1, 0);
        EditAssociatedUserActivity edit = Steps.next(EditAssociatedUserActivity.class);
        // Bia joined without permissions, so the arm switch must start unchecked.
        assertFalse(((CompoundButton) edit.findViewById(R.id.sw_am_edit_cloud_perm_arm)).isChecked());
        edit.findViewById(R.id.sw_am_edit_cloud_perm_arm).performClick();
        edit.findViewById(R.id.bt_am_edit_child_user_confirm).performClick();
        // After confirming, the cloud must store Bia's role as exactly the Arm permission's code.
        Steps.until(() -> Integer.valueOf(AlarmPermission.Arm.getCode()).equals(StandInCloud.role(SERIAL, BIA)));
        Steps.until(edit::isFinishing);

        // Back on the list, a long press removes her.
        usersScreen.pause().resume();
        Steps.until(() -> lists(list, BIA));
        // The long-click listener is called directly with no view, and the confirmation
        // AlertDialog's positive button carries out the removal.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.until(() -> StandInCloud.role(SERIAL, BIA) == null && !lists(list, BIA));
    }
}
