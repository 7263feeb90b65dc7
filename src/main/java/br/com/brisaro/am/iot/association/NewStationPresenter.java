/*
 * Creates and edits alarm station records, reporting back to the screen through a weakly held
 * ServiceCallbacks. addIpAlarmStation and updateLegacyAlarmStation build or load an AlarmStation
 * on the caller's thread. A new thread then writes the station to the cloud through a
 * Koin-injected use case proxy, saves it and its DVRInfo through the local DAOs, and finally hides
 * loading, navigates and refreshes a static Refreshable shared by all instances. Place names in
 * the count-marker form skip the cloud and create several numbered local rows instead. A
 * ServiceConnection lets the view bind CloudiaService, whose instance is kept while bound.
 */
package br.com.brisaro.am.iot.association;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.activity.ActivityMarker;
import br.com.brisaro.am.iot.activity.ServiceCallbacks;
import br.com.brisaro.am.iot.activity.Refreshable;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.cloud.model.AlarmStationDynamodbModel;
import br.com.brisaro.am.iot.domain.AddressType;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.ConnectionType;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.data.result.AlarmStationRepository;
import br.com.brisaro.am.iot.data.usecase.CreateAlarmStationUseCaseProxy;
import br.com.brisaro.am.iot.data.usecase.UpdateAlarmStationUseCaseProxy;
import br.com.brisaro.am.iot.utils.ImageHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.util.ExceptionUtilsKt;

import kotlin.Lazy;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.koin.java.KoinJavaComponent;

public class NewStationPresenter implements
        ActivityMarker
{
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //---->                              ATTRIBUTES                                            <----//
    ////////////////////////////////////////////////////////////////////////////////////////////////
    protected WeakReference<ServiceCallbacks> viewRef;
    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected, so
     * getCloudService can return null.
     */
    protected CloudiaService cloudService;
    /**
     * Static, so the last setStationListener call from any instance decides who is refreshed, and
     * refresh is called from the worker thread after a successful save.
     */
    private static Refreshable listener;
    /**
     * Koin's Lazy resolves the proxy on the first getValue call, which happens inside the worker
     * thread.
     */
    private Lazy<CreateAlarmStationUseCaseProxy> createAlarmStationUseCase;
    private Lazy<UpdateAlarmStationUseCaseProxy> updateAlarmStationUseCase;

    /**
     * Handed to the view's bind and unbind methods; its callbacks forward to the view only while
     * the weak reference still holds it.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection()
    {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder)
        {
            // The cast expects the binder to come from CloudiaService; any other binder would
            // throw ClassCastException here.
            CloudiaService.CloudiaBinder myBinder = (CloudiaService.CloudiaBinder) binder;
            cloudService = myBinder.getService();
            // Tells the service which screen bound it; subclasses can change the name by
            // overriding the protected getActivityName.
            cloudService.setActualBind(getActivityName());
            if (viewRef.get() != null)
                viewRef.get().onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0)
        {
            cloudService = null;
            if (viewRef.get() != null)
                viewRef.get()
                        .onDisconnected();
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //---->                              CONSTRUCTORS                                          <----//
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public NewStationPresenter(final ServiceCallbacks serviceCallbacks)
    {
        KoinJavaComponent.inject(AlarmStationRepository.class);
        this.createAlarmStationUseCase = KoinJavaComponent.inject(CreateAlarmStationUseCaseProxy.class);
        this.updateAlarmStationUseCase = KoinJavaComponent.inject(UpdateAlarmStationUseCaseProxy.class);
        // Held weakly so this presenter does not keep the screen alive; every later viewRef.get()
        // may return null once the screen is gone.
        viewRef = new WeakReference<>(serviceCallbacks);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //---->                             LIFECYCLE HOOKUP                                       <----//
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void bindService()
    {
        if (viewRef.get() != null)
        {
            viewRef.get().bindCloudService(serviceConnection);
        }
    }

    public void unbindService()
    {
        if (viewRef.get() != null)
            viewRef.get()
                    .unbindCloudService(serviceConnection);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //---->                              GETTER / SETTERS                                      <----//
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public CloudiaService getCloudService()
    {
        return cloudService;
    }

    protected String getActivityName()
    {
        // Fixed name passed to the service's setActualBind when the connection is established.
        return "active_line_activity";
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //---->                                 CONSTANTS                                          <----//
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = "NewStationPresenter";

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //---->                               PUBLIC METHODS                                        <----//
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public void addIpAlarmStation(String placeName, String sn, String modelName, AddressType addressType, ConnectionType connectionType, String host, String port, byte[] profileImage, String password, DVRInfo dvrInfo)
    {
        viewRef.get().showWaitMessage();
        int replicatePort;
        String replicateAddress;

        // In IOT mode the host and port arguments are ignored and "" and 0 are stored; otherwise "
        // 9000 " becomes 9000, and a non-numeric port throws NumberFormatException after the wait
        // message is already shown.
        if (ConnectionType.IOT == connectionType)
        {
            replicateAddress = "";
            replicatePort = 0;
        }
        else
        {
            replicatePort = Integer.parseInt(port.trim());
            replicateAddress = host.trim();
        }

        byte[] defaultImage = ImageHelper.getDefaultImageBytes();
        // A missing image is replaced with the default image bytes, so every new station has a
        // profile image.
        if (profileImage == null) profileImage = defaultImage;

        Log.d(TAG, "addIpAlarmStation: type " + toAlarmModel(modelName.trim()).getCode());
        String email = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
        AlarmStation alarmStation = new AlarmStation();
        alarmStation.setPassword(password);
        alarmStation.setAlarmUUID(alarmStation.generateUuid());
        alarmStation.setPlaceName(placeName.trim());
        alarmStation.setModel(toAlarmModel(modelName.trim()));
        // The address type goes into setConnectionType and the connection type into
        // setConnectionMode, so these two setter names do not match the argument names.
        alarmStation.setConnectionType(addressType);
        alarmStation.setConnectionMode(connectionType);
        alarmStation.setHost(replicateAddress);
        alarmStation.setPort(replicatePort);
        alarmStation.setAccountEmail(email);
        alarmStation.setProfileImage(profileImage);
        alarmStation.setSerialNumber(sn);
        alarmStation.setDVRInfo(dvrInfo);


        // Tested on the untrimmed name, so "#*@3#*@" creates three local stations with no cloud
        // write and navigates on the caller's thread without refreshing the listener.
        if (isCountMarker(placeName))
        {
            createNamedStations(placeName, alarmStation);
            viewRef.get().hideLoading();
            viewRef.get().navigateToMyPlaces();
        }
        else
        {
            // The cloud create runs first, so a cloud failure leaves nothing saved locally; after
            // it, the DVR info is written before the station row.
            new Thread(() ->
            {
                try
                {
                    AlarmStationDynamodbModel am = AlarmStationDynamodbModel.fromAlarmStation(alarmStation);
                    this.createAlarmStationUseCase.getValue().performAction(am);
                    DatabaseHelper.getInstance().getDvrInfoDao().createOrUpdate(dvrInfo);
                    DatabaseHelper.getInstance().getAlarmStationDao().create(alarmStation);
                    // The view is read again because the screen may be gone by now, and its
                    // methods are called from this worker thread rather than the caller's.
                    ServiceCallbacks view = viewRef.get();
                    if (view != null)
                    {
                        view.hideLoading();
                        view.navigateToMyPlaces();
                    }
                    Log.i("DynamoDB", "Alarm Station saved");
                    if (listener != null)
                        listener.refresh();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any exception, including a DAO error after the cloud write succeeded, lands
                    // here: authorization errors log the user out of the cloud, and all others
                    // hide loading and show the internet message.
                    if (ExceptionUtilsKt.isNotAuthorized(e))
                        viewRef.get().logOutCloud();
                    else
                    {
                        viewRef.get().hideLoading();
                        viewRef.get().showMessageDialog(JCAMApplication.getAppContext().getString(R.string.check_your_internet_connection));
                    }
                }
            }).start();
        }
    }


    public void updateLegacyAlarmStation(String name, String serialNumber, String address, String port, byte[] profileImage, String model, AddressType addressType, ConnectionType connectionType, int id, String password, DVRInfo dvrInfo)
    {
        // The password is written as *** so it never reaches the log.
        Log.d(TAG, "updateLegacyAlarmStation() called with: name = [" + name + "], address = [" + address + "], port = [" + port + "], profileImage = [" + profileImage + "], code = [" + id + "], password = [***]");

        byte[] defaultImage = ImageHelper.getDefaultImageBytes();
        if (profileImage == null) profileImage = defaultImage;
        // Blank or null values fall back to port 0 and an empty host; for example port " 8080 "
        // becomes 8080 and a null address becomes "".
        int replicatePort = !StringUtils.isBlank(port) ? Integer.parseInt(port.trim()) : 0;
        String replicateAddress = !StringUtils.isBlank(address) ? address.trim() : "";

        viewRef.get().showWaitMessage();

        AlarmStation alarmStation = new AlarmStation();
        try
        {
            // On SQLException, loading is hidden and nothing is edited or saved.
            alarmStation = DatabaseHelper.getInstance().getAlarmStationDao().queryForId(id);
        }
        catch (SQLException e)
        {
            Log.e(TAG, "updateLegacyAlarmStation: ", e);
            viewRef.get().hideLoading();
            return;
        }

        // Unlike addIpAlarmStation, host and port here follow the given text even in IOT mode, and
        // the code is set back to the id that was loaded.
        alarmStation.setPassword(password);
        alarmStation.setPlaceName(name.trim());
        alarmStation.setModel(toAlarmModel(model.trim()));
        alarmStation.setConnectionType(addressType);
        alarmStation.setHost(replicateAddress);
        alarmStation.setPort(replicatePort);
        alarmStation.setProfileImage(profileImage);
        alarmStation.setConnectionMode(connectionType);
        alarmStation.setCode(id);
        alarmStation.setSerialNumber(serialNumber);

        // Missing DVR info is created empty, then four fields are copied from the argument; an
        // existing DVRInfo object is kept and edited in place, and the dvrInfo argument must not
        // be null.
        if (alarmStation.getDVRInfo() == null)
        {
            alarmStation.setDVRInfo(new DVRInfo());
        }
        alarmStation.getDVRInfo().setDvrAddress(dvrInfo.getDvrAddress());
        alarmStation.getDVRInfo().setDvrPort(dvrInfo.getDvrPort());
        alarmStation.getDVRInfo().setDvrUser(dvrInfo.getDvrUser());
        alarmStation.getDVRInfo().setDvrPassword(dvrInfo.getDvrPassword());

        // A final copy is needed because alarmStation was reassigned above and the lambda can only
        // capture effectively final locals.
        AlarmStation finalAlarmStation = alarmStation;
        new Thread(() ->
        {
            try
            {
                AlarmStationDynamodbModel am = AlarmStationDynamodbModel.fromAlarmStation(finalAlarmStation);
                // Order is cloud update, DVR info createOrUpdate, station update, then refresh,
                // which reloads the station's fields from the database.
                this.updateAlarmStationUseCase.getValue().performAction(am);
                DatabaseHelper.getInstance().getDvrInfoDao().createOrUpdate(finalAlarmStation.getDVRInfo());
                DatabaseHelper.getInstance().getAlarmStationDao().update(finalAlarmStation);
                DatabaseHelper.getInstance().getAlarmStationDao().refresh(finalAlarmStation);
                ServiceCallbacks view = viewRef.get();
                if (view != null)
                {
                    view.hideLoading();
                    view.navigateToMyPlaces();
                }
                if (listener != null) listener.refresh();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (ExceptionUtilsKt.isNotAuthorized(e))
                    viewRef.get().logOutCloud();
                else
                {
                    viewRef.get().hideLoading();
                    viewRef.get().showMessageDialog(JCAMApplication.getAppContext().getString(R.string.check_your_internet_connection));
                }
            }
        }).start();
    }

    public AlarmStation loadAlarmStation(int alarmStationCode, Context context)
    {
        // Borrows the ORMLite helper for this call and releases it before returning;
        // OpenHelperManager counts these borrows, so each getHelper needs its matching
        // releaseHelper.
        DatabaseHelper databaseHelper = openDatabaseHelper(context);
        // Stays null when no row has this code or when the query throws, so callers must handle
        // null.
        AlarmStation as = null;
        try
        {
            as = databaseHelper.getAlarmStationDao().queryForId(alarmStationCode);
        }
        catch (SQLException e)
        {
        }
        closeDatabaseHelper();
        return as;
    }

    /**
     * Maps display names to models by exact, case-sensitive match; for example "Active 20" gives
     * ACTIVE_20_ULTRA, an unlisted or differently spaced name gives null, and a null name throws
     * NullPointerException from the switch.
     */
    public DeviceModel toAlarmModel(String modelDesc)
    {
        Log.d(TAG, "stringToAlarmStationModel() called with: modelString = [" + modelDesc + "]");

        DeviceModel models = null;
        switch (modelDesc)
        {
            case "Active 20":
            {
                models = DeviceModel.ACTIVE_20_ULTRA;
                break;
            }
            case "Active 32 Duo":
            {
                models = DeviceModel.ACTIVE_32_DUO;
                break;
            }
            case "Active 20 Bus":
            {
                models = DeviceModel.ACTIVE_20_BUS;
                break;
            }
            case "Active 100 Bus":
            {
                models = DeviceModel.ACTIVE_100_BUS;
                break;
            }
            case "Active SIP":
            {
                models = DeviceModel.ACTIVE_SIP;
                break;
            }
            case "ECR 18 Plus":
            {
                models = DeviceModel.ECR_18_CLOUD;
                break;
            }
            case "JFL SmartCloud 18":
            {
                models = DeviceModel.IOT_SMART_CLOUD_18;
                break;
            }
        }
        return models;
    }

    public void setStationListener(Refreshable listener)
    {
        // Sets the static listener, so it affects every instance, including saves still running
        // from other presenters.
        NewStationPresenter.listener = listener;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //---->                             PRIVATE METHODS                                        <----//
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private int parseCount(String input)
    {
        // Removes every marker and trims what is left, so "#*@12#*@" becomes "12" and returns 12.
        String marker = "#*@";
        return Integer.parseInt(input.replace(marker, "")
                .trim());
    }

    private boolean isCountMarker(String input)
    {
        // String.matches needs the whole string to match: marker, one or more digits, marker; so
        // "#*@5#*@" matches while " #*@5#*@" and "#*@#*@" do not.
        String regex = "#\\*@\\d+#\\*@";
        return input.matches(regex);
    }

    private DatabaseHelper openDatabaseHelper(Context context)
    {
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    private void closeDatabaseHelper()
    {
        OpenHelperManager.releaseHelper();
    }

    private void createNamedStations(String placeName, AlarmStation alarmStation)
    {
        // A count of 0 creates nothing; a count of 2 creates stations named with the base resource
        // text plus 1 and plus 2.
        int count = parseCount(placeName);
        String alarmStationBaseName = JCAMApplication.getAppContext().getString(R.string.alarm_station_name_dialog);

        for (int i = 1; i <= count; i++)
        {
            // The same AlarmStation object is renamed and passed to create on each pass, and a
            // failed insert is skipped while the loop carries on with the next number.
            alarmStation.setPlaceName(alarmStationBaseName + i);
            try
            {
                DatabaseHelper.getInstance().getAlarmStationDao().create(alarmStation);
            }
            catch (SQLException e)
            {
            }
        }
    }
}
