/*
 * Passes card actions to the view and to the cloud. openFloorPlan and openZoneScreen add the
 * connected cloud's code and call the view; any exception, such as having no connected cloud,
 * shows the generic error. armPartition and disarmPartition send an encoded area command through
 * apush. The inherited retryCount decides whether the waiting indicator is shown. A 401 status
 * asks for login, and other errors go to onConnectionError.
 */
package br.com.brisaro.am.iot.cloud.mvp.partition;

import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.model.api.ApushRequest;
import br.com.brisaro.am.iot.cloud.model.api.CloudResultCode;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPollingPresenter;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import app.alarm.zones.ZoneCommands;

public class ActiveCloudPartitionPresenter extends ActiveCloudPollingPresenter implements ActiveCloudPartitionPresenterContract
{
    protected ActiveCloudPartitionPresenter(ActiveCloudStatusView view)
    {
        super(view);
    }
    
    /**
     * A missing connected cloud throws inside the try and ends in the generic error instead of a
     * crash.
     */
    public void openFloorPlan(int partitionCode)
    {
        try
        {
            ((ActiveCloudPartitionView) view.get()).openFloorPlan(getCloudService().getConnectedActiveCloud().getCode(), partitionCode);
        }
        catch (Exception ex)
        {
            view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.generic_error));
        }
    }
    
    public void openZoneScreen(int partitionCode)
    {
        try
        {
            ((ActiveCloudPartitionView) view.get()).openZoneScreen(getCloudService().getConnectedActiveCloud().getCode(), partitionCode);
        }
        catch (Exception ex)
        {
            view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.generic_error));
        }
    }
    
    public void armPartition(int partitionCode)
    {
        // retryCount is inherited: 0 shows the indicator and moves to 1, and any other value moves
        // to 2 without showing it again. For example, a second tap while retryCount is 1 sets it
        // to 2 with no new indicator.
        if (ActiveCloudPartitionPresenter.this.retryCount == 0){
            view.get().showWaiting();
            this.retryCount = 1;
        } else {
            this.retryCount = 2;
        }

        Log.i("-JFL-", "(Arm) [ActiveCloudPartitionFragmentPresenter]");
        // ZoneCommands encodes the arm command for the given area code into the request.
        cloudService.apush(new ApushRequest(ZoneCommands.encodeArmArea(partitionCode)), new CloudCallbacks.DeviceCallback()
        {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onError(String error, int statusCode) {

                // 401 sends the view to the login-required path; every other status is treated as
                // a connection error.
                if (statusCode == 401){
                    view.get().showLoginRequired();
                } else {
                    onConnectionError(error);
                }
            }

            @Override
            public void onResult(CloudResultCode code, String message) {
                // The result is only logged here; no view update is made from it.
                switch (code) {
                    case GENERIC_OK:
                        Log.i("-JFL-", "(Arm) [ActiveCloudPartitionFragmentPresenter] Response - GENERIC OK");
                        break;
                    default:
                        Log.i("-JFL-", "(Arm) [ActiveCloudPartitionFragmentPresenter] Response - NOT GENERIC OK");
                }
            }
        });
    }
    
    /**
     * Same flow as armPartition, sending the disarm command.
     */
    public void disarmPartition(int partitionCode)
    {
        // Same retryCount rule as armPartition: only the first attempt shows the indicator.
        if (ActiveCloudPartitionPresenter.this.retryCount == 0){
            view.get().showWaiting();
            this.retryCount = 1;
        } else {
            this.retryCount = 2;
        }

        Log.i("-JFL-", "(Disarm) [ActiveCloudPoolingPresenter]");
        Log.i("-JFL-", "(Disarm) [ActiveCloudPoolingPresenter]");
        cloudService.apush(new ApushRequest(ZoneCommands.encodeDisarmArea(partitionCode)), new CloudCallbacks.DeviceCallback()
        {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onError(String error, int statusCode) {

                if (statusCode == 401){
                    view.get().showLoginRequired();
                } else {
                    onConnectionError(error);
                }
            }

            @Override
            public void onResult(CloudResultCode code, String message) {
                switch (code) {
                    case GENERIC_OK:
                        Log.i("-JFL-", "(Disarm) [ActiveCloudPoolingPresenter] Response - GENERIC OK");
                        break;
                    default:
                        Log.i("-JFL-", "(Arm) [ActiveCloudPoolingPresenter] Response - NOT GENERIC OK");
                }
            }
        });
    }
    
    @Override
    protected String getCloudTag()
    {
        // Fixed key returned as this presenter's cloud tag.
        return "partition_fragment";
    }
}
