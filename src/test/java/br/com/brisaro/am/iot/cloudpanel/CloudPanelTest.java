package br.com.brisaro.am.iot.cloudpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.api.ApullRequest;
import br.com.brisaro.am.iot.cloud.model.api.CloudResultCode;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.floorplan.ActiveCloudFloorPlan;
import br.com.brisaro.am.iot.cloud.mvp.zones.ActiveCloudZoneActivity;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.liveview.views.LiveView;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import stubs.cloud.Panel;
import stubs.cloud.StandInCloud;

/** A signed-in user works a cloud station's panel through the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Steps.RealTabHost.class, Steps.RealTabSpec.class})
public class CloudPanelTest {

    private static final String EMAIL = "dono@exemplo.com.br", PASSWORD = "Senha#2024", SERIAL = "AC18000042";
    private Panel panel;

    @Before
    public void signIn() throws Exception {
        Steps.servers();
        Steps.cloud();
        Steps.signIn(EMAIL, PASSWORD);
        // The panel is added first, then linked to the account with the admin role and named
        // "Casa", the same name the local row below carries.
        panel = StandInCloud.addPanel(SERIAL);
        StandInCloud.link(SERIAL, EMAIL, StandInCloud.ADMIN_ROLE);
        StandInCloud.name(SERIAL, "Casa");
        // The local row holds only name, serial and account; the panel's areas, zones and PGMs are
        // stored once the station screen has read them, as opensStation checks.
        ActiveCloud cloud = new ActiveCloud();
        cloud.setName("Casa");
        cloud.setSerialNumber(SERIAL);
        cloud.setAccountEmail(EMAIL);
        DatabaseHelper.getInstance().getActiveCloudDao().create(cloud);
    }

    @After
    public void stop() {
        // Steps is stopped before Koin, and stopping Koin lets the next test's application start
        // it again.
        Steps.stop();
        GlobalContextKt.stopKoin();
    }

    /** Idles the main looper until the value is there (40 s at most). */
    static <T> T await(Callable<T> value) throws Exception {
        // The 40 000 ms deadline is wall-clock time; the looper's own clock, moved by idleFor,
        // runs separately from it.
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; ) {
            T v = value.call();
            // A value counts as ready unless it is null, Boolean.FALSE or the empty string, so one
            // helper waits for views, flags and texts alike; true, a non-empty string or any
            // object ends the wait at once.
            if (v != null && !Boolean.FALSE.equals(v) && !"".equals(v)) return v;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // On timeout the last value is returned as it stands, possibly null or false, so the
        // caller's assertion reports the failure.
        return value.call();
    }

    // Adds every view with this id to out in depth-first preorder, root first, and returns out;
    // callers that take an index rely on that order.
    static List<View> withId(View root, int id, List<View> out) {
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) withId(((ViewGroup) root).getChildAt(i), id, out);
        return out;
    }

    /** The signed-in user's place list, once it shows the station card's button with this id. */
    private Activity places(int button) throws Exception {
        // Steps.home may return before the cards are bound, hence the wait for the button.
        Activity places = Steps.home();
        // findFirst().orElse(null) turns an empty match list into null, so await keeps waiting
        // until a card shows the button.
        assertNotNull("no station card", await(() -> withId(places.getWindow().getDecorView(), button, new ArrayList<>()).stream().findFirst().orElse(null)));
        return places;
    }

    /** The station card's connect button opens the station screen once the panel answered. */
    private ActiveCloudActivity open() throws Exception {
        Activity places = places(R.id.b_am_my_places_active_cloud_connect_button);
        // The wait in places proved at least one such button exists, so get(0) takes the first
        // card's.
        View connect = withId(places.getWindow().getDecorView(), R.id.b_am_my_places_active_cloud_connect_button, new ArrayList<>()).get(0);
        connect.performClick();
        // Robolectric only records a started activity: the intent is awaited from the shadow
        // application, since it is started only after the panel answered, and the screen is then
        // built from it by hand.
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull(next);
        assertEquals(ActiveCloudActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActiveCloudActivity.class, next).setup().get();
    }

    /** The visible view with this id in the n-th card of the areas list (null while there is none). */
    static View inCard(Activity a, int n, int id) {
        // Cards are taken in layout order, so n = 0 is the first area's card.
        List<View> cards = withId(a.getWindow().getDecorView(), R.id.card_active_cloud_view, new ArrayList<>());
        if (cards.size() <= n) return null;
        View v = cards.get(n).findViewById(id);
        // Only VISIBLE counts: an INVISIBLE or GONE view reads as null, so awaiting the disarm
        // button after a click waits until the card has swapped buttons.
        return v != null && v.getVisibility() == View.VISIBLE ? v : null;
    }

    static String text(Activity a, int n, int id) {
        List<View> cards = withId(a.getWindow().getDecorView(), R.id.card_active_cloud_view, new ArrayList<>());
        // Unlike inCard, a missing card gives the empty string; the id must name a TextView inside
        // the card.
        return cards.size() <= n ? "" : ((android.widget.TextView) cards.get(n).findViewById(id)).getText().toString();
    }

    @Test
    public void opensStation() throws Exception {
        ActiveCloudActivity station = open();
        ActiveCloud stored = DatabaseHelper.getInstance().getActiveCloudDao().queryForAll().get(0);
        assertEquals(Panel.PGMS, stored.getPMGs().size());
        assertEquals(3, stored.getAreas().size());
        assertEquals(Panel.ZONES, stored.getZones().size());
        // The status polled every second shows in the areas tab: area A disarmed.
        assertNotNull(await(() -> inCard(station, 0, R.id.arm_button)));
        // The status text of the first card is compared with the app's own disarmed string, so the
        // check holds in any language.
        assertEquals(station.getString(R.string.area_disarmed), text(station, 0, R.id.partition_status_text_view));
    }

    /** A pull refused for an expired session whose renewal is refused too ends the pull, so the next one can start. */
    @Test
    public void pullEndsWhenTokenRenewalFails() throws Exception {
        // The service is built on its own, with no screen, and given the stored station directly.
        CloudiaService service = Robolectric.setupService(CloudiaService.class);
        ActiveCloud cloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForAll().get(0);
        // The station and the stored account get two different tokens before the pull starts.
        cloud.setAccountToken("sessao");
        service.setConnectedActiveCloud(cloud);
        PreferencesManager.setAccountToken(RuntimeEnvironment.getApplication(), "vencido");
        service.resetConnectionState(); // the flags are static: an earlier test's pulls may have left them set
        CloudiaService.setPollingActive(true);
        String[] error = {null};
        // An empty request with no items; of the three callbacks only the two-argument onError
        // records its message, so the wait below can end only through that path.
        service.startApull(new ApullRequest("", new ArrayList<>()), new CloudCallbacks.DeviceCallback() {
            public void onResult(CloudResultCode response, String message) { }
            public void onError(String message) { }
            public void onError(String message, int code) { error[0] = message; }
        });
        // The reported message must be the app's invalid-token string, and once it arrives the
        // static pulling flag must be clear again, which is what lets a later pull start.
        assertEquals(service.getString(R.string.invalid_token), await(() -> error[0]));
        assertFalse(CloudiaService.isPullingStarted());
    }

    @Test
    public void armsAndDisarmsArea() throws Exception {
        ActiveCloudActivity station = open();
        // await hands back the arm button itself once it is visible, so it is clicked directly.
        await(() -> inCard(station, 0, R.id.arm_button)).performClick();
        assertNotNull(await(() -> inCard(station, 0, R.id.disarm_button)));
        assertEquals(0x02, panel.area(Panel.INSIDE));
        // The wait above proved the disarm button visible, so inCard does not return null here.
        inCard(station, 0, R.id.disarm_button).performClick();
        assertNotNull(await(() -> inCard(station, 0, R.id.arm_button)));
        assertEquals(0x01, panel.area(Panel.INSIDE));
    }

    /** The user taps a tab of the station screen. */
    static void tab(Activity a, int index) {
        ((ViewGroup) a.findViewById(android.R.id.tabs)).getChildAt(index).performClick();
    }

    static android.widget.CompoundButton pgmSwitch(Activity a, int n) {
        List<View> toggles = withId(a.getWindow().getDecorView(), R.id.active_cloud_pgm_toggle, new ArrayList<>());
        // Null while there are fewer than n + 1 toggles or the n-th one is not shown, as when
        // another tab is current.
        return toggles.size() <= n || !toggles.get(n).isShown() ? null : (android.widget.CompoundButton) toggles.get(n);
    }

    /** Lets the station poll for a while (the screen shows the next status). */
    static void poll(int seconds) throws Exception {
        // Unlike await, poll has no condition and always spends the whole span; each pass sleeps
        // 25 ms of wall time and moves the looper 50 ms, so the app's clock runs up to twice as
        // fast: poll(3) covers up to about 6 s of looper time.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void switchesPgm() throws Exception {
        ActiveCloudActivity station = open();
        tab(station, 1);
        await(() -> pgmSwitch(station, 0)).performClick();
        assertTrue(await(() -> panel.isPgmOn(0)));
        // Several status polls pass before the check, so the switch must stay checked after the
        // screen redraws from polled status.
        poll(3);
        assertTrue(pgmSwitch(station, 0).isChecked());
        pgmSwitch(station, 0).performClick();
        // The negated flag makes await see true only once the panel reports PGM 0 off.
        assertTrue(await(() -> !panel.isPgmOn(0)));
        poll(3);
        assertFalse(pgmSwitch(station, 0).isChecked());
    }

    /** Opened again from the notifications screen, the station shows the tab it was last on. */
    @Test
    public void reopensLastTabFromNotification() throws Exception {
        ActiveCloudActivity station = open();
        tab(station, 1);
        await(() -> pgmSwitch(station, 0));
        // The flag marks the next opening as coming from the notifications screen; the same intent
        // then builds a second station screen.
        PreferencesManager.setNavigateFromNotificationActivity(station, true);
        ActiveCloudActivity again = Robolectric.buildActivity(ActiveCloudActivity.class, station.getIntent()).setup().get();
        // Tab 1, the PGM tab last shown, must be the current tab of the new screen.
        assertEquals(1, again.<android.widget.TabHost>findViewById(R.id.tab_host).getCurrentTab());
    }

    static String zoneText(Activity a, int n) {
        List<View> rows = withId(a.getWindow().getDecorView(), R.id.zone_status, new ArrayList<>());
        // Null rather than empty while the row is missing, so await keeps waiting for the list.
        return rows.size() <= n ? null : ((android.widget.TextView) rows.get(n)).getText().toString();
    }

    @Test
    public void showsAndBypassesZones() throws Exception {
        // Only zone 1 is open before the station opens, so row 0 must read closed and row 1 open.
        panel.setZoneOpen(1, true);
        ActiveCloudActivity station = open();
        await(() -> inCard(station, 0, R.id.zones_button)).performClick();
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The zones screen is built by hand from the intent the zones button started, like the
        // station screen in open.
        Activity zones = Robolectric.buildActivity(ActiveCloudZoneActivity.class, next).setup().get();
        assertEquals(zones.getString(R.string.zone_status_fechada), await(() -> zoneText(zones, 0)));
        assertEquals(zones.getString(R.string.zone_status_aberta), zoneText(zones, 1));
        // The first inhibit check box belongs to row 0; applying the choice must inhibit zone 0
        // and leave zone 1 alone.
        withId(zones.getWindow().getDecorView(), R.id.inhibit_zone_check_box, new ArrayList<>()).get(0).performClick();
        zones.findViewById(R.id.inhibit_zones_apply_button).performClick();
        assertTrue(await(() -> panel.isInhibited(0)));
        assertFalse(panel.isInhibited(1));
        // After a few polls the row must show the inhibited status the panel now reports.
        poll(3);
        assertEquals(zones.getString(R.string.zone_status_inibida), zoneText(zones, 0));
    }

    @Test
    public void sendsPanicFromCard() throws Exception {
        // The panic button on the places card works without opening the station screen.
        Activity places = places(R.id.b_am_my_places_active_cloud_panic_button);
        withId(places.getWindow().getDecorView(), R.id.b_am_my_places_active_cloud_panic_button, new ArrayList<>()).get(0).performClick();
        assertTrue(await(() -> panel.isPanic()));
    }

    /** Without the arm permission the area card offers no arm button; without the PGM-off one an active PGM's switch stays
     * disabled while an idle one can be switched on; and the server refuses a panic. */
    @Test
    public void lackingPermissionHidesArm() throws Exception {
        // Clears the bits 2, 64 and 128 from the admin role mask, so the link keeps every other
        // admin right; the checks below show what the screens then offer.
        StandInCloud.link(SERIAL, EMAIL, StandInCloud.ADMIN_ROLE & ~(2 | 64 | 128));
        // PGM 0 is active before the screen opens; PGM 1 stays idle.
        panel.setPgmOn(0, true);
        ActiveCloudActivity station = open();
        // A fixed wait rather than await, because the arm button must stay absent; the status text
        // shows the card has already drawn the area.
        poll(2);
        assertEquals(station.getString(R.string.area_disarmed), text(station, 0, R.id.partition_status_text_view));
        assertEquals(null, inCard(station, 0, R.id.arm_button));
        tab(station, 1);
        // Waits until the first switch shows the active PGM; it must then be disabled, while the
        // second, idle one stays enabled.
        assertTrue(await(() -> pgmSwitch(station, 0) != null && pgmSwitch(station, 0).isChecked()));
        assertFalse(pgmSwitch(station, 0).isEnabled());
        assertTrue(pgmSwitch(station, 1).isEnabled());
        // Back leaves the station screen, and places builds the home screen again and waits for
        // the panic button.
        station.onBackPressed();
        Activity places = places(R.id.b_am_my_places_active_cloud_panic_button);
        withId(places.getWindow().getDecorView(), R.id.b_am_my_places_active_cloud_panic_button, new ArrayList<>()).get(0).performClick();
        // A fixed wait, since the expected outcome is that nothing changes: the panel never gets a
        // panic.
        poll(2);
        assertFalse(panel.isPanic());
    }

    /** The texts shown under a view. */
    static String shown(View v) {
        // A null or hidden view adds nothing, and neither does anything below it.
        if (v == null || !v.isShown()) return "";
        // Each text view, buttons included since they extend TextView, adds its text and a "|"
        // mark; other views add only what their children add, so a list with one single-text card
        // gives "text|".
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(shown(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void showsProblemsAndFiredZones() throws Exception {
        // With these panel settings the problems tab must show a single text and the fired zones
        // tab only the first zone, as "Zona 01".
        panel.setProblems(0x80);
        panel.answer((byte) 78, new byte[]{Panel.INSIDE});
        panel.setZoneOpen(0, true);
        ActiveCloudActivity station = open();
        // Tab 2 holds the problem cards and tab 3 the fired zones.
        tab(station, 2);
        String problem = station.getString(R.string.prob_bus_output_short_circuit);
        // An empty result counts as not ready, so await keeps waiting until the list has drawn its
        // text.
        assertEquals(problem + "|", await(() -> shown(station.findViewById(R.id.lv_problems_fragment_problem_cards))));
        tab(station, 3);
        assertEquals("Zona 01|", await(() -> shown(station.findViewById(R.id.lv_activity_fired_zones))));
    }

    /** The device's media store, as far as the camera needs it: a scanned file keeps its own address. */
    public static class MediaScanner extends android.content.ContentProvider {
        /**
         * Any call answers with a file URI for the path it was given, under EXTRA_STREAM; the
         * method name and extras are ignored.
         */
        public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(path)));
            return out;
        }
        /**
         * Returning true marks the provider as loaded; query, insert, delete and update answer
         * nothing.
         */
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(android.net.Uri u) { return null; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** The colour the floor plan shows at a point, drawn as its draw thread draws it on the surface. */
    static int drawn(br.com.brisaro.am.iot.utils.Panel plan, int x, int y) {
        // Renders the plan view at its current size onto a fresh ARGB bitmap by calling onDraw
        // directly; the view needs a non-zero width and height, as createBitmap rejects zero.
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(plan.getWidth(), plan.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        plan.onDraw(new android.graphics.Canvas(shown));
        return shown.getPixel(x, y);
    }

    /** With the camera allowed, the first area's floor plan icon is tapped: the screen it opens. */
    private Intent floorPlanScreen() throws Exception {
        // Camera and external storage are granted and storage is reported mounted before the
        // screen opens, and MediaScanner is registered under the media store authority so the
        // app's calls there reach it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        ActiveCloudActivity station = open();
        await(() -> inCard(station, 0, R.id.floor_plan_icon_image_view)).performClick();
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Only the intent is returned; each test builds the floor plan screen itself, one of them
        // through a saved-state restart.
        return next;
    }

    /** A zone placed on the area's floor plan shows its state: green while closed, blue once the panel reports it open. */
    @Test
    public void floorPlanShowsZoneStates() throws Exception {
        Intent next = floorPlanScreen();
        ActiveCloudFloorPlan plan = Robolectric.buildActivity(ActiveCloudFloorPlan.class, next).setup().get();
        // No plan yet: the user photographs it; the camera writes the picture where the app asked.
        ((android.app.DialogFragment) plan.getFragmentManager().findFragmentByTag("pickImage")).getView().findViewById(R.id.image_pick_option_one).performClick();
        // Option one started the camera for a result; the output URI the app put in that intent is
        // where the picture must be written.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(plan).getNextStartedActivityForResult();
        android.net.Uri picture = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // A new TYPE_INT_RGB image starts with every pixel zero, so the plan is a 200 by 150 black
        // picture; that is why the centre reads BLACK below.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 150, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new java.io.File(picture.getPath()));
        // The result carries an empty intent: the app finds the picture through the output URI,
        // not through the result data.
        shadowOf(plan).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        br.com.brisaro.am.iot.utils.Panel canvas = plan.findViewById(R.id.image_canvas);
        // The canvas centre, used both for the colour check and for the long press.
        int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
        assertEquals(android.graphics.Color.BLACK, drawn(canvas, x, y));
        // A long press on the plan offers the area's zones; the first one is placed there.
        long now = android.os.SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; idling the looper a second with the finger still down lets the
        // long press fire and open the zone dialog.
        plan.findViewById(R.id.main_relative_layout).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View dialog = ((android.app.DialogFragment) plan.getFragmentManager().findFragmentByTag("dialog_rooms")).getView();
        android.widget.ListView rows = dialog.findViewById(R.id.lv_search_results);
        // The dialog's rows fill after it opens; the first row is the area's first zone.
        await(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // Runs the row's selection before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.button_ok).performClick();
        // The point 10 px up and left of the press must take the placed zone's colour, not the
        // black plan.
        assertTrue(await(() -> drawn(canvas, x - 10, y - 10) == 0xff388e3c)); // green: closed
        // Only the panel changes; the plan must turn blue with no touch, from the screen's own
        // status updates.
        panel.setZoneOpen(0, true);
        assertTrue(await(() -> drawn(canvas, x - 10, y - 10) == 0xff1976d2)); // blue: open
    }

    /** Android ends the app's process while the camera app is open: the picture taken still becomes the area's plan. */
    @Test
    public void cameraPictureBecomesThePlanAfterProcessRestart() throws Exception {
        Intent next = floorPlanScreen();
        org.robolectric.android.controller.ActivityController<ActiveCloudFloorPlan> screen = Robolectric.buildActivity(ActiveCloudFloorPlan.class, next).setup();
        ((android.app.DialogFragment) screen.get().getFragmentManager().findFragmentByTag("pickImage")).getView().findViewById(R.id.image_pick_option_one).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the picker closes while the camera app comes up
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        android.net.Uri picture = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 150, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", new java.io.File(picture.getPath()));
        // The screen goes through pause, stop, state saving and destroy, as Android does before
        // ending a background process, and the bundle is kept for the new screen.
        android.os.Bundle saved = new android.os.Bundle();
        screen.pause().stop().saveInstanceState(saved).destroy();
        // The static imageUri is cleared through reflection, so the picture's address can reach
        // the new screen only through the saved bundle.
        java.lang.reflect.Field uri = ActiveCloudFloorPlan.class.getDeclaredField("imageUri");
        uri.setAccessible(true);
        uri.set(null, null); // the new process starts with the class's statics unset
        // setup(saved) restores the state before the camera result arrives, in the order Android
        // uses after a restart.
        ActiveCloudFloorPlan again = Robolectric.buildActivity(ActiveCloudFloorPlan.class, next).setup(saved).get();
        shadowOf(again).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Passes once any stored area has the picture's file path as its floor plan.
        assertTrue(await(() -> DatabaseHelper.getInstance().getActiveCloudPartitionDao().queryForAll().stream()
                .anyMatch(area -> picture.getPath().equals(area.getFloorplan()))));
    }

    /** A gallery picture that is only an address the server no longer has: nothing is stored as the plan, and the screen is no longer marked as downloading. */
    @Test
    public void galleryPictureThatFailsToDownloadLeavesNoPlan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, read back for the picture address; every
        // request is counted and answered 404 with no body, -1 being the no-body length.
        com.sun.net.httpserver.HttpServer photos = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        photos.createContext("/", exchange -> { asked.incrementAndGet(); exchange.sendResponseHeaders(404, -1); exchange.close(); });
        photos.start();
        // Set before the provider is registered, so its first query already returns this address.
        Gallery.picture = "http://127.0.0.1:" + photos.getAddress().getPort() + "/planta.jpg";
        // The authority matches the content URI given as the gallery result below.
        Robolectric.setupContentProvider(Gallery.class, "galeria");
        ActiveCloudActivity station = open();
        await(() -> inCard(station, 0, R.id.floor_plan_icon_image_view)).performClick();
        Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ActiveCloudFloorPlan plan = Robolectric.buildActivity(ActiveCloudFloorPlan.class, next).setup().get();
        ((android.app.DialogFragment) plan.getFragmentManager().findFragmentByTag("pickImage")).getView().findViewById(R.id.image_pick_option_two).performClick();
        // Option two started a gallery pick for a result; the returned item belongs to the Gallery
        // provider, whose file column holds the HTTP address.
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(plan).getNextStartedActivityForResult();
        shadowOf(plan).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://galeria/1")));
        // The static download flag is read through reflection inside the wait.
        java.lang.reflect.Field downloading = ActiveCloudFloorPlan.class.getDeclaredField("isDownloadingImage");
        downloading.setAccessible(true);
        try {
            // Passes only after exactly one request reached the server and the flag is false; the
            // finally block stops the server even when the wait fails.
            assertTrue(await(() -> asked.get() == 1 && !downloading.getBoolean(null)));
        } finally {
            photos.stop(0);
        }
        // No area of the stored station may have a floor plan set.
        for (br.com.brisaro.am.iot.cloud.model.ActiveCloudPartition area : DatabaseHelper.getInstance().getActiveCloudPartitionDao().queryForAll())
            assertNull(area.getFloorplan());
    }

    /** The device's gallery: the picked item's file column holds the picture's address. */
    public static class Gallery extends MediaScanner {
        /**
         * Static, so the test can set it before the provider is created; every Gallery instance
         * shares it.
         */
        static String picture;
        /**
         * Returns one row on whatever projection the app asked for, with the address as its only
         * value; MatrixCursor requires the row length to match the columns, so this answers a
         * one-column query.
         */
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor row = new android.database.MatrixCursor(p);
            row.addRow(new Object[]{picture});
            return row;
        }
    }

    /** A station with a DVR: connecting logs in to it, the cameras tab plays the first page, and leaving the tab stops the previews. */
    @Test
    public void camerasTabPlaysAndStops() throws Exception {
        br.com.brisaro.am.iot.domain.DVRInfo dvr = new br.com.brisaro.am.iot.domain.DVRInfo("127.0.0.1", 8000, "admin", "12345");
        DatabaseHelper.getInstance().getDvrInfoDao().create(dvr);
        ActiveCloud cloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForAll().get(0);
        cloud.setDVRInfo(dvr);
        DatabaseHelper.getInstance().getActiveCloudDao().update(cloud);
        StandInCloud.dvr(SERIAL, "127.0.0.1", 8000, "admin");
        ActiveCloudActivity station = open();
        // Tab 4 holds the cameras.
        tab(station, 4);
        List<LiveView> playing = new ArrayList<>();
        // Surface views already given a surface, so no callback fires twice across the repeated
        // passes of await.
        java.util.Set<View> surfaces = new java.util.HashSet<>();
        assertTrue(await(() -> {
            // The window gives each shown surface view its surface, as Android does.
            for (View v : Steps.views(station.getWindow().getDecorView(), android.view.SurfaceView.class))
                if (v.isShown() && surfaces.add(v))
                    for (android.view.SurfaceHolder.Callback c : shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder().getCallbacks())
                        c.surfaceCreated(((android.view.SurfaceView) v).getHolder());
            playing.clear();
            for (View v : Steps.views(station.getWindow().getDecorView(), LiveView.class))
                if (v.isShown() && ((LiveView) v).getIHandle() >= 0
                        && Steps.views(v, android.widget.ProgressBar.class).get(0).getVisibility() == View.GONE) playing.add((LiveView) v);
            // Exactly four ready views, one page, end the wait.
            return playing.size() == 4;
        }));
        List<Integer> handles = new ArrayList<>();
        for (LiveView v : playing) handles.add(v.getIHandle());
        // Going back to tab 0 leaves the cameras tab; a second of polling gives the previews time
        // to stop, and stopping a handle again must then fail.
        tab(station, 0);
        poll(1);
        for (int handle : handles) assertFalse("still playing: " + handle, com.hikvision.netsdk.HCNetSDK.getInstance().NET_DVR_StopRealPlay(handle));
    }
}
