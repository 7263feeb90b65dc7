/*
 * Edits a cloud station from its home card and checks that the new name and photo reach both the
 * cloud and the phone's stored card. The test sets up the panel in StandInCloud with ana as admin
 * and a matching local ActiveCloud card. It then opens the card's overflow menu and picks edit,
 * which opens CreateAccountActivity. A camera app is registered so the image-capture intent
 * resolves, and the photo result is fed back by hand before the name is changed and confirmed.
 */
package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.mvp.createaccount.CreateAccountActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import stubs.cloud.StandInCloud;

/** Edit a cloud station from its card's menu: a new name and a photo go to the cloud and to the card. */
@RunWith(RobolectricTestRunner.class)
public class EditCloudStationTest {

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
    public void renamesAndSetsThePhoto() throws Exception {
        StandInCloud.addPanel("990000002");
        StandInCloud.link("990000002", "ana@example.com", StandInCloud.ADMIN_ROLE);
        StandInCloud.name("990000002", "Loja");
        Steps.signIn("ana@example.com", "Senha123!");
        ActiveCloud card = new ActiveCloud();
        card.setAccountEmail("ana@example.com");
        card.setSerialNumber("990000002");
        card.setName("Loja");
        // The card is stored as an admin's, matching the ADMIN_ROLE link set above.
        card.setisAdminUser(true);
        card.setKp(new byte[0]);
        DatabaseHelper.getInstance().getActiveCloudDao().create(card);
        Activity home = Steps.home();
        // Waits for the card to be on screen before its overflow button is tapped.
        Steps.until(() -> Steps.shown(home).contains("Loja"));

        home.findViewById(R.id.ib_am_my_places_active_cloud_overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Invokes the menu's listener with the edit item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_edit));
        CreateAccountActivity edit = Steps.next(CreateAccountActivity.class);

        // The phone's camera app takes the photo.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Without a resolvable activity for ACTION_IMAGE_CAPTURE, the capture intent would find no
        // handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        edit.pickImage(1);
        // A capture result carries its picture as a Bitmap in the data extra, and 8x8 pixels is
        // enough here.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Returns the photo as the result of the capture the edit screen started.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);

        ((EditText) edit.findViewById(R.id.et_new_alarm_station_name)).setText("Loja Centro");
        edit.findViewById(R.id.bt_new_alarm_station_confirm).performClick();
        // The cloud name changes first, then the screen finishes, and only after that is the
        // stored card read.
        Steps.until(() -> "Loja Centro".equals(StandInCloud.stationName("990000002")));
        Steps.until(() -> edit.isFinishing());
        ActiveCloud saved = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(card.getCode());
        assertEquals("Loja Centro", saved.getName());
        // The cloud keeps the image as Base64 text without line breaks, so the stored bytes are
        // encoded the same way to compare.
        assertEquals(StandInCloud.stationImage("990000002"), android.util.Base64.encodeToString(saved.getCardImage(), android.util.Base64.NO_WRAP));
    }
}
