package br.com.brisaro.am.iot.panel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.cloud.mvp.editchilduser.EditAssociatedUserActivity;
import br.com.brisaro.am.iot.cloud.mvp.users.AlarmStationUsersActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.domain.AlarmStationUser;
import stubs.panel.StandInPanel;

/** A SmartCloud 18 user, connected with her own code, opens the users screen from the station's menu and changes her code there: the panel stores the new code and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class UserCodeTest {
    private StandInPanel panel;

    @After
    public void stop() {
        CommunicationManager.getInstance().disconnect();
        if (panel != null) panel.stop();
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    /**
     * Returns null until the station's users have been read, which is why it is part of the
     * connection wait and not called before it.
     */
    private static AlarmStationUser maria() {
        for (AlarmStationUser user : CommunicationManager.getInstance().getAlarmStation().getUsers())
            if ("Maria".equals(user.getName())) return user;
        return null;
    }

    @Test
    public void userChangesHerCode() throws Exception {
        panel = StandInPanel.start("IOT_SMART_CLOUD_18", "1234", 0); // Maria's code in the panel's programming is 2580
        Steps.servers();
        Steps.signIn(Screens.EMAIL, "Senha123!");
        Screens.station("Casa", "IOT_SMART_CLOUD_18", panel.port());
        Activity home = AppStart.start();
        // The password typed is Maria's code, not the panel's own 1234; the wait also needs her
        // user to have been read.
        assertTrue(Screens.password(home, "2580", () -> CommunicationManager.getInstance().isConnected() && maria() != null));

        Toolbar toolbar = Screens.tab(home).findViewById(R.id.toolbar);
        // For this model the users item is visible, unlike the Active 100 Bus station.
        assertTrue(toolbar.getMenu().findItem(R.id.action_menu_overflow_active_cloud).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_menu_overflow_active_cloud, 0);
        AlarmStationUsersActivity users = Steps.next(AlarmStationUsersActivity.class);
        ListView list = Steps.views(users.getWindow().getDecorView(), ListView.class).get(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if ("Maria".equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        EditAssociatedUserActivity edit = Steps.next(EditAssociatedUserActivity.class);
        edit.<EditText>findViewById(R.id.et_am_edit_child_user_pass).setText("1357");
        edit.findViewById(R.id.bt_am_edit_child_user_confirm).performClick();

        // The new code 1357 must reach the panel as the two bytes 0x13 and 0x57, two digits to a
        // byte, and the station's copy of her user must read 1357 too.
        assertTrue(Steps.until(() -> panel.memory()[521] == 0x13 && panel.memory()[522] == 0x57
                && "1357".equals(maria().getPass()) && edit.isFinishing(), 15000));
    }
}
