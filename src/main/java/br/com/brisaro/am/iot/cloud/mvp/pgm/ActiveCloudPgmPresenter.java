/*
 * Sends PGM on and off commands for an active cloud through the inherited cloudService, using the
 * inherited view and retry counter. Each call encodes the command with ZoneCommands, wraps it in
 * an ApushRequest, and handles the reply in an anonymous DeviceCallback. Results are only logged
 * and do not update the view. A 401 status asks the view to show a login request, and other
 * two-argument errors go to the inherited onConnectionError. getCloudTag supplies "pgm_fragment"
 * to the base class.
 */
package br.com.brisaro.am.iot.cloud.mvp.pgm;

import android.util.Log;

import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPollingPresenter;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.cloud.model.api.ApushRequest;
import br.com.brisaro.am.iot.cloud.model.api.CloudResultCode;

import app.alarm.zones.ZoneCommands;

public class ActiveCloudPgmPresenter extends ActiveCloudPollingPresenter implements PgmPresenter {

    public ActiveCloudPgmPresenter(ActiveCloudStatusView view){
        super(view);
    }

    public void activatePgm(final int position){

        // The wait indicator appears only when retryCount is 0, which then becomes 1; any later
        // call sets it to 2 without showing it again.
        if (retryCount == 0) {
            view.get().showWaiting();
            retryCount = 1;
        } else {
            retryCount = 2;
        }

        Log.i("-ACME-", "(Activate) [ActiveCloudPGMFragmentPresenter] Activate PGM " + position + "1");
        // The encoder receives position + 1, so position 0 is sent as 1.
        cloudService.apush(
                new ApushRequest(ZoneCommands.encodePgmOn(position + 1)),
                new CloudCallbacks.DeviceCallback() {

                    @Override
                    public void onResult(CloudResultCode result, String errorDescription) {
                        // Both branches only log; the screen is not refreshed from this reply.
                        switch (result) {
                            case GENERIC_OK:
                                Log.i("-ACME-", "(Activate) [ActiveCloudPGMFragmentPresenter] Response - GENERIC OK");
                                break;

                            default:
                                Log.i("-ACME-", "(Activate) [ActiveCloudPGMFragmentPresenter] Response - NOT GENERIC OK");
                                break;
                        }
                    }

                    @Override
                    public void onError(String errorDescription) {
                    }

                    @Override
                    public void onError(String errorDescription, int statusCode) {

                        // The cast requires the view to also implement CloudView, otherwise it
                        // throws.
                        if(statusCode == 401) {
                            ((CloudView) view.get()).showLoginRequired();

                        } else {
                            onConnectionError(errorDescription);
                        }
                    }
                }
        );
    }

    public void deactivatePgm(final int position){

        // Same retry-counter handling as activatePgm.
        if (retryCount == 0) {
            view.get().showWaiting();
            retryCount = 1;
        } else {
            retryCount = 2;
        }

        Log.i("-ACME-", "(Deactivate) [ActiveCloudPGMFragmentPresenter] Deactivate PGM " + position + "1");
        // Sends the off command for position + 1, mirroring activatePgm.
        cloudService.apush(
                new ApushRequest(ZoneCommands.encodePgmOff(position + 1)),
                new CloudCallbacks.DeviceCallback() {

                    @Override
                    public void onResult(CloudResultCode result, String errorDescription) {
                        switch (result) {
                            case GENERIC_OK:
                                Log.i("-ACME-", "(Deactivate) [ActiveCloudPGMFragmentPresenter] Response - GENERIC OK");
                                break;
                            default:
                                Log.i("-ACME-", "(Deactivate) [ActiveCloudPGMFragmentPresenter] Response - NOT GENERIC OK");
                                break;
                        }
                    }

                    @Override
                    public void onError(String errorDescription) {
                    }

                    @Override
                    public void onError(String errorDescription, int statusCode) {
                        // 401 asks for login; any other status goes to the shared connection-error
                        // handling.
                        if(statusCode == 401) {
                            ((CloudView) view.get()).showLoginRequired();
                        } else {
                            onConnectionError(errorDescription);
                        }
                    }
                }
        );
    }

    @Override
    protected String getCloudTag() {
        // The tag "pgm_fragment" that this presenter returns to the base class.
        return "pgm_fragment";
    }
}
