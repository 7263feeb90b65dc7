/*
 * Sends the cloud requests that create or edit a station account and copies each accepted change
 * into the local database. associateUserToAlarmStation sends a registration request; when the
 * response status is SUCCESS it builds a new ActiveCloud row and inserts it. editCloudAlarmStation
 * sends an edit request; on SUCCESS it loads the existing row by its code, overwrites its fields
 * and updates it. Both methods show a waiting indicator first and report failures through the
 * view: non-success statuses, exceptions and transport errors, with error code 401 sending the
 * user to login. getActiveCloud is a plain synchronous database read.
 */
package br.com.brisaro.am.iot.cloud.mvp.createaccount;

import android.util.Log;

import app.alarm.codes.ServiceResultCode;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.api.BaseResponse;
import br.com.brisaro.am.iot.cloud.model.api.EditCloudAlarmStationRequest;
import br.com.brisaro.am.iot.cloud.model.api.RegisterDeviceRequest;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudServicePresenter;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import app.permission.AccountType;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.sql.SQLException;

class CreateAccountPresenter extends CloudServicePresenter implements CreateAccountPresenterContract {

    /**
     * The view is kept by the base class and read through view.get() in every callback; it is cast
     * to CreateAccountView where the narrower methods are needed.
     */
    CreateAccountPresenter(CreateAccountView view) {
        super(view);
    }

    /**
     * Returned to the base presenter as this presenter's tag.
     */
    @Override
    protected String getCloudTag() {
        return "edit_account_activity";
    }

    /**
     * Registers the user in the cloud with the given role and, on SUCCESS, stores the local card of
     * the station (with its DVR, if one is linked).
     */
    public void associateUserToAlarmStation(final String email, final String serialNumber, final String placeName, final String role, String registrationId, String name, final byte[] placeImage, final DVRInfo linkedDvr, String cloudModel) {
        Log.d("CreateAccountPresenter", "associateUserToAlarmStation() called with: email = [" + email + "], serialNumber = [" + serialNumber + "], placeName = [" + placeName + "], role = [" + role + "], registrationId = [" + registrationId + "]");
        // Each branch of both callbacks below calls hideLoading, so the waiting indicator shown
        // here is hidden on success, on a bad status, on an exception and on a transport error.
        view.get().showWaiting();
        // The request constructor takes the place name before the serial number, which is the
        // reverse of this method's parameter order.
        RegisterDeviceRequest request = new RegisterDeviceRequest(email, placeName, serialNumber, placeImage, registrationId, name, role);
        cloudService.addCloudUserToStation(serialNumber, request, new CloudCallbacks.ResultListener() {
            @Override
            public void onResult(CloudCallbacks.CloudCallback result) {
                try {
                    // A result that is not a BaseResponse throws here; the outer catch reports it
                    // with the cant_create_active_cloud message.
                    BaseResponse response = (BaseResponse) result;
                    switch (response.getStatus()) {
                        case SUCCESS:
                            ActiveCloud activeCloud = new ActiveCloud();
                            activeCloud.setAccountEmail(email);
                            activeCloud.setSerialNumber(serialNumber);
                            // The admin flag is true only when role equals ADMIN's value exactly;
                            // any other role, ASSOCIATED for example, stores a non-admin card.
                            activeCloud.setisAdminUser(AccountType.ADMIN.getValue().equals(role));
                            activeCloud.setCardImage(placeImage);
                            // A new card starts with an empty kp array and is not subscribed.
                            activeCloud.setKp(new byte[0]);
                            activeCloud.setSubscribed(false);
                            activeCloud.setName(placeName);
                            // The DVR row is written first with createOrUpdate, so it exists
                            // before the card that refers to it is inserted.
                            if (linkedDvr != null) {
                                DatabaseHelper.getInstance().getDvrInfoDao().createOrUpdate(linkedDvr);
                                activeCloud.setDVRInfo(linkedDvr);
                            }
                            // create inserts a new row; if the insert fails, the exception reaches
                            // the outer catch and is shown as cant_create_active_cloud.
                            DatabaseHelper.getInstance().getActiveCloudDao().create(activeCloud);
                            view.get().hideLoading();
                            ((CreateAccountView) view.get()).onSaveSucceeded();
                            break;
                        // Any status other than SUCCESS is turned into a message by looking up its
                        // status code in the app's API v3 message table.
                        default:
                            view.get().hideLoading();
                            view.get().showMigrationError(JCAMApplication.getStringResourceFromApiV3ResponseCode(response.getStatusCode()));
                            break;
                    }
                } catch (Exception e) {
                    Log.e("CreateAccountPresenter", "associateUserToAlarmStation: ", e);
                    view.get().hideLoading();
                    view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.cant_create_active_cloud));
                }
            }

            @Override
            public void onError(String message, int errorCode) {
                view.get().hideLoading();
                // Error code 401 is handled as a session that needs a new login; every other code
                // just shows the error message.
                if (errorCode == 401) {
                    view.get().showLoginRequired();
                } else {
                    view.get().showMigrationError(message);
                }
            }
        });
    }

    /**
     * Sends the new name and image for serialNumber to the cloud. On SUCCESS, rewrites the local
     * row whose id is code, and links linkedDvr to it if one is given.
     */
    public void editCloudAlarmStation(String serialNumber, String cloudName, byte[] placeImage, int code, DVRInfo linkedDvr) {
        Log.d("CreateAccountPresenter", "editCloudAlarmStation() called with: serialNumber = [" + serialNumber + "], cloudName = [" + cloudName + "], profileImage = [" + placeImage + "], code = [" + code + "], linkedDvr = [" + linkedDvr + "]");
        view.get().showWaiting();
        // The request carries only the serial, the name and the image; code and the DVR are used
        // locally only.
        final EditCloudAlarmStationRequest call = new EditCloudAlarmStationRequest(serialNumber, cloudName, placeImage);
        cloudService.editCloudAlarmStation(call, new CloudCallbacks.ResultListener() {
            @Override
            public void onResult(CloudCallbacks.CloudCallback result) {
                try {

                    final BaseResponse callResult = (BaseResponse) result;
                    switch (callResult.getStatus()) {
                        case SUCCESS:

                            try {
                                // If no row has this id, queryForId yields null and the setName
                                // call throws; that reaches the outer catch, which shows the
                                // message for the UNKNOWN code.
                                final ActiveCloud activeCloudDb = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(code);
                                activeCloudDb.setName(cloudName);
                                activeCloudDb.setSerialNumber(serialNumber);
                                // The code it was loaded by is written back, so the row keeps its
                                // id.
                                activeCloudDb.setCode(code);
                                activeCloudDb.setCardImage(placeImage);
                                // When linkedDvr is null, the row's existing DVR link is left
                                // unchanged rather than cleared.
                                if(linkedDvr != null) {
                                    DatabaseHelper.getInstance().getDvrInfoDao().createOrUpdate(linkedDvr);
                                    activeCloudDb.setDVRInfo(linkedDvr);
                                }
                                DatabaseHelper.getInstance().getActiveCloudDao().update(activeCloudDb);
                                // refresh reloads the row from the database after the update.
                                DatabaseHelper.getInstance().getActiveCloudDao().refresh(activeCloudDb);
                                view.get().hideLoading();
                                ((CreateAccountView) view.get()).onSaveSucceeded();
                            } catch (SQLException e) {
                                view.get().hideLoading();
                                view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.cant_save_edited_user));
                                Log.e("CreateAccountPresenter", "onResponse: ", e);
                            }
                            break;
                        default:
                            view.get().hideLoading();
                            view.get().showMigrationError(JCAMApplication.getStringResourceFromApiV3ResponseCode(callResult.getStatusCode()));
                            break;
                    }
                } catch (Exception e) {
                    Log.e("editCloudAlarmStation", "onResponse: " + e.getMessage());
                    Log.e("CreateAccountPresenter", "onResponse: ", e);
                    view.get().hideLoading();
                    ((CreateAccountView) view.get()).showErrorMessage(JCAMApplication.getStringResourceFromApiV3ResponseCode(ServiceResultCode.UNKNOWN.getCode()));
                }
            }

            @Override
            public void onError(String message, int errorCode) {
                view.get().hideLoading();
                if (errorCode == 401) {
                    view.get().showLoginRequired();
                } else {
                    view.get().showMigrationError(message);
                }
            }
        });
    }

    /**
     * Synchronous read by id. Returns null when no row matches, and also after a SQLException, in
     * which case an error is shown as well.
     */
    public ActiveCloud getActiveCloud(int code) {
        Log.d("CreateAccountPresenter", "getActiveCloud() called with: code = [" + code + "]");
        ActiveCloud activeCloudDb = null;
        try {
            activeCloudDb = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(code);
        } catch (SQLException e) {
            view.get().showMigrationError(JCAMApplication.getAppContext().getString(R.string.cant_load_user_from_database));
            Log.e("CreateAccountPresenter", "getActiveCloud: ", e);
        }
        return activeCloudDb;
    }
}
