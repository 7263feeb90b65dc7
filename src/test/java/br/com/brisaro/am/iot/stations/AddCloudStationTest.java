/*
 * Covers adding a cloud-linked alarm station through the home screen's add flow. open prepares a
 * back camera and camera permissions, taps the add button, and picks the model and connection mode
 * on the selection screen. scan drives the QR reader: it builds the reader from the intent the
 * selection screen started, feeds it a code and passes its result back. The tests watch the
 * dialogs over the selection screen through dialogTexts, and they use StandInCloud to set up
 * panels and read back the roles it records. An unknown serial must raise the not-found dialog and
 * must not open the local station form.
 */
package br.com.brisaro.am.iot.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.ActiveLineActivity;
import br.com.brisaro.am.iot.activity.MyPlacesActivity;
import br.com.brisaro.am.iot.cloud.mvp.qrcode.CheckSerialActivity;
import stubs.cloud.StandInCloud;

/** Add a cloud station from the home screen: model, QR code with the serial, the confirmation dialog; an unknown serial is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddCloudStationTest {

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

    /** Opens the model screen from the home screen's add button and picks the cloud model and mode. */
    static FragmentActivity open(Activity home) throws Exception {
        // The phone's back camera, which the QR reader opens.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered as camera 0 so the reader finds a back-facing camera to open.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Granting these up front lets the permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.btnFloatingActionAddPlace).performClick();
        FragmentActivity select = Steps.next(FragmentActivity.class);
        ((Spinner) select.findViewById(R.id.sp_select_alarm_station_model)).setSelection(6);
        Steps.until(() -> true);
        ((Spinner) select.findViewById(R.id.sp_select_alarm_station_connection_mode)).setSelection(1);
        Steps.until(() -> true);
        return select;
    }

    /** Taps the QR code button; the reader reads the code and hands the serial back. */
    static void scan(FragmentActivity select, String qr) throws Exception {
        select.findViewById(R.id.rl_qrcode_button).performClick();
        // The QR button starts the reader for a result, and its intent is taken from the
        // started-activity queue.
        Intent scan = shadowOf(select).getNextStartedActivityForResult().intent;
        // The reader is built from that same intent so it gets the extras the selection screen put
        // in.
        CheckSerialActivity reader = Robolectric.buildActivity(CheckSerialActivity.class, scan).setup().get();
        // The code text is handed in directly, with no corner points.
        reader.onQRCodeRead(qr, new PointF[0]);
        // Delivers the reader's result code and intent to the selection screen as if the reader
        // had returned.
        shadowOf(select).receiveResult(scan, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Returns null when no fragment has that tag; the cast fails if the tagged fragment is not
        // a DialogFragment.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The texts of the dialogs shown over the activity. */
    static List<String> dialogTexts(FragmentActivity activity) {
        List<String> out = new ArrayList<>();
        // Dialogs that are not yet created or not showing are skipped, so only text on screen is
        // collected.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
                AppStart.texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void addsAStationByItsSerial() throws Exception {
        // 990000001 is known to the cloud and bob is its admin, so ana's request needs his
        // acceptance.
        StandInCloud.addPanel("990000001");
        StandInCloud.link("990000001", "bob@example.com", StandInCloud.ADMIN_ROLE);
        Steps.signIn("ana@example.com", "Senha123!");
        FragmentActivity select = open(Steps.home());

        scan(select, "SN 990000777");
        // An unknown serial must bring up the not-found dialog before a known one is tried on the
        // same screen.
        Steps.until(() -> dialogTexts(select).contains("Central não encontrada"));

        scan(select, "SN 990000001");
        Steps.until(() -> dialogTexts(select).contains("990000001"));
        // Confirms the request from the dialog tagged dialog_login.
        dialog(select, "dialog_login").getDialog().findViewById(R.id.bt_confirm_card_creation).performClick();
        // Waits until the cloud records any role for ana before asserting its value.
        Steps.until(() -> StandInCloud.role("990000001", "ana@example.com") != null);
        // The admin has not accepted her yet.
        assertEquals(Integer.valueOf(0), StandInCloud.role("990000001", "ana@example.com"));
        // The selection screen finishes and the home screen opens with the new serial on it.
        Steps.until(() -> select.isFinishing());
        Activity home = Steps.next(MyPlacesActivity.class);
        Steps.until(() -> Steps.shown(home).contains("990000001"));
    }

    /** A scanned cloud serial is checked with the cloud alone: the local station form does not open beside it. */
    @Test
    public void scannedCloudSerialOpensNoLocalForm() throws Exception {
        Steps.signIn("ana@example.com", "Senha123!");
        FragmentActivity select = open(Steps.home());
        scan(select, "SN 990000777");
        Steps.until(() -> dialogTexts(select).contains("Central não encontrada"));
        // Drains every activity the app started, and none of them may be the local station form.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNotEquals(ActiveLineActivity.class.getName(), i.getComponent().getClassName());
    }
}
