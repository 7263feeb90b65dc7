package br.com.brisaro.am.iot.cameras;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.hikvision.netsdk.HCNetSDK;

import br.com.brisaro.am.iot.AppStart;
import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.Steps;
import br.com.brisaro.am.iot.activity.TabActivity;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AddressType;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.ConnectionType;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.liveview.views.LiveView;
import stubs.panel.StandInPanel;

/** A connected local station with a DVR: its cameras tab logs in, plays the first page and stops the previews when left. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Steps.RealTabHost.class, Steps.RealTabSpec.class})
public class LiveViewTest {

    // Started inside the test, so it is still null in stop() when the test fails before starting
    // it, hence the null check there.
    private StandInPanel panel;

    @After
    public void stop() {
        CommunicationManager.getInstance().disconnect();
        if (panel != null) panel.stop();
        Steps.stop();
        // Koin's global context outlives the test; stopping it lets the next test's application
        // start Koin again.
        GlobalContextKt.stopKoin();
    }

    @Test
    public void camerasTabPlaysAndStops() throws Exception {
        panel = StandInPanel.start("ACTIVE_100_BUS", "1234", 0);
        Steps.servers();
        Steps.signIn("ana@example.com", "Senha123!");
        // Stored before the station that refers to it through setDVRInfo.
        DVRInfo dvr = new DVRInfo("127.0.0.1", 8000, "admin", "12345");
        DatabaseHelper.getInstance().getDvrInfoDao().create(dvr);
        AlarmStation station = new AlarmStation();
        station.setPlaceName("Casa");
        station.setAlarmUUID(station.generateUuid());
        station.setModel(DeviceModel.ACTIVE_100_BUS);
        station.setConnectionMode(ConnectionType.DIRECT);
        station.setConnectionType(AddressType.IP);
        station.setHost("127.0.0.1");
        station.setPort(panel.port());
        station.setPassword("1234");
        station.setAccountEmail("ana@example.com");
        station.setDVRInfo(dvr);
        DatabaseHelper.getInstance().getAlarmStationDao().create(station);

        // Home: the card's connect button connects to the panel, and the station's DVR is logged in.
        Activity home = AppStart.start();
        // The first RecyclerView on the home screen is the places list; its first child is the
        // only station's card once the adapter has bound it.
        RecyclerView list = Steps.views(home.getWindow().getDecorView(), RecyclerView.class).get(0);
        Steps.until(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.b_am_my_places_alarm_station_connect_button).performClick();
        // Connecting alone does not end the wait: the connected station's DVR must also have an
        // index of 0 or more, which the test takes as its login having finished.
        Steps.until(() -> CommunicationManager.getInstance().isConnected()
                && CommunicationManager.getInstance().getAlarmStation().getDVRInfo().getDvrIndex() >= 0);

        // The station's tabs, as its card opens them once connected: the cameras tab plays the first page of
        // four channels (the last one through the zero channel) until the first data hides each spinner.
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class, new Intent(home, TabActivity.class)).setup();
        TabActivity activity = controller.get();
        TabHost host = activity.findViewById(R.id.tabhost);
        host.setCurrentTabByTag("Cameras");
        List<LiveView> views = new ArrayList<>();
        // Surface views already given a surface, so no callback fires twice across the repeated
        // passes of the wait.
        Set<SurfaceView> surfaces = new HashSet<>();
        Steps.until(() -> {
            // The window gives each shown surface view its surface, as Android does.
            for (SurfaceView v : Steps.views(activity.getWindow().getDecorView(), SurfaceView.class))
                if (v.isShown() && surfaces.add(v))
                    for (SurfaceHolder.Callback c : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(v.getHolder());
            // Rebuilt on every pass, so it holds only the views that are ready in this pass.
            views.clear();
            for (LiveView v : Steps.views(activity.getWindow().getDecorView(), LiveView.class))
                if (v.isShown() && v.getIHandle() >= 0 && Steps.views(v, ProgressBar.class).get(0).getVisibility() == View.GONE) views.add(v);
            // Exactly four ready views, one page, end the wait; any other count keeps polling.
            return views.size() == 4;
        });
        // The handles are copied out before teardown, so the check below uses the values the
        // previews ran with.
        List<Integer> handles = new ArrayList<>();
        for (LiveView v : views) handles.add(v.getIHandle());

        // Leaving the screen stops every preview at the DVR.
        controller.pause().stop().destroy();
        // The condition never holds, so this call serves only as a pause with the limit of 300,
        // giving the screen's stop calls time to run.
        Steps.until(() -> false, 300);
        // Stopping a preview that is already stopped fails, so a false result for each handle
        // shows the screen stopped it.
        for (int handle : handles) assertFalse("still playing: " + handle, HCNetSDK.getInstance().NET_DVR_StopRealPlay(handle));
    }
}
