/*
 * Migrates the user's selected items to the cloud service and then refreshes the local user
 * profile. sendActiveToCloud walks the selection. Cloud-type items go through associateUser, which
 * sends an update-device request carrying the signed-in user and a role. Other items that hold a
 * station go through sendLegacyToCloud, which sends a create request built from the station's
 * stored fields. Each request reports its outcome to the MigrationView held in view through a
 * result listener, and an error code of 401 is reported as needing a login. loadUserProfile is
 * called as soon as the item requests have been handed to cloudService, without waiting for their
 * callbacks; its result updates the user row and preferences, then signals onItemMigrated(null).
 */
package br.com.brisaro.am.iot.cloud.mvp.datamigration;

import android.os.Handler;
import android.util.Log;

import br.com.brisaro.am.iot.cloud.CloudCallbacks;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.User;
import br.com.brisaro.am.iot.cloud.model.api.BaseResponse;
import br.com.brisaro.am.iot.cloud.model.api.CreateActiveAlarmStationRequest;
import br.com.brisaro.am.iot.cloud.model.api.CreateActiveAlarmStationResponse;
import br.com.brisaro.am.iot.cloud.model.api.GetUserResponse;
import br.com.brisaro.am.iot.cloud.model.api.UpdateDeviceRequest;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudServicePresenter;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.utils.ImageHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import app.permission.AccountType;

import java.sql.SQLException;
import java.util.ArrayList;

public class DataMigrationPresenter extends CloudServicePresenter implements MigrationPresenter {


    DataMigrationPresenter(MigrationView view) {
        super(view);
        Handler handler = new Handler();
    }


    @Override
    protected String getCloudTag() {
        return "data_migration_activity";
    }

    public void sendActiveToCloud(ArrayList<MigrationItem> currentSelectedItems, String email) {
        Log.d("DataMigrationPresenter", "sendActiveToCloud() called with: currentSelectedItems numbers= [" + currentSelectedItems.size() + "], email = [" + email + "]");
        // Item requests are issued first and the profile fetch second. The profile result reaches
        // the view as onItemMigrated(null), so the view can tell it apart from item results by the
        // null argument.
        migrateActiveCloud(currentSelectedItems);
        loadUserProfile(email);

    }

    /**
     * A null list does nothing. A CLOUD item with no cloud, or any other item with no station, is
     * skipped without any callback. A view that counts replies therefore cannot expect one reply
     * per selected item.
     */
    private void migrateActiveCloud(ArrayList<MigrationItem> currentSelectedItems) {
        if (currentSelectedItems != null) {
            for (MigrationItem item : currentSelectedItems) {
                if (item.getType() == MigrationItem.ItemType.CLOUD) {
                    if (item.getCloud() != null) {
                        Log.d("DataMigrationPresenter", "sendActiveToCloud: " + item.getCloud().getName());
                        associateUser(item);
                    }
                } else {
                    if (item.getStation() != null) {
                        sendLegacyToCloud(item);
                    }
                }
            }
        }
    }

    /**
     * Precondition: the item's station and its model are non-null, since both are dereferenced
     * before the request is built. The request uses the station's place name, account email, host,
     * port and model name.
     */
    public void sendLegacyToCloud(final MigrationItem item) {
        final AlarmStation alarmStation = item.getStation();
        Log.d("DataMigrationPresenter", "sendLegacyToCloud() called with: alarmStation = [" + alarmStation.toString() + "]");

        // The create request always carries a zero-length image.
        byte[] imageBytes = new byte[0];
        String stationModel = alarmStation.getModel().toString();
        int port = alarmStation.getPort();

        CreateActiveAlarmStationRequest alarmStationRequest =
                new CreateActiveAlarmStationRequest(alarmStation.getPlaceName(),
                        alarmStation.getAccountEmail(),
                        alarmStation.getHost(), port, stationModel, imageBytes);

        cloudService.sendLegacyRequest(alarmStationRequest, new CloudCallbacks.ResultListener() {
            @Override
            public void onResult(CloudCallbacks.CloudCallback createResponse) {
                CreateActiveAlarmStationResponse createAccountResponse = (CreateActiveAlarmStationResponse) createResponse;
                boolean success = false;
                // Only SUCCESS and LEGACY_ALARM_STATION_ALREADY_EXISTS count as success. Any other
                // status leaves success false and is reported as a failure that does not need a
                // login. Only SUCCESS writes the station back to the local database.
                switch (createAccountResponse.getStatus()) {
                    case SUCCESS:
                        success = true;
                        try {
                            // This persists the station object as it is held in memory. A
                            // SQLException here is only logged, and the item is still reported as
                            // migrated.
                            DatabaseHelper.getInstance().getAlarmStationDao().update(alarmStation);
                        } catch (SQLException e) {
                            Log.e("DataMigrationPresenter", "onResponse: ", e);
                        }
                        break;
                    case LEGACY_ALARM_STATION_ALREADY_EXISTS:
                        success = true;
                        break;
                }
                if (success) {
                    Log.d("DataMigrationPresenter", "onResponse() called with: createAccountResponse = [" + createResponse + "]");
                    ((MigrationView) view.get()).onItemMigrated(item);
                } else {
                    Log.d("DataMigrationPresenter", "onResponse: sendLegacyToCloud" + createAccountResponse.toString());
                    ((MigrationView) view.get()).onItemMigrationFailed(item, false);
                }
            }

            @Override
            public void onError(String message, int code) {
                Log.d("DataMigrationPresenter", "onResponse: sendLegacyToCloud" + message.toString());

                // Code 401 sets requiresLogin to true. Every other code is reported as a plain
                // failure.
                if (code == 401) {
                    ((MigrationView) view.get()).onItemMigrationFailed(item, true);
                } else {
                    Log.e("DataMigrationPresenter", "onFailure: " + message);
                    ((MigrationView) view.get()).onItemMigrationFailed(item, false);
                }
            }
        });
    }


    /**
     * Associate active cloud device to user. A master on active cloud becomes the ADMIN type
     * on cloud
     *
     * @param item {@link MigrationItem}
     */
    public void associateUser(final MigrationItem item) {
        // A master device gets the ADMIN account type value. Any other device sends its permission
        // role as a decimal string, so role 2 becomes "2". The request also carries the device's
        // account email, name and serial number, plus the current user token.
        final ActiveCloud activeCloud = item.getCloud();
        Log.d("DataMigrationPresenter", "associateUser() called with: activeCloud = [" + activeCloud + "]");


        // The signed-in user name is what the request sends as the user email to link.
        String userEmail = JCAMApplication.getUserName();
        String role = activeCloud.isMaster() ? AccountType.ADMIN.getValue() : Integer.toString(activeCloud.getPermissionsRole());
        UpdateDeviceRequest request = new UpdateDeviceRequest(activeCloud.getAccountEmail(), activeCloud.getName(), activeCloud.getSerialNumber(), JCAMApplication.getUserToken(), userEmail, role);
        cloudService.updateDevice(request, new CloudCallbacks.ResultListener() {
            @Override
            public void onResult(CloudCallbacks.CloudCallback response) {
                // The cast is inside the try, so a response of another type raises an exception.
                // That exception is caught and reported as a plain failure, the same as an
                // unexpected status.
                try {
                    BaseResponse createAccountResponse = (BaseResponse) response;
                    switch (createAccountResponse.getStatus()) {
                        case SUCCESS:
                        // An already-linked device counts as migrated, the same as a fresh link.
                        case CLOUD_ALARM_STATION_ASSOCIATE_ALARM_STATION_ALREADY_LINKED:
                            Log.d("DataMigrationPresenter", "onResponse() called with: createAccountResponse = [" + response + "]");
                            ((MigrationView) view.get()).onItemMigrated(item);
                            break;
                        default:
                            ((MigrationView) view.get()).onItemMigrationFailed(item, false);
                            break;
                    }
                } catch (Exception ex) {
                    Log.e("DataMigrationPresenter", "onResponse: ", ex);
                    ((MigrationView) view.get()).onItemMigrationFailed(item, false);
                }
            }

            @Override
            public void onError(String message, int code) {
                // Unlike the legacy path, an error here also hides the loading indicator before
                // the failure is reported.
                view.get().hideLoading();
                if (code == 401) {
                    ((MigrationView) view.get()).onItemMigrationFailed(item, true);
                } else {
                    ((MigrationView) view.get()).onItemMigrationFailed(item, false);
                }
            }
        });
    }


    /**
     * Fetches the cloud user by email. The local user row is then updated, or created if none
     * exists for that email. The resolved name and image are copied to preferences, and the view
     * is told with onItemMigrated(null).
     */
    public void loadUserProfile(final String email) {

        CloudCallbacks.UserCallback userCallback = new CloudCallbacks.UserCallback() {

            @Override
            public void onResult(GetUserResponse response) {

                Log.d("DataMigrationPresenter", "onResponse() called with: response = [" + response + "]");

                // Starts as the bundled default. It is replaced by the server image when one is
                // sent, or by the stored local image when a local user exists and the server sent none.
                byte[] image = ImageHelper.getDefaultImageBytes();

                // A null or empty array from the server counts as no image.
                boolean defaultImage = response.getImageBytes() == null || response.getImageBytes().length == 0;
                if (!defaultImage) {
                    image = response.getImageBytes();
                }

                try {

                    User user = new User();
                    int code = DatabaseHelper.getInstance().getUserDao().getCodeByEmail(email);

                    // A non-negative code means a local row already exists. For example, if the
                    // code is 5, row 5 is updated with the server name. When the server sent no
                    // image, the row keeps its stored image rather than being overwritten with the
                    // default, and refresh then reloads the saved row.
                    if (code >= 0) {

                        if (defaultImage) {

                            // If an image is NOT found, restore it from local store.
                            image = DatabaseHelper.getInstance().getUserDao().findByEmail(email).getUserImage();
                        }

                        // Configure the user object
                        user.setCode(code);
                        user.setUserName(response.getName());
                        user.setUserImage(image);
                        user.setUserEmail(email);
                        DatabaseHelper.getInstance().getUserDao().update(user);
                        DatabaseHelper.getInstance().getUserDao().refresh(user);
                    } else {

                        // No code is set on a new user. The row is created from the server name,
                        // the resolved image and the email.
                        user.setUserName(response.getName());

                        // First time on application so we use the server photo, or our default one.
                        user.setUserImage(image);
                        user.setUserEmail(email);

                        DatabaseHelper.getInstance().getUserDao().create(user);
                    }
                } catch (SQLException sex) {
                    // A database failure is only logged. Preferences are still written and
                    // onItemMigrated(null) is still sent, using whatever image had been resolved
                    // before the failure.
                    Log.e("DataMigrationPresenter", "onResponse: ", sex);
                }

                // Preferences get the same image as the user row. For an existing user whose
                // server image was empty, that is the locally stored one.
                PreferencesManager.setAccountName(JCAMApplication.getAppContext(), response.getName());
                PreferencesManager.setPartnerImage(JCAMApplication.getAppContext(), image);
                ((MigrationView) view.get()).onItemMigrated(null);

            }

            @Override
            public void onError(String message, int code) {
                Log.d("DataMigrationPresenter", "onFailure() called with: errorMessage = [" + message + "], code = [" + code + "]");

                // Code 401 asks for a login. Any other code shows the message with the code
                // appended as written, so "Timeout" and 500 give "Timeoutcode: 500".
                if (code == 401) {
                    view.get().showLoginRequired();
                } else {
                    view.get().showMigrationError(message + "code: " + code);
                }
            }
        };

        cloudService.fetchUserByEmail(email, userCallback);
    }

}
