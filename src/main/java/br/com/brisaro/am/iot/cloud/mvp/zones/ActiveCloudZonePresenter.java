/*
 * Sends the zone inhibit flags stored for one position to the cloud as a push request and reports
 * failures to the view. inhibitZones reads the flags from the local database and encodes them into
 * one message string. It wraps that string in an ApushRequest and hands it to the inherited
 * cloudService. The callback turns a 401 into a login prompt and any other error status into a
 * migration error.
 */
package br.com.brisaro.am.iot.cloud.mvp.zones;

import android.util.Log;

import app.alarm.zones.ZoneCommands;
import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.model.api.ApushRequest;
import br.com.brisaro.am.iot.cloud.model.api.CloudResultCode;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPollingPresenter;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.dao.DatabaseHelper;

import java.sql.SQLException;

public class ActiveCloudZonePresenter extends ActiveCloudPollingPresenter implements ZoneActivityView {

    private static final String LOG_TAG = "br.com.brisaro.am.iot.cloud.mvp.zones.b";

    protected ActiveCloudZonePresenter(ActiveCloudStatusView view) {
        super(view);
    }

    @Override
    protected String getCloudTag() {
        return "zone_activity";
    }

    public void inhibitZones(int position) {

        Log.i(LOG_TAG,"(inhibitZones) [ActiveCloudZoneActivityPresenter]");

        // Only a call made while retryCount is 0 shows the waiting indicator and moves the count
        // to 1; any later call sets it to 2 without showing the indicator again.
        if(this.retryCount == 0) {
            this.view.get().showWaiting();
            this.retryCount = 1;
        }
        else {
            this.retryCount = 2;
        }

        try {

            // This DAO call can throw SQLException, which the catch below only logs, so no request
            // is sent for that call.
            boolean inhibits[] = DatabaseHelper.getInstance().getActiveCloudZoneDao().getInhibitStates(position);

            Log.i(LOG_TAG,"(inhibitZones) [ActiveCloudZoneActivityPresenter] boolean list size: " + inhibits.length);
            Log.i(LOG_TAG,"(inhibitZones) [ActiveCloudZoneActivityPresenter] boolean list: ");
            Log.i(LOG_TAG,"-----");

            for(boolean i : inhibits) {
                Log.e(LOG_TAG, i + "");
            }

            Log.i(LOG_TAG,"-----");

            // All flags returned for this position are packed into a single message, so one
            // request carries the whole set at once.
            String msg = ZoneCommands.encodeFlags(inhibits);

            Log.i(LOG_TAG,"(inhibitZones) [ActiveCloudZoneActivityPresenter] Request message: " + msg);

            ApushRequest apushRequest = new ApushRequest(msg);

            Log.i(LOG_TAG,"(inhibitZones) [ActiveCloudZoneActivityPresenter] Apush message: " + apushRequest.getMsg());


            this.cloudService.apush(apushRequest, new CloudCallbacks.DeviceCallback() {

                @Override
                public void onResult(CloudResultCode result, String msg) {
                    Log.i(LOG_TAG,"(inhibitZones) [ActiveCloudZoneActivityPresenter] Response - GENERIC OK");
                }

                @Override
                public void onError(String msg) {

                }

                @Override
                public void onError(String msg, int statusCode) {
                    // A 401 status asks the user to log in; every other status, such as 403 or
                    // 500, is shown as a migration error carrying the server's message.
                    if(statusCode == 401) {
                        ((CloudView) ActiveCloudZonePresenter.this.view.get()).showLoginRequired();
                    }
                    else {
                        ((CloudView) ActiveCloudZonePresenter.this.view.get()).showMigrationError(msg);
                    }

                    Log.i(LOG_TAG,"(inhibitZones) [ActiveCloudZoneActivityPresenter] Response - NOT GENERIC OK");
                }


            });

        }
        catch (SQLException ex) {
            Log.e(LOG_TAG, "inhibitZones: ", ex);
        }
    }

    public void onViewDetached() {

    }
}
