/*
 * Tests run under Robolectric against a StandInPanel listening on a local port, and each one walks
 * the same path: start the panel, start the servers, sign in, store a station pointing at the
 * panel's port, start the app and connect with a password through Screens. They then read what the
 * station screen (TabActivity) and the screens it opens (ZonesActivity, FloorPlanActivity) show.
 * Two tests share floorPlanOfFirstPartition for that setup and then drive FloorPlanActivity
 * directly. The teardown undoes the shared state (connection, panel, Koin, Steps) so the next test
 * starts from nothing. colours reads the floor plan canvas's private fields by reflection.
 */
package br.com.brisaro.am.iot.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.FloorPlanActivity;
import br.com.brisaro.am.iot.activity.TabActivity;
import br.com.brisaro.am.iot.activity.ZonesActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.Zone;
import br.com.brisaro.am.iot.utils.Panel;
import stubs.panel.StandInPanel;

/** After connecting, the station's screen shows the panel's status: partitions, PGMs, problems, a partition's zones and its floor plan. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    /**
     * Set by each test once it starts its panel; stays null if a test fails before that, which is
     * why stop checks it.
     */
    private StandInPanel panel;

    @After
    public void stop() {
        // CommunicationManager is a process-wide singleton, so its connection would otherwise
        // carry into the next test; it is dropped before the panel it talks to is stopped.
        CommunicationManager.getInstance().disconnect();
        if (panel != null) panel.stop();
        // Koin keeps one global context, and the next app start would find it already started
        // unless it is stopped here.
        GlobalContextKt.stopKoin();
        Steps.stop();
    }

    @Test
    public void statusShowsOnTheStationScreens() throws Exception {
        panel = StandInPanel.start("ACTIVE_100_BUS", "1234", 0);
        panel.setZoneStatus(2, 7); // open
        panel.setProblems(0, 0x01); // Ethernet
        Steps.servers();
        Steps.signIn(Screens.EMAIL, "Senha123!");
        Screens.station("Casa", "ACTIVE_100_BUS", panel.port());
        Activity home = AppStart.start();
        // The wait also needs the problems to have been read, so the Problems tab checked further
        // down is not looked at while still empty.
        assertTrue(Screens.password(home, "1234", () -> CommunicationManager.getInstance().isConnected()
                && !CommunicationManager.getInstance().getAlarmStation().getProblems().isEmpty()));
        TabActivity tab = Screens.tab(home);
        // The app reads no users of this model: the station's menu offers no users screen.
        assertFalse(tab.<android.support.v7.widget.Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.action_menu_overflow_active_cloud).isVisible());

        ListView partitions = tab.findViewById(R.id.partition_list_view);
        assertEquals(Arrays.asList("Casa", "Loja"), Screens.column(partitions, R.id.partition_name_text_view));
        // Only the first partition's status is checked, and only its start, since the row's status
        // text may carry more after the disarmed wording.
        assertTrue(Screens.column(partitions, R.id.partition_status_text_view).get(0).startsWith(tab.getString(R.string.disarmed_buzzer)));

        tab.<android.widget.TabHost>findViewById(R.id.tabhost).setCurrentTabByTag("Pgms");
        // A tab's list is created when the tab is first shown, so the test waits up to 2 seconds
        // for it to exist before reading it.
        Steps.until(() -> tab.findViewById(R.id.lv_pgm_fragment_pgm) != null, 2000);
        assertEquals(Arrays.asList("Portao", "Luz"), Screens.column(tab.findViewById(R.id.lv_pgm_fragment_pgm), R.id.pgm_code));

        tab.<android.widget.TabHost>findViewById(R.id.tabhost).setCurrentTabByTag("Problems");
        Steps.until(() -> tab.findViewById(R.id.problems_list_view) != null, 2000);
        assertEquals(1, Screens.column(tab.findViewById(R.id.problems_list_view), R.id.problem_description).size());
        // The Problems tab's label carries the count in brackets, e.g. one problem gives the tab
        // title followed by " [1]".
        assertEquals(tab.getString(R.string.tab_problems) + " [1]", ((android.widget.TextView) tab.findViewById(R.id.tabhost)
                .findViewWithTag("Problems")).getText().toString());

        tab.<android.widget.TabHost>findViewById(R.id.tabhost).setCurrentTabByTag("Alarms");
        Steps.until(() -> tab.findViewById(R.id.partition_list_view) != null, 2000);
        // After switching tabs the list is looked up again rather than reusing the earlier
        // reference.
        partitions = tab.findViewById(R.id.partition_list_view);
        // getView with a null convertView builds a fresh row bound to the first partition, so its
        // button acts on that partition whether or not the list has laid out any rows.
        partitions.getAdapter().getView(0, null, partitions).findViewById(R.id.zones_button).performClick();
        ZonesActivity zones = Steps.next(ZonesActivity.class);
        ListView zoneList = Steps.views(zones.getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(Arrays.asList("Zona 1", "Zona 2"), Screens.column(zoneList, R.id.zone_type));
        assertEquals(Arrays.asList(zones.getString(R.string.zone_status_fechada), zones.getString(R.string.zone_status_aberta)), Screens.column(zoneList, R.id.zone_status));

        // A plan picked earlier for the first partition; its zones are placed as the zone dialog's OK sends them.
        Partition first = CommunicationManager.getInstance().getAlarmStation().getPartitions().iterator().next();
        // A real 40x30 PNG in a temporary file is used as the plan, and the path is saved on the
        // partition and persisted so the floor plan screen finds it when it opens.
        File plan = File.createTempFile("planta", ".png");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        first.setFloorplan(plan.getPath());
        DatabaseHelper.getInstance().getPartitionDao().update(first);
        partitions.getAdapter().getView(0, null, partitions).findViewById(R.id.floor_plan_icon_image_view).performClick();
        FloorPlanActivity floorPlan = Steps.next(FloorPlanActivity.class);
        Panel canvas = floorPlan.findViewById(R.id.image_canvas);
        for (Zone zone : first.getZones()) { // a broadcast from another app places nothing
            // Each zone is placed at x = 10 times its ID, y = 10; for example zone 2 goes to (20,
            // 10).
            floorPlan.sendBroadcast(new Intent("br.com.brisaro.am.iot.SELECT_ZONES").putExtra("SELECTED_ZONE_ID", zone.getID())
                    .putExtra("SELECTED_ZONE_X", 10.0 * zone.getID()).putExtra("SELECTED_ZONE_Y", 10.0));
        }
        // Broadcasts are delivered on the main looper, so it is run until idle before the canvas
        // is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // None of the global broadcasts placed a dot.
        assertEquals(Arrays.asList(), colours(canvas));
        for (Zone zone : first.getZones()) {
            // The same placements sent through LocalBroadcastManager are the ones the screen acts
            // on.
            LocalBroadcastManager.getInstance(floorPlan).sendBroadcast(new Intent("br.com.brisaro.am.iot.SELECT_ZONES").putExtra("SELECTED_ZONE_ID", zone.getID())
                    .putExtra("SELECTED_ZONE_X", 10.0 * zone.getID()).putExtra("SELECTED_ZONE_Y", 10.0));
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the broadcasts reach the screen
        // One dot per zone of the first partition, green then blue in the canvas's own order.
        assertEquals(Arrays.asList("green", "blue"), colours(canvas));
    }

    /** An ECR 18 reads no programming: its alarm and its electrifier show with the app's names, and the alarm arms and disarms. */
    @Test
    public void ecr18ListsAlarmAndShock() throws Exception {
        panel = StandInPanel.start("ECR_18_CLOUD", "1234", 0);
        Steps.servers();
        Steps.signIn(Screens.EMAIL, "Senha123!");
        Screens.station("Cerca", "ECR_18_CLOUD", panel.port());
        Activity home = AppStart.start();
        // Unlike the Active 100 Bus test, only the connection is awaited, since this model reads
        // no programming.
        assertTrue(Screens.password(home, "1234", () -> CommunicationManager.getInstance().isConnected()));
        TabActivity tab = Screens.tab(home);
        assertEquals(Arrays.asList("Alarme", "Choque"), Screens.column(tab.findViewById(R.id.partition_list_view), R.id.partition_name_text_view));
        // Each step holds a button id, the partition status the panel must reach and the string
        // the row's status must start with: arm expects status 2 and the armed wording, disarm
        // expects status 1 and the disarmed wording.
        for (int[] step : new int[][]{{R.id.arm_button, 2, R.string.armed_buzzer_ecr}, {R.id.disarm_button, 1, R.string.disarmed_buzzer_ecr}}) {
            ListView list = tab.findViewById(R.id.partition_list_view);
            android.view.View button = list.getAdapter().getView(0, null, list).findViewById(step[0]);
            assertEquals(android.view.View.VISIBLE, button.getVisibility());
            button.performClick();
            Steps.until(() -> panel.partitionStatus(1) == step[1] && Screens.column(tab.<ListView>findViewById(R.id.partition_list_view),
                    R.id.partition_status_text_view).get(0).startsWith(tab.getString(step[2])));
        }
    }

    /** Connected to a stand-in Active 100 Bus with its station screen open: the screen opening the first partition's floor plan. */
    private Intent floorPlanOfFirstPartition() throws Exception {
        panel = StandInPanel.start("ACTIVE_100_BUS", "1234", 0);
        Steps.servers();
        Steps.signIn(Screens.EMAIL, "Senha123!");
        Screens.station("Casa", "ACTIVE_100_BUS", panel.port());
        Activity home = AppStart.start();
        assertTrue(Screens.password(home, "1234", () -> CommunicationManager.getInstance().isConnected()));
        // Opening the station screen waits until partitions are listed, so the station's
        // partitions exist when the first one is taken below.
        Screens.tab(home);
        Partition first = CommunicationManager.getInstance().getAlarmStation().getPartitions().iterator().next();
        // The intent carries only the partition's ID under "PartitionID"; the screen looks the
        // partition up on the connected station.
        return new Intent(RuntimeEnvironment.getApplication(), FloorPlanActivity.class).putExtra("PartitionID", first.getID());
    }

    /** Android ends the app's process while the camera app is open: the picture taken still becomes the partition's plan. */
    @Test
    public void cameraPictureBecomesThePlanAfterProcessRestart() throws Exception {
        Intent open = floorPlanOfFirstPartition();
        // The camera path needs external storage reported as mounted and a provider answering
        // MediaStore's authority; CloudPanelTest's MediaScanner serves as that provider.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(br.com.brisaro.am.iot.cloudpanel.CloudPanelTest.MediaScanner.class, MediaStore.AUTHORITY);
        ActivityController<FloorPlanActivity> screen = Robolectric.buildActivity(FloorPlanActivity.class, open).setup();
        // takePicture starts the camera for a result; the output Uri in its intent is where the
        // picture must be written, so the test writes a 40x30 PNG there itself.
        screen.get().takePicture();
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        Uri picture = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(picture.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle saved = new Bundle();
        // Pausing, stopping, saving state into the bundle and destroying is the sequence Android
        // runs before ending the process.
        screen.pause().stop().saveInstanceState(saved).destroy();
        Field uri = FloorPlanActivity.class.getDeclaredField("cameraImageUri");
        uri.setAccessible(true);
        uri.set(null, null); // the new process starts with the class's statics unset
        // The screen is rebuilt from the saved bundle; with the static field cleared, the
        // picture's Uri can only come from that state.
        FloorPlanActivity again = Robolectric.buildActivity(FloorPlanActivity.class, open).setup(saved).get();
        // The result is answered against the camera's own intent so the shadow matches it to the
        // request that was started.
        shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Partition first = CommunicationManager.getInstance().getAlarmStation().findPartitionById(open.getIntExtra("PartitionID", -1));
        // The partition's plan is now the path the camera wrote to.
        assertEquals(picture.getPath(), first.getFloorplan());
    }

    /** A floor plan opened before the station is connected waits for it; one whose partition the station no longer has closes. */
    @Test
    public void floorPlanUpdateWithoutItsPartition() throws Exception {
        Intent open = floorPlanOfFirstPartition();
        // With authentication off, the screen built next sees no connected station.
        CommunicationManager.getInstance().setAuthenticated(false); // not connected yet
        FloorPlanActivity early = Robolectric.buildActivity(FloorPlanActivity.class, open).setup().get();
        CommunicationManager.getInstance().setAuthenticated(true);
        // The connect callback is called by hand after authentication is back on, then the looper
        // is idled so whatever it posts runs before the check.
        early.onAlarmStationConnected();
        shadowOf(Looper.getMainLooper()).idle();
        // The partition still exists, so the screen stays open.
        assertFalse(early.isFinishing());

        FloorPlanActivity floorPlan = Robolectric.buildActivity(FloorPlanActivity.class, open).setup().get();
        Partition first = CommunicationManager.getInstance().getAlarmStation().findPartitionById(open.getIntExtra("PartitionID", -1));
        // The partition is removed only from the in-memory station, not from the database, before
        // the data-changed callback runs.
        CommunicationManager.getInstance().getAlarmStation().getPartitions().remove(first);
        floorPlan.onDataChanged();
        shadowOf(Looper.getMainLooper()).idle();
        // Missing its partition, the screen finishes.
        assertTrue(floorPlan.isFinishing());
    }

    /** The colour of each zone dot on the plan, in the order they were placed. */
    private static java.util.List<String> colours(Panel canvas) throws ReflectiveOperationException {
        // Each sprite's bitmap is compared by identity with the canvas's fields named after a
        // colour plus "Bitmap" (for example "greenBitmap"), giving one name per match; a sprite
        // matching none adds nothing, and the order follows the SparseArray's index order.
        SparseArray<?> sprites = (SparseArray<?>) field(canvas, "sprites");
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < sprites.size(); i++) {
            Object bitmap = field(sprites.valueAt(i), "bitmap");
            for (String colour : new String[]{"green", "gray", "yellow", "red", "black", "blue"})
                if (field(canvas, colour + "Bitmap") == bitmap) out.add(colour);
        }
        return out;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
