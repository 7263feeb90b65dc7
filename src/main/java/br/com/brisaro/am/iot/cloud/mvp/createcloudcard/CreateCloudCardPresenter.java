/*
 * Presenter for adding a cloud card: it binds to CloudiaService through the view, can register the
 * user on the station, and then saves the card in the local database. The anonymous
 * ServiceConnection stores the bound service in cloudiaService and notifies the view. The
 * registration path of createCard reads that field, so bindToCloudiaService must have led to
 * onCloudiaServiceConnected before createCard is called with skipRegistration false. The model
 * code decides what is saved: an AlarmStation for ECR_18_CLOUD, otherwise an ActiveCloud. The view
 * is held through a WeakReference and gets the progress, success and error reports.
 */
package br.com.brisaro.am.iot.cloud.mvp.createcloudcard;

import app.alarm.codes.ServiceResultCode;
import app.permission.AccountType;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.api.BaseResponse;
import br.com.brisaro.am.iot.cloud.model.api.RegisterDeviceRequest;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.utils.InputValidator;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

class CreateCloudCardPresenter implements CloudCardPresenter {

    /**
     * Null until onServiceConnected assigns it, and reset to null by onServiceDisconnected;
     * createCard dereferences it whenever skipRegistration is false.
     */
    protected CloudiaService cloudiaService;

    /**
     * Weak, so the presenter does not keep the view alive; get() returns null once the view has
     * been collected, which the binding methods check for.
     */
    protected WeakReference<CreateCloudCardView> view;

    CreateCloudCardPresenter(CreateCloudCardView view, Context context) {
        this.view = new WeakReference<>(view);
    }

    //region ServiceConnection

    // --------------------------------------------------------------------------------------------------------------
    // ** BEGIN ****************************** ServiceConnection **************************************
    // --------------------------------------------------------------------------------------------------------------
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("ActiveCloud", " NEWPROGRAMMING onServiceConnected");
            // The cast expects the IBinder to be a CloudiaService.CloudiaBinder; any other binder
            // type throws ClassCastException here.
            CloudiaService.CloudiaBinder binder = (CloudiaService.CloudiaBinder) service;
            cloudiaService = binder.getService();
            // Records this presenter's bind on the service using getDialogTag, which a subclass
            // can override to supply another tag.
            cloudiaService.setActualBind(getDialogTag());
            // Informe que o serviço conectou
            if (view.get() != null) {
                Log.d("ActiveCloud", " NEWPROGRAMMING mView.get() != null");
                // From this point the view knows the service is available, so createCard can use
                // cloudiaService.
                view.get().onCloudiaServiceConnected();
            } else {
                Log.d("ActiveCloud", " NEWPROGRAMMING onServiceConnected() mView.get() == null");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("ActiveCloud", " NEWPROGRAMMING onServiceDisconnected");
            // Cleared so later code does not keep using a service that is no longer connected.
            cloudiaService = null;

            if (view.get() != null) {
                view.get().onCloudiaServiceDisconnected();
            }
        }
    };

    // --------------------------------------------------------------------------------------------------------------
    // ** END ****************************** ServiceConnection **************************************
    // --------------------------------------------------------------------------------------------------------------
    //endregion

    public void unbindFromCloudiaService() {
        // Does nothing once the view is gone; the same serviceConnection instance used in
        // bindToCloudiaService has to be passed so the binding is matched.
        if (view.get() != null) {
            view.get().unbindService(serviceConnection);
        }
    }

    /**
     * The bind itself is asynchronous: cloudiaService is set only later, in onServiceConnected.
     */
    public void bindToCloudiaService() {
        if (view.get() != null) {
            Log.d("ActiveCloud", " NEWPROGRAMMING doBindToCloudiaService");
            view.get().bindService(serviceConnection);
        } else {
            Log.d("ActiveCloud", " bindToCloudiaService mView.get() == null");
        }
    }

    /**
     * permission and model must be non-null because equals and equalsIgnoreCase are called on
     * them; deviceModel and osVersion only go into the registration request. With skipRegistration
     * true no network call is made and the card is saved at once; otherwise it is saved only after
     * the service answers SUCCESS.
     */
    public void createCard(
            final String email,
            final String serialNumber,
            final String name,
            String permission,
            String deviceModel,
            String osVersion,
            final byte[] imageBytes,
            boolean skipRegistration,
            final String model) {

        byte[] kpBytes = new byte[0];
        view.get().showProgress();
        // Exact, case-sensitive match against the ADMIN value; any other permission string gives a
        // non-admin card.
        final boolean isUserAdmin = permission.equals(AccountType.ADMIN.getValue());

        if (skipRegistration) {
            // equalsIgnoreCase, so the model text matches the ECR_18_CLOUD code regardless of
            // letter case; any other model produces an ActiveCloud card.
            if (model.equalsIgnoreCase(DeviceModel.ECR_18_CLOUD.getCode())) {
                Log.d("CreateCloudCardConfirm", "onResponse: ");
                createEcrCard(name, "1234", serialNumber, imageBytes, email, isUserAdmin);
            } else {
                createActiveCloudCard(email, serialNumber, name, isUserAdmin, imageBytes);
                view.get().hideProgress();
                view.get().showCreateUserSuccess();
            }
        } else {
            // The station is addressed by serialNumber, and the request carries the same serial
            // together with a zero-length kp array; the outcome arrives later through the listener
            // below.
            cloudiaService.addCloudUserToStation(
                    serialNumber,
                    new RegisterDeviceRequest(
                            email,
                            name,
                            serialNumber,
                            kpBytes,
                            deviceModel,
                            osVersion,
                            permission),
                    new CloudCallbacks.ResultListener() {
                        @Override
                        public void onResult(CloudCallbacks.CloudCallback result) {
                            try {
                                // A result that is not a BaseResponse throws ClassCastException
                                // here and ends in the catch block's generic UNKNOWN message.
                                BaseResponse response = (BaseResponse) result;
                                // Only SUCCESS saves a card; every other status is turned into a
                                // message through its API v3 response code.
                                switch (response.getStatus()) {
                                    case SUCCESS:

                                        if (model.equalsIgnoreCase(DeviceModel.ECR_18_CLOUD.getCode())) {
                                            Log.d("CreateCloudCardConfirm", "onResponse: ");
                                            createEcrCard(name, "1234", serialNumber, imageBytes, email, isUserAdmin);
                                        } else {
                                            createActiveCloudCard(email, serialNumber, name, isUserAdmin, imageBytes);
                                        }
                                        view.get().hideProgress();
                                        view.get().showCreateUserSuccess();

                                        break;
                                    default:
                                        view.get().hideProgress();
                                        view.get().showError(JCAMApplication.getStringResourceFromApiV3ResponseCode(response.getStatus().getCode()));
                                        break;
                                }
                            } catch (Exception e) {
                                // Any exception while handling the result, including a null status
                                // in the switch, is logged and shown as the UNKNOWN result code
                                // message.
                                Log.e("CreateCloudCardConfirm", "onResponse: ", e);
                                view.get().hideProgress();
                                view.get().showError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.UNKNOWN.getCode()));
                            }
                        }

                        // The description from the service is shown as is; the status argument is
                        // not used.
                        @Override
                        public void onError(String description, int status) {
                            view.get().hideProgress();
                            view.get().showError(description);
                        }
                    });
        }
    }


    /**
     * Builds an AlarmStation with the trimmed place name, the ECR_18_CLOUD model, the account
     * email and the image; serialNumber and isUserAdmin appear only in the log line.
     */
    private void createEcrCard(String placeName, String password, final String serialNumber, final byte[] profileImage, String email, boolean isUserAdmin) {
        // The password value is written as *** so it never reaches the log.
        Log.d("CreateCloudCardConfirm", "createEcrCard() called with: placeName = [" + placeName + "], password = [***], serialNumber = [" + serialNumber + "], profileImage = [" + profileImage + "], email = [" + email + "], isAdmin = [" + isUserAdmin + "]");
        AlarmStation alarmStation = new AlarmStation();
        alarmStation.setPassword(password);
        alarmStation.setPlaceName(placeName.trim());
        alarmStation.setModel(DeviceModel.ECR_18_CLOUD);
        alarmStation.setAccountEmail(email);
        alarmStation.setProfileImage(profileImage);
        try {
            // Inserts the new row through the shared DatabaseHelper DAO.
            DatabaseHelper.getInstance().getAlarmStationDao().create(alarmStation);
        } catch (SQLException e) {
            // A failed insert is only logged; the view is not told about it here.
            Log.e("CreateCloudCardConfirm", "addIpAlarmStation: " + e);
        }
    }

    /**
     * Create an active cloud card
     */
    public void createActiveCloudCard(String accountEmail, String serialNumber, String activeCloudName, boolean isAdminUser, byte[] profileImage) {
        // The card starts unsubscribed with a zero-length kp, holding the account email, serial,
        // admin flag, image and name passed in.
        ActiveCloud activeCloud = new ActiveCloud();
        activeCloud.setAccountEmail(accountEmail);
        activeCloud.setSerialNumber(serialNumber);
        activeCloud.setisAdminUser(isAdminUser);
        activeCloud.setCardImage(profileImage);
        activeCloud.setKp(new byte[0]);
        activeCloud.setSubscribed(false);
        InputValidator.validate();
        activeCloud.setName(activeCloudName);

        try {
            // If the insert throws SQLException, the view shows the cant_create_active_cloud
            // message and the exception is logged.
            DatabaseHelper.getInstance().getActiveCloudDao().create(activeCloud);
        } catch (SQLException e) {
            view.get().showError(JCAMApplication.getAppContext().getString(R.string.cant_create_active_cloud));
            Log.e("CreateCloudCardConfirm", "createActiveCloudCard: ", e);
        }
    }

    /**
     * Tag passed to setActualBind when the service connects.
     */
    protected String getDialogTag() {
        return "login_dialog";
    }
}
