/*
 * Runs a bound Android service that talks to the alarm cloud over HTTPS and keeps the locally
 * stored copy of the connected alarm station in step with what the station reports. Public request
 * methods wrap their arguments in a small holder and post it to a ServiceHandler on a background
 * HandlerThread. Its handleMessage dispatches to a do* method, which enqueues a Retrofit call and
 * reports back through the caller's callback, often re-posted to the main thread. The pull loop
 * runs startApull or continueApull, then apull, doApull and processPullStatus, and re-arms itself
 * with pullRunnable every pullIntervalSeconds. It either hands a changed kp to the
 * MessageProcessor or writes the status packet into the database. Connection state lives in static
 * fields shared by every instance, so setUpProgramming must run before the programming callbacks
 * and a station must be connected before apush, apull, aconn, the kp accessors and the status
 * updates can act.
 */
package br.com.brisaro.am.iot.cloud;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;


import app.alarm.codes.ServiceResultCode;
import app.protocol.api.ExtendedMessageListener;
import app.protocol.api.KeyHolder;
import app.protocol.api.RecordStore;
import app.protocol.exception.ConfigurationException;
import app.protocol.exception.MemoryAccessException;
import app.protocol.exception.NotFoundException;
import app.protocol.exception.ParseException;
import app.protocol.exception.ValidationException;
import app.programming.DataTable;
import app.programming.MappingTable;
import app.programming.MessageProcessor;
import app.programming.ProgrammingEvent;
import app.protocol.util.ByteUtils;
import app.alarm.zones.ZoneCommands;
import app.alarm.zones.ZoneReader;
import app.alarm.zones.model.Area;
import app.alarm.zones.model.ProgrammedZone;
import app.alarm.protocol.zones.status.packet.StatusPacketHolder;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.auth.CognitoAuthManager;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudFloorPlanZone;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPGM;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPartition;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudProblem;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.cloud.model.AlarmAction;
import br.com.brisaro.am.iot.cloud.model.AlarmStationCard;
import br.com.brisaro.am.iot.cloud.model.AreaState;
import br.com.brisaro.am.iot.cloud.model.AreaType;
import br.com.brisaro.am.iot.cloud.model.CloudApi;
import br.com.brisaro.am.iot.cloud.model.ElectrifierState;
import br.com.brisaro.am.iot.cloud.model.ElectrifierStatus;
import br.com.brisaro.am.iot.cloud.model.ProblemType;
import br.com.brisaro.am.iot.cloud.model.ZoneId;
import br.com.brisaro.am.iot.cloud.model.ZoneStatus;
import br.com.brisaro.am.iot.cloud.model.deserializers.CloudModelDeserializer;
import br.com.brisaro.am.iot.cloud.model.api.AconnRequest;
import br.com.brisaro.am.iot.cloud.model.api.ApplicationInfo;
import br.com.brisaro.am.iot.cloud.model.api.ApullRequest;
import br.com.brisaro.am.iot.cloud.model.api.ApushRequest;
import br.com.brisaro.am.iot.cloud.model.api.BaseResponse;
import br.com.brisaro.am.iot.cloud.model.api.CheckAlarmStationRequest;
import br.com.brisaro.am.iot.cloud.model.api.GetImageResponse;
import br.com.brisaro.am.iot.cloud.model.api.CloudResultCode;
import br.com.brisaro.am.iot.cloud.model.api.GetCloudUsersRequest;
import br.com.brisaro.am.iot.cloud.model.api.CreateActiveAlarmStationRequest;
import br.com.brisaro.am.iot.cloud.model.api.CreateUserRequest;
import br.com.brisaro.am.iot.cloud.model.api.DeleteLegacyAlarmStationRequest;
import br.com.brisaro.am.iot.cloud.model.api.EditCloudAlarmStationRequest;
import br.com.brisaro.am.iot.cloud.model.api.GeneralCloudiaResponse;
import br.com.brisaro.am.iot.cloud.model.api.RegisterDeviceRequest;
import br.com.brisaro.am.iot.cloud.model.api.RemoveCloudUserRequest;
import br.com.brisaro.am.iot.cloud.model.api.ResetPasswordRequest;
import br.com.brisaro.am.iot.cloud.model.api.SignInRequest;
import br.com.brisaro.am.iot.cloud.model.api.TokenResponse;
import br.com.brisaro.am.iot.cloud.model.api.UpdateDeviceRequest;
import br.com.brisaro.am.iot.cloud.model.api.UpdateLegacyAlarmStationRequest;
import br.com.brisaro.am.iot.cloud.model.api.UpdateUserPermissionsRequest;
import br.com.brisaro.am.iot.cloud.model.api.UpdateUserRequest;
import br.com.brisaro.am.iot.cloud.model.api.RetrieveAlarmStationsRequest;
import br.com.brisaro.am.iot.cloud.model.api.AlarmStationUserRequest;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudView;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.utils.CountdownTimer;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements ExtendedMessageListener so the MessageProcessor built in setUpProgramming can report
 * programming progress here through onSent, onReceived, onRetry and onFailed. Implements KeyHolder
 * through getKp, setKp, getProgrammingData and setProgrammingData, which read and write the
 * connected station and persist each change.
 */
public class CloudiaService extends Service implements ExtendedMessageListener, KeyHolder {

    final static String tag = CloudiaService.class.getCanonicalName();
    /**
     * Delay between pulls in seconds. processPullStatus multiplies it by 1000L, so the value 1
     * posts the next apull 1000 ms after each processed status.
     */
    static int pullIntervalSeconds = 1;
    /**
     * Handed out by every onBind. Clients call getService on it to reach this live instance and
     * its public request methods.
     */
    private CloudiaBinder binder = new CloudiaBinder();
    /**
     * A flag separate from pollingActive. Only setPooling, setLastConnectedCloud(-1) and
     * isPoolingRunning touch it, and startPullingTask never reads it.
     */
    private static boolean pooling = false;
    /**
     * Shared by the one OkHttp builder below. It is configured in the static block, so every
     * client built from clientBuilder logs at the same level.
     */
    private static final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    /**
     * Static and configured once when the class loads. onCreate builds a client from it for each
     * new Retrofit instance, and every such client gets the same timeouts, TLS setup and header
     * interceptor.
     */
    private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    /**
     * Assigned as a side effect inside createSslSocketFactory and then read in the static block
     * right after that call. It stays null if building the factory fails before the cast.
     */
    private static X509TrustManager trustManager;
    /**
     * The station every request, pull and status update works on. It is static, so all service
     * instances and bindings share it. It is changed only through setConnectedActiveCloud, and
     * getConnectedActiveCloud, getKp and the status updates read it.
     */
    static ActiveCloud connectedActiveCloud;
    /**
     * Code of the last non-null station passed to setConnectedActiveCloud. It keeps that value
     * when the station is cleared and names the per-station SharedPreferences files used by
     * savePartitionCode and saveCurrentBind.
     */
    private static int connectedActiveCloudCode;
    /**
     * Gate for startPullingTask, which only issues an apull while this is true. setPoolingForTag
     * sets it for the matching bind tag only. tryAcquireThrottle and resetConnectionState clear
     * it.
     */
    private static boolean pollingActive = false;
    /**
     * Null until setUpProgramming builds it, and reset to null at the start of every
     * setUpProgramming call. processPullStatus, onSent, onReceived and updatePgmStatus read
     * programming data through it.
     */
    static MessageProcessor programmingInterfaceController;
    /**
     * The MappingTable that setUpProgramming pairs with the controller. onSent passes both to
     * ZoneCommands.encodeMemoryReads.
     */
    private static RecordStore programmingInterface;
    /**
     * Set true by doApull just before a pull is enqueued. startApull and continueApull only start
     * the loop while it is false. onDestroy, resetConnectionState and tryAcquireThrottle clear it
     * again.
     */
    private static boolean pullingStarted = false;
    /**
     * Only stored by setBindChanged and returned by isBindChanged. No logic in this class branches
     * on it.
     */
    private static boolean bindChanged = false;
    /**
     * Tag of the binding that currently owns polling. setPoolingForTag compares incoming tags
     * against it by equals before changing pollingActive.
     */
    static String actualBind = "";
    /**
     * Created in onCreate. Every public request method posts through it, so calling them before
     * onCreate or after onDestroy has quit its looper does not reach a do* method.
     */
    private ServiceHandler backgroundHandler;
    /**
     * Bound to the main looper. Used to hand results to UI callbacks on the main thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Obtained in onCreate from CognitoAuthManager.getInstance(). The account methods below
     * delegate to it unchanged, apart from lowercasing e-mail addresses.
     */
    private CognitoAuthManager deviceClient;
    /**
     * The Retrofit proxy built in onCreate. Each do* method calls one endpoint on it and enqueues
     * the call.
     */
    private CloudApi cloudApi;
    /**
     * Wall-clock time in milliseconds recorded by tryAcquireThrottle. Zero means no request is
     * recorded; resetConnectionState and tryAcquireThrottle write that value back.
     */
    private static long lastRequestTime = 0;
    /**
     * The most recent status packet from the station. processPullStatus reads its kp, and
     * onReceived reads its programmed PGM flags and PGM enable bits.
     */
    static StatusPacketHolder actualSmartCloud18Status;
    /**
     * Retry counter shared by doCheckUserEmail, doCreateUser, refreshTokens and
     * doSignInWithPassword. It is set back to 0 only on a successful response, so retries consumed
     * by one request reduce what another request may retry.
     */
    int failureRetryCount = 0;
    /**
     * Written to 0 by apush, panic and getActiveWsInfo before their messages are sent. It is not
     * read anywhere in this class.
     */
    int apushCount = 0;
    /**
     * The request pullRunnable sends on every cycle. startApull always replaces it; continueApull
     * fills it only when it is still null.
     */
    static CloudCallbacks pullRequest;
    /**
     * Receives pull results and the programming timeout. doApull overwrites it from each message,
     * and the timeout's onFinish sets it to null after reporting.
     */
    static CloudCallbacks.DeviceCallback pullCallback;
    /**
     * At most one timer exists at a time, because createProgrammingTimeout cancels the previous
     * one before creating a new one.
     */
    private static CountdownTimer programmingTimeoutTimer;
    /**
     * A single listener shared by all instances. It is notified when programming starts in onSent
     * and when rebuilt data is stored in onReceived.
     */
    private static ActiveCloudView programmingChangeListener;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the service. processPullStatus and onDestroy add and remove pullRunnable on
     * it.
     */
    Handler pullHandler = new Handler();

    /**
     * Reads pullRequest and pullCallback when it runs, not when it is posted. A startApull,
     * continueApull or timeout that happens in between therefore changes what the next apull
     * sends.
     */
    Runnable pullRunnable = new Runnable() {
        @Override
        public void run() {
            apull(pullRequest, pullCallback);
        }
    };

    /**
     * Builds but does not start the countdown. For example, timeInSeconds = 30 gives a 30000 ms
     * timer with a tick every 1000 ms. Cancelling the old timer first keeps an earlier countdown
     * from firing onFinish later.
     */
    private synchronized void createProgrammingTimeout(int timeInSeconds) {
        cancelProgrammingTimeout();
        // The anonymous CountdownTimer captures this service, so onFinish can look up the
        // localized timeout message through getString.
        programmingTimeoutTimer = new CountdownTimer(timeInSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds for the
                // log. For example, 29500 becomes 29.
                Log.d(tag, "ProgrammingTimeout:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Reports the timeout once, with status -1, then sets pullCallback to null.
                // Because pullRunnable passes that null into apull, and doApull copies it back,
                // later pulls carry no callback until startApull or continueApull supplies a new
                // one.
                if (pullCallback != null) {
                    pullCallback.onError(CloudiaService.this.getString(R.string.connection_to_central_timeout), -1);
                    pullCallback = null;
                }
            }
        };
    }

    /**
     * Starts the timer only if createProgrammingTimeout built one. A failure inside the timer is
     * logged and does not reach the caller.
     */
    private synchronized void startProgrammingTimeout() {
        Log.d(tag, "[ProgrammingTimeout]startDialogTimeoutTimer() called");
        if (programmingTimeoutTimer != null) {
            try {
                programmingTimeoutTimer.start();
            } catch (Exception e) {
                Log.e(tag, "[ProgrammingTimeout]" + e.getMessage());
            }
        }
    }

    /**
     * Called from onBind so a countdown that onUnbind paused continues once a client binds again.
     * It does nothing when no timer exists.
     */
    private synchronized void resumeProgrammingTimeout() {
        Log.d(tag, "[ProgrammingTimeout]resumeProgrammingTimeoutTimer() called");
        if (programmingTimeoutTimer != null) {
            try {
                programmingTimeoutTimer.resume();
            } catch (Exception e) {
                Log.e(tag, "[ProgrammingTimeout]" + e.getMessage());
            }
        }
    }

    /**
     * Called from onUnbind so the countdown does not run while no client is bound.
     */
    private synchronized void pauseProgrammingTimeout() {
        Log.d(tag, "[ProgrammingTimeout]pauseProgrammingTimeoutTimer() called");
        if (programmingTimeoutTimer != null) {
            try {
                programmingTimeoutTimer.pause();
            } catch (Exception e) {
                Log.e(tag, "[ProgrammingTimeout]" + e.getMessage());
            }
        }
    }

    /**
     * Public, and also called from onReceived and from setConnectedActiveCloud(null). The field is
     * set to null only when cancel returns normally; if cancel throws, the timer reference stays
     * in place.
     */
    public synchronized void cancelProgrammingTimeout() {
        Log.d(tag, "[ProgrammingTimeout]cancelDialogTimeoutTimer() called");
        if (programmingTimeoutTimer != null) {
            try {
                programmingTimeoutTimer.cancel();
                programmingTimeoutTimer = null;
            } catch (Exception e) {
                Log.e(tag, "[ProgrammingTimeout]" + e.getMessage());
            }
        }
    }

    static {
        // Bodies and headers carry passwords and bearer tokens, so they are not logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Runs when the class loads. JCAMApplication.getAppContext() must already return a context
        // at that point, because both createSslSocketFactory and the header interceptor use it.
        clientBuilder.addInterceptor(loggingInterceptor);
        // A read timeout surfaces in onFailure as SocketTimeoutException. doCreateUser and
        // doSignInWithPassword test for that type.
        clientBuilder.readTimeout(12, TimeUnit.SECONDS);
        // Applies to opening the TCP and TLS connection. A failure here also reaches onFailure
        // rather than onResponse.
        clientBuilder.connectTimeout(12, TimeUnit.SECONDS);
        // Java evaluates arguments left to right. createSslSocketFactory therefore runs and
        // assigns trustManager before trustManager is read as the second argument, so the pair
        // passed to OkHttp comes from the same TrustManagerFactory.
        clientBuilder.sslSocketFactory(createSslSocketFactory(), trustManager);
        // Delegates every hostname check to the platform's default HttpsURLConnection verifier
        // instead of OkHttp's own.
        clientBuilder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            }
        });
        // Application interceptor that adds headers to every request made by clients built from
        // clientBuilder.
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request origin = chain.request();
                // A request that already carries an Authorization header keeps it. The else branch
                // below only adds Content-Type to it.
                String header = origin.header("Authorization");
                // Any URL containing v2/app_info, as used by getAppInfo, is never given the bearer
                // token or the Username header.
                boolean appInfo = origin.url().toString().contains("v2/app_info");
                // Token and e-mail are read from preferences on each request. A token stored by
                // refreshTokens is therefore used by the next call without rebuilding the client.
                String token = PreferencesManager.getAccountToken(JCAMApplication.getAppContext());
                String username = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());

                // All three conditions must hold for the bearer branch. For example, a stored
                // token with a plain request adds Bearer and Username headers, while an empty
                // stored token or an app_info URL falls through to the Content-Type-only branch.
                if (header == null && !token.isEmpty() && !appInfo) {
                    // Calling method with the original method and body keeps the HTTP verb and
                    // payload unchanged while the headers are rebuilt.
                    Request request = origin.newBuilder()
                        .header("Content-Type", "application/json")
                        .header("Authorization", "Bearer " + token)
                        .header("Username", username)
                        .method(origin.method(), origin.body())
                        .build();
                    return chain.proceed(request);
                } else {
                    // Content-Type is still forced to application/json. Any Authorization header
                    // the caller set is carried over by newBuilder.
                    Request request = origin.newBuilder()
                        .header("Content-Type", "application/json")
                        .method(origin.method(), origin.body())
                        .build();
                    return chain.proceed(request);
                }
            }
        });
    }

    /**
     * Returns true and records the current time while requests follow each other within the
     * window. Returns false once, and clears the pull flags, when the previous recorded request is
     * too old.
     */
    final boolean tryAcquireThrottle() {
        // lastRequestTime is 0 on the first call and after any reset, so the age check is skipped
        // and the call simply records the time.
        if (lastRequestTime != 0) {
            long now = System.currentTimeMillis() - lastRequestTime;
            // Integer division to whole seconds. For example, 5999 ms gives 5, which is not over
            // 5, so the call records now and returns true. 6000 ms gives 6, which takes the reset
            // branch.
            now = now / 1000;
            if (now > 5) {
                // Clearing the timestamp means the call right after a false result passes the
                // check and returns true.
                lastRequestTime = 0;
                setPullingStarted(false);
                setPollingActive(false);
                return false;
            }
        }

        // Reached on the first call and within the window. Every successful acquire moves the
        // window forward.
        lastRequestTime = System.currentTimeMillis();
        return true;
    }


    /**
     * Creates an SSL socket factory that trusts the certificates of the bundled PKCS12 keystore (res/raw/keystore)
     */
    private static SSLSocketFactory createSslSocketFactory() {
        // Any failure while loading the keystore or initialising TLS is logged per exception type
        // and ends in the null return at the bottom.
        try {
            // Loads the bundled raw resource as PKCS12. Because this runs from the static block,
            // the application context must exist before the class is first used.
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(
                JCAMApplication
                    .getAppContext()
                    .getResources()
                    .openRawResource(R.raw.keystore),
                "KEYSTORE_PASSWORD"
                    .toCharArray()
            );


            // A TrustManagerFactory initialised from this keystore uses the certificates in it as
            // its trust anchors, instead of the system store.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. A null SecureRandom makes
            // SSLContext use its default source.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            // Assigns the static field as a side effect. OkHttp's sslSocketFactory(factory,
            // trustManager) needs the X509TrustManager that matches the factory, and the static
            // block reads this field right after the call.
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            return sslContext.getSocketFactory();
        } catch (CertificateException e) {
            Log.e(tag, "getSSLSocketFactory: ", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e(tag, "getSSLSocketFactory: ", e);
        } catch (KeyStoreException e) {
            Log.e(tag, "getSSLSocketFactory: ", e);
        } catch (KeyManagementException e) {
            Log.e(tag, "getSSLSocketFactory: ", e);
        } catch (IOException e) {
            Log.e(tag, "getSSLSocketFactory: ", e);
        }

        // Reached only after one of the caught exceptions. trustManager is then still null, unless
        // the failure came after the cast.
        return null;
    }

    /**
     * Despite its name, returns pollingActive, which is the gate startPullingTask checks, not the
     * pooling field.
     */
    public static synchronized boolean isPooling() {
        return pollingActive;
    }

    /**
     * These accessors and setters are static synchronized, so they lock the class object rather
     * than an instance.
     */
    public static synchronized boolean isPullingStarted() {
        return pullingStarted;
    }

    public static synchronized void setPullingStarted(boolean pullingStarted) {
        CloudiaService.pullingStarted = pullingStarted;
    }

    public static synchronized void setPollingActive(boolean pollingActive) {
        CloudiaService.pollingActive = pollingActive;
    }

    /**
     * Re-arms the pull loop first, then handles the current status packet. A mismatched kp is
     * handed to the programming controller; a matching one is applied and reported as
     * APULL_HAS_CHANGES.
     */
    final void processPullStatus() throws ParseException {

        Log.i(tag, "Kp do Controller: " + ByteUtils.toHex(getKp()) + ", Kp da msg: " + ByteUtils.toHex(actualSmartCloud18Status.getKp()));
        // Removing before posting keeps at most one pullRunnable pending on pullHandler, even when
        // two statuses are processed back to back.
        pullHandler.removeCallbacks(pullRunnable);
        pullHandler.postDelayed(pullRunnable, pullIntervalSeconds * 1000L);

        // Arrays.equals compares contents. For example, two distinct arrays with the same bytes
        // count as equal, and so do two nulls.
        if (!Arrays.equals(actualSmartCloud18Status.getKp(), getKp())) {
            Log.i(tag, "APULL --- actualSmartCloud18Status.getKp():" + ByteUtils.toHex(actualSmartCloud18Status.getKp()));
            Log.i(tag, "APULL --- programmingDBPersist.getKp():" + ByteUtils.toHex(getKp()));

            // With no controller set up, a changed kp only logs. The rescheduled pull still runs.
            if (programmingInterfaceController != null) {
                Log.i(tag, "APULL HAS PROGRAMMING  ");
                try {
                    byte[] kp = actualSmartCloud18Status.getKp();
                    Log.i(tag, "Let's process kp...");
                    // Hands the new kp to the controller. Any exception is logged, and the next
                    // pull has already been scheduled above.
                    programmingInterfaceController.onPersistenceData(kp);
                } catch (Exception e) {
                    Log.e(tag, "processGenericStatusMessage: ", e);
                }
            }
        } else {
            Log.i(tag, "APULL HAS CHANGES CALLING UPDATE");

            // Writes area, problem, PGM, zone and triggered-zone status into the connected station
            // and the database before the callback is told.
            updateActiveCloudStatus(actualSmartCloud18Status);

            // Copied to a final local so the posted runnable uses the callback current at this
            // moment. A timeout that clears pullCallback before the runnable runs does not turn
            // this into a null call.
            final CloudCallbacks.DeviceCallback callback = pullCallback;
            if (callback != null) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(CloudResultCode.APULL_HAS_CHANGES, null);
                    }
                });
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All do* methods run on this thread's looper, one message at a time. The HTTP work itself
        // runs on OkHttp's threads after enqueue.
        HandlerThread thread = new HandlerThread(CloudiaService.class.getName(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Looper looper = thread.getLooper();
        backgroundHandler = new ServiceHandler(looper);
        // Registers CloudModelDeserializer for AlarmStationCard, so responses that contain that
        // type are built by it instead of by Gson's reflection.
        Gson gson = new GsonBuilder()
            .registerTypeAdapter(AlarmStationCard.class, new CloudModelDeserializer())
            .create();
        // The host comes from the security.host system property, with a built-in fallback, and
        // port 9070 is fixed. Each onCreate builds a new client from the shared static builder.
        cloudApi = new Retrofit.Builder()
            .baseUrl("https://" + System.getProperty("security.host", "203.0.113.10") + ":9070").addConverterFactory(GsonConverterFactory.create(gson))
            .client(clientBuilder.build())
            .build()
            .create(CloudApi.class);
        // The account methods below go through this singleton.
        deviceClient = CognitoAuthManager.getInstance();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Resuming here pairs with the pause in onUnbind, so a programming countdown only runs
        // while a client is bound.
        Log.i(tag, "[CloudiaService] onBind");
        resumeProgrammingTimeout();
        return binder;
    }

    @Override
    public void onDestroy() {
        Log.i(tag, "NEWPROGRAMMING [CloudiaService] onDestroy");
        // Stops the pending pull so the loop does not fire after destruction. Static state such as
        // connectedActiveCloud and pullCallback is left as it is.
        pullHandler.removeCallbacks(pullRunnable);
        // Clears the flag so a later startApull on a new instance starts the loop again instead of
        // only logging.
        setPullingStarted(false);
        // Quitting the looper drops messages still queued. Requests posted after this point are
        // not delivered to handleMessage.
        backgroundHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns Service's default start mode in every case. The action is read, but no action
        // changes what happens.
        Log.d(tag, "onStartCommand");
        if (intent != null) {
            String action = intent.getAction();
            if (action == null || action.trim().isEmpty()) {
                return super.onStartCommand(intent, flags, startId);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(tag, "[CloudiaService] unBind");
        // Pauses the programming countdown while no client is bound. The timer is not cancelled,
        // so onBind can resume it.
        pauseProgrammingTimeout();
        return super.onUnbind(intent);
    }

    public class CloudiaBinder extends Binder {
        /**
         * Returns the live service object itself, so a bound client calls its methods directly in
         * the same process.
         */
        public CloudiaService getService() {
            return CloudiaService.this;
        }
    }

    @Override
    public void onSent(ProgrammingEvent dialogEvent) {
        // Called by the MessageProcessor when a programming exchange starts. It arms a 30-second
        // timeout, tells the pull callback and the view, then pushes each encoded memory-read
        // line.
        Log.i(tag, "onStartProgamming actualCallbackIsNull: " + (pullCallback == null));
        // Each onSent replaces any running countdown with a fresh 30000 ms one. onReceived cancels
        // it; otherwise onFinish reports the timeout.
        createProgrammingTimeout(30);
        startProgrammingTimeout();
        if (pullCallback != null) {

            // Reports APULL_HAS_PROGRAMMING to the current pull callback on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pullCallback.onResult(CloudResultCode.APULL_HAS_PROGRAMMING, null);
                }
            });
        }

        // A local copy so the null check and the call see the same listener. An exception from the
        // view is logged, and the pushes below still run.
        ActiveCloudView listener = programmingChangeListener;
        if (listener != null)
            try {
                listener.onNewProgramming();
            } catch (Exception e) {
                Log.e(tag, "onStartProgramming: ", e);
            }

        try {

            // Encodes the reads from the controller and the mapping table. Each line becomes its
            // own apush message, queued on the background looper in list order, while the
            // responses arrive asynchronously.
            List<String> dlines = ZoneCommands.encodeMemoryReads(programmingInterfaceController, programmingInterface);
            for (String line : dlines) {
                Log.i(tag, "(Programing) [CloudiaService] Programming Line programmingMessage");
                // The per-line callback only logs. A failed push does not stop later lines and
                // does not end programming; the timeout armed above covers that.
                apush(new ApushRequest(line), new CloudCallbacks.DeviceCallback() {
                    @Override
                    public void onError(String message) {
                        Log.i(tag, "(Programing) [CloudiaService] onMajorVersionChange");
                    }

                    @Override
                    public void onResult(CloudResultCode response, String message) {
                        switch (response) {
                            case GENERIC_OK:
                                Log.i(tag, "(Programing) [CloudiaService] Programming programmingMessage Response - GENERIC OK");
                                break;

                            default:
                                Log.e(tag, "(Programing) [CloudiaService] Programming programmingMessage Response - NOT GENERIC OK");
                                break;
                        }
                    }

                    @Override
                    public void onError(String message, int statusCode) {

                    }
                });
            }
        } catch (ValidationException e) {
            Log.e(tag, "onStartProgramming: ", e);
        } catch (NotFoundException e) {
            Log.e(tag, "onStartProgramming: ", e);
        } catch (MemoryAccessException e) {
            Log.e(tag, "onStartProgramming: ", e);
        } catch (ConfigurationException e) {
            Log.e(tag, "onStartProgramming: ", e);
        } catch (Exception e) {
            Log.e(tag, "onStartProgramming: ", e);
        }
    }

    @Override
    public void onReceived(ProgrammingEvent dialogEvent) {
        Log.i(tag, "(Programing) [CloudiaService] onSuccessProgramming Apush de STATUS");
        Log.d("NEWPROGRAMMING", "onSuccessProgramming");
        // Stops the countdown before parsing. A slow rebuild below can therefore not trigger the
        // timeout error.
        cancelProgrammingTimeout();

        try {
            /**
             * Parse the PGM
             */
            Log.i(tag, "(Programing) [CloudiaService] Init PGM programming");
            // Flags come from the last status packet and names from ZoneReader.readZoneLabels,
            // matched by the same index. A names list shorter than the flag array throws here and
            // skips the rest of the rebuild.
            boolean[] pgmProgrammedMessage = actualSmartCloud18Status.getProgrammedPgms();
            Log.i(tag, "(Programing) [CloudiaService]  programmed PGM number: " + pgmProgrammedMessage.length);
            final List<String> pgmNamesMessage = ZoneReader.readZoneLabels(programmingInterfaceController);
            Log.i(tag, "(Programing) [CloudiaService] programming PGM number: " + pgmNamesMessage.size());

            // Read before any child rows are deleted. It supplies the floor plans, area states and
            // zone states carried over into the rebuilt data.
            ActiveCloud activeCloudFromDb = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(getConnectedActiveCloud().getCode());
            // PGMs are replaced, not merged. For example, flags [true, false, true] recreate rows
            // with ids 0 and 2 only, named names[0] and names[2], with their enable bits taken
            // from the packet.
            DatabaseHelper.getInstance().getActiveCloudPgmDao().deleteByActiveCloudId(getConnectedActiveCloud().getCode());
            for (int index = 0; index < pgmProgrammedMessage.length; index++) {


                Log.i(tag, "(Programing) [CloudiaService] PGM " + index + ", is programmed");
                if (actualSmartCloud18Status.getProgrammedPgms()[index]) {
                    ActiveCloudPGM activeCloudPGM = new ActiveCloudPGM();
                    activeCloudPGM.setActiveCloud(getConnectedActiveCloud());
                    activeCloudPGM.setName(pgmNamesMessage.get(index));
                    activeCloudPGM.setPgmId(index);
                    activeCloudPGM.setEnabled(actualSmartCloud18Status.isPgmEnabled(index));

                    Log.i(tag, "(Programing) [CloudiaService] adding pgm: " + pgmNamesMessage.get(index) + ", " + index + ", enabled? " + actualSmartCloud18Status.isPgmEnabled(index));
                    DatabaseHelper.getInstance().getActiveCloudPgmDao().create(activeCloudPGM);
                }
            }

            Log.i(tag, "(Programing) [CloudiaService] End PGM programming");
            Log.i(tag, "-------------------------------");
            /**
             * Parse the split mode flag
             */
            Log.i(tag, "(Programing) [CloudiaService] Init Split Mode Enable programming");
            // The split-mode flag is read from the controller's data and persisted with the update
            // on the next line.
            getConnectedActiveCloud().setSplitModeEnable(ZoneReader.readArmedFlag(programmingInterfaceController));
            Log.i(tag, "(Programing) [CloudiaService] Split Mode Enable: " + getConnectedActiveCloud().isSplitModeEnable());

            DatabaseHelper.getInstance().getActiveCloudDao().update(getConnectedActiveCloud());
            Log.i(tag, "(Programing) [CloudiaService] End Split Mode Enable programming");

            // Zones and areas are both read from the controller before any partition row is
            // deleted, so a read failure leaves the old partitions in place.
            Log.i(tag, "(Programing) [CloudiaService] Init Partition programming");
            /**
             * Parse the Zones
             */
            final List<ProgrammedZone> zones = ZoneReader.readZones(programmingInterfaceController);
            final List<Area> programmingAreasMessage = ZoneReader.readAreas(programmingInterfaceController);
            Log.i(tag, "(Programing) [CloudiaService] Partitions size: " + programmingAreasMessage.size());

            // Old partitions are deleted and rebuilt from the areas read above, one row per area.
            DatabaseHelper.getInstance().getActiveCloudPartitionDao().deleteByActiveCloudId(getConnectedActiveCloud().getCode());

            final ArrayList<ActiveCloudPartition> partitions = new ArrayList<>();
            for (Area programmingAreaMessage : programmingAreasMessage) {
                Log.i(tag, "(Programing) [CloudiaService] Creating partition: " + programmingAreaMessage.getName());
                ActiveCloudPartition activeCloudPartition = new ActiveCloudPartition();
                // The area name is treated as a string-resource name and resolved through
                // getStringByName. A name with no matching resource throws and ends the rebuild.
                activeCloudPartition.setName(getStringByName(programmingAreaMessage.getName()));



                // Each new partition starts without a floor plan. Only the inside and outside
                // branches restore the previous one, the electrifier branch restores only its
                // state, and an id matching no branch leaves the code unset.
                activeCloudPartition.setFloorplan(null);
                // Compares the area's id with the value returned by each AreaType's
                // getDescription.
                if (programmingAreaMessage.getId() == AreaType.INSIDE_AREA.getDescription()) {
                    activeCloudPartition.setCode(AreaType.INSIDE_AREA);
                    activeCloudPartition.setFloorplan(getFloorplanForArea(activeCloudFromDb, AreaType.INSIDE_AREA));
                    activeCloudPartition.setAreaStatus(getAreaStatus(activeCloudFromDb, AreaType.INSIDE_AREA));

                } else if (programmingAreaMessage.getId() == AreaType.OUTSIDE_AREA.getDescription()) {
                    activeCloudPartition.setCode(AreaType.OUTSIDE_AREA);
                    activeCloudPartition.setFloorplan(getFloorplanForArea(activeCloudFromDb, AreaType.OUTSIDE_AREA));
                    activeCloudPartition.setAreaStatus(getAreaStatus(activeCloudFromDb, AreaType.OUTSIDE_AREA));
                } else if (programmingAreaMessage.getId() == AreaType.ELECTRIFIER_AREA.getDescription()) {
                    activeCloudPartition.setCode(AreaType.ELECTRIFIER_AREA);
                    activeCloudPartition.setAreaStatus(getAreaStatus(activeCloudFromDb, AreaType.ELECTRIFIER_AREA));
                }

                activeCloudPartition.setActiveCloud(getConnectedActiveCloud());

                // Kept in the partitions list so the floor-plan relinking below can match old
                // partitions to these new objects by code.
                partitions.add(activeCloudPartition);
                DatabaseHelper.getInstance().getActiveCloudPartitionDao().create(activeCloudPartition);
                Log.i(tag, "(Programing) [CloudiaService] partition: " + programmingAreaMessage.getName() + " created");
            }

            Log.i(tag, "(Programing) [CloudiaService] END Partition programming");
            Log.i(tag, "-------------------------------");

            Log.i(tag, "(Programing) [CloudiaService] Init Zones programming");
            // Zone rows are rebuilt the same way as partitions, after the old ones are deleted.
            DatabaseHelper.getInstance().getActiveCloudZoneDao().deleteByActiveCloudId(getConnectedActiveCloud().getCode());

            ActiveCloudZone activeCloudZone;
            final ArrayList<ActiveCloudZone> zonesList = new ArrayList<>();
            for (int i = 0; i < zones.size(); i++) {
                ProgrammedZone zone = zones.get(i);

                activeCloudZone = new ActiveCloudZone();
                activeCloudZone.setActiveCloud(getConnectedActiveCloud());
                activeCloudZone.setName(zone.getName());
                // Zone codes are 1-based. The zone at list index 0 becomes ZoneId.fromCode(1),
                // index 1 becomes fromCode(2), and so on.
                activeCloudZone.setCode(ZoneId.fromCode(i + 1));
                activeCloudZone.setAllowInhibit(true);
                // Carries over the state the previous zone with this code had. If there was none,
                // it becomes ZONE_CLOSED_ZONE.
                activeCloudZone.setStatus(getZoneStatus(activeCloudFromDb, activeCloudZone.getCode()));

                // Maps each zone category to the AlarmAction of the same name. Any other category
                // leaves the zone's area unset.
                switch (zone.getCategory()) {
                    case _24_HOURS:
                        activeCloudZone.setArea(AlarmAction._24_HOURS);
                        break;
                    case INSIDE_AREA:
                        activeCloudZone.setArea(AlarmAction.INSIDE_AREA);
                        break;
                    case UNABLE:
                        activeCloudZone.setArea(AlarmAction.UNABLE);
                        break;
                    case OUTSIDE_AREA:
                        activeCloudZone.setArea(AlarmAction.OUTSIDE_AREA);
                        break;
                    case BOTH_AREA:
                        activeCloudZone.setArea(AlarmAction.BOTH_AREA);
                        break;
                    case FIRE_ELECTRIFIER:
                        activeCloudZone.setArea(AlarmAction.FIRE_ELECTRIFIER);
                        break;
                    case ARM_DISARM_ELECTRIFIER:
                        activeCloudZone.setArea(AlarmAction.ARM_DISARM_ELECTRIFIER);
                        break;
                    default:
                        break;
                }

                zonesList.add(activeCloudZone);

                DatabaseHelper.getInstance().getActiveCloudZoneDao().create(activeCloudZone);
            }
            // Restores floor-plan placements. For each old partition with the same code as a new
            // one, each old placement is attached to the first new zone with the same code that
            // isZoneInPartition allows. For example, zone 3 moved from INSIDE_AREA to OUTSIDE_AREA
            // loses its inside placement.
            for (ActiveCloudPartition partition : activeCloudFromDb.getAreas()) {
                for (ActiveCloudPartition activeCloudPartition : partitions) {
                    if (partition.getCode() == activeCloudPartition.getCode()) {
                        for (ActiveCloudFloorPlanZone floorPlanZone : partition.getFloorPlanZones()) {
                            for (ActiveCloudZone zone : zonesList) {
                                // The break stops at the first matching zone, so each old
                                // placement is copied at most once.
                                if (floorPlanZone.getZone() != null && floorPlanZone.getZone().getCode() == zone.getCode() && isZoneInPartition(zone, activeCloudPartition)) {
                                    linkFloorPlanZone(partition, activeCloudPartition, floorPlanZone, zone);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // The station gets the new zone list and is saved, then refreshed, so later reads see
            // the rows as stored.
            getConnectedActiveCloud().setZones(zonesList);
            DatabaseHelper.getInstance().getActiveCloudDao().update(getConnectedActiveCloud());
            DatabaseHelper.getInstance().getActiveCloudDao().refresh(getConnectedActiveCloud());
            // The view hears about the update only after the station is saved and refreshed.
            if (programmingChangeListener != null) {
                Log.d("NEWPROGRAMMING", "onProgrammingReceived");
                programmingChangeListener.onActiveCloudUpdate();
            }

            Log.i(tag, "(Programing) [CloudiaService] END Zones programming");
            Log.i(tag, "-------------------------------");

        } catch (Exception | ParseException e) {
            Log.e(tag, "onSuccessProgramming: ", e);
        }

        // Asks the station for a fresh status once programming has been received. The response
        // only logs; the new status itself comes back through the pull loop.
        apush(new ApushRequest(ZoneCommands.encodeStatusRequest()), new CloudCallbacks.DeviceCallback() {
            @Override
            public void onError(String message) {
                Log.i(tag, "(Programing) [CloudiaService] onMajorVersionChange");
            }

            @Override
            public void onResult(CloudResultCode response, String message) {
                switch (response) {
                    case GENERIC_OK:
                        Log.i(tag, "(Programing) [CloudiaService] onSuccessProgramming Apush de STATUS - Response - GENERIC OK");
                        break;

                    default:
                        Log.i(tag, "(Programing) [CloudiaService] onSuccessProgramming Apush de STATUS FAILED");
                        break;
                }
            }

            @Override
            public void onError(String message, int statusCode) {
                Log.i(tag, "(Programing) [CloudiaService] onFailure Apush de STATUS FAILED");
            }
        });
    }

    @Override
    public void onRetry(ProgrammingEvent dialogEvent) {

    }

    @Override
    public void onFailed(ProgrammingEvent dialogEvent) {
        // After a failed exchange, only a status request is pushed, so the pull loop can pick up
        // the station's current state. Its callback only logs.
        Log.e(tag, "( Programing) [CloudiaService] Programing Failed");

        apush(new ApushRequest(ZoneCommands.encodeStatusRequest()), new CloudCallbacks.DeviceCallback() {
            @Override
            public void onError(String message) {
                Log.i(tag, "(Programing) [CloudiaService] onMajorVersionChange");
            }

            @Override
            public void onResult(CloudResultCode response, String message) {
                switch (response) {
                    case GENERIC_OK:
                        Log.i(tag, "(Programing) [CloudiaService] onSuccessProgramming Apush de STATUS - Response - GENERIC OK");
                        break;

                    default:
                        Log.i(tag, "(Programing) [CloudiaService] onSuccessProgramming Apush de STATUS FAILED");
                        break;
                }
            }

            @Override
            public void onError(String message, int statusCode) {
                Log.i(tag, "(Programing) [CloudiaService] onSuccessProgramming Apush de STATUS FAILED");
            }
        });
    }

    /**
     * Returns the pooling field. setPooling and setLastConnectedCloud(-1) are its only writers.
     */
    public boolean isPoolingRunning() {
        return pooling;
    }

    public void signUp(String username, String email, String password, CognitoAuthManager.SignUpCallback callback) {
        // Lowercases the e-mail before delegating, as signIn, resendConfirmationCode and
        // forgotPassword also do. The username and password are passed unchanged.
        deviceClient.signUp(username, email.toLowerCase(), password, callback);
    }

    public void signIn(String email, String password, CognitoAuthManager.SignInCallback callback) {
        // Lowercasing here matches what signUp stored, so a mixed-case address still finds the
        // account.
        deviceClient.signIn(email.toLowerCase(), password, callback);
    }

    public void getUserDetails(CognitoAuthManager.UserDetailsCallback callback) {
        // Plain delegations to the CognitoAuthManager singleton follow. Results arrive on the
        // given callback.
        deviceClient.getUserDetails(callback);

    }

    public void updateName(String name, CognitoAuthManager.UpdateNameCallback callback) {
        deviceClient.updateName(name, callback);
    }

    public void updateUserAccountId(String accountId, CognitoAuthManager.UserAccountCallback callback) {
        deviceClient.updateUserAccountId(accountId, callback);
    }

    public void resendConfirmationCode(String email, CognitoAuthManager.ResendCodeCallback callback) {
        // The log line includes the e-mail address as passed in, before lowercasing.
        Log.d(tag, "resendConfirmationEmailCode() called with: email = [" + email + "], callback = ");
        deviceClient.resendConfirmationCode(email.toLowerCase(), callback);
    }

    public void changePassword(String currentPassword, String newPassword, CognitoAuthManager.PasswordChangeCallback callback) {
        deviceClient.changePassword(currentPassword, newPassword, callback);
    }

    public void forgotPassword(String email, CognitoAuthManager.ForgotPasswordCallback callback) {
        deviceClient.forgotPassword(email.toLowerCase(), callback);
    }

    public void confirmForgotPassword(String resetCode, String newPassword, CognitoAuthManager.ConfirmResetCallback callback) {
        deviceClient.confirmForgotPassword(newPassword, resetCode, callback);
    }

    /**
     * Runs on the background looper. Retrofit's Android callback executor delivers onResponse and
     * onFailure on the main thread, so the callback is invoked directly there without mainHandler.
     */
    void doResetPassword(final RequestCallbackPair data) {
        ResetPasswordRequest request = (ResetPasswordRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();

        cloudApi
            .resetPassword(request)
            .enqueue(new Callback<BaseResponse>() {

                @Override
                public void onResponse(Call<BaseResponse> call, final retrofit2.Response<BaseResponse> response) {
                    // Any non-2xx status reports the cant_reset_password message together with the
                    // HTTP code.
                    if (response.isSuccessful()) {
                        if (callback != null) {
                            callback.onResult(response.body());
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(JCAMApplication.getAppContext().getString(R.string.cant_reset_password), response.code());
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable error) {
                    // Network failures report SERVER_CONNECTION_ERROR with its code and are not
                    // retried, unlike the methods that use failureRetryCount.
                    if (callback != null) {
                        callback.onError((JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode())), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
                    }
                }
            });
    }

    /**
     * Switches the connected station to the one with the given code, then queues the request as an
     * APUSH_CALL.
     */
    public void panic(CloudCallbacks data, int serialAlarmStationCode, final CloudCallbacks.DeviceCallback callback) {
        Log.i(tag, "(Apush) [CloudiaService] Panic");
        try {
            // A missing row makes setConnectedActiveCloud(null) reset the connection state, and
            // doApush then returns without calling back. On SQLException the previously connected
            // station is kept.
            ActiveCloud activeCloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(serialAlarmStationCode);
            setConnectedActiveCloud(activeCloud);
        } catch (SQLException e) {
            Log.e(tag, "panic: ", e);
        }
        Message message = backgroundHandler.obtainMessage(ServiceHandler.APUSH_CALL);
        message.obj = new RequestCallbackPair(data, callback);
        apushCount = 0;
        backgroundHandler.sendMessage(message);
    }

    public int getActiveCloudVersionCode() {
        // Returns the code of the last connected station stored in preferences, not a version
        // number.
        return PreferencesManager.getLastConnectedSmartcloudAlarmStation(JCAMApplication.getAppContext());
    }

    public boolean isBindChanged() {
        return bindChanged;
    }

    public void savePartitionCode(int code) {
        // One preferences file per station, named from connectedActiveCloudCode. Before any
        // station has been connected, the code is the int default 0.
        SharedPreferences.Editor editor = this.getApplication().getSharedPreferences("active_cloud" + connectedActiveCloudCode, Context.MODE_PRIVATE).edit();
        editor.putInt("active_cloud_partition_code", code);
        // apply writes asynchronously. A read right after this sees the new value in memory.
        editor.apply();
    }

    public void saveCurrentBind(String bind) {
        SharedPreferences.Editor editor = this.getApplication().getSharedPreferences("active_cloud" + connectedActiveCloudCode, Context.MODE_PRIVATE).edit();
        // Stored in the same per-station file as the partition code.
        editor.putString("current_bind", bind);
        editor.apply();
    }

    public void updateDevice(CloudCallbacks data, final CloudCallbacks.ResultListener callback) {
        // Posted as UPDATE_DEVICE and handled by doUpdateDevice on the background looper.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.UPDATE_DEVICE);
        message.obj = new RequestCallbackPair(data, callback);
        backgroundHandler.sendMessage(message);
    }

    void doUpdateDevice(final RequestCallbackPair data) {
        UpdateDeviceRequest request = (UpdateDeviceRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();

        // Sends the UpdateDeviceRequest to the addAlarmStationUser endpoint. ProvisionCallback
        // receives the service, the listener and the original pair.
        cloudApi
            .addAlarmStationUser(request)
            .enqueue(new ProvisionCallback(this, callback, data));
    }

    public void aconn(CloudCallbacks data, CloudCallbacks.DeviceCallback callback) {
        Log.i(tag, "(Aconn) [CloudiaService] Aconn");
        // Queued as ACONN_CALL, so it is handled after any earlier requests on the background
        // looper.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.ACONN_CALL);
        message.obj = new RequestCallbackPair(data, callback);
        backgroundHandler.sendMessage(message);
    }

    public void doAconn(final RequestCallbackPair data) {
        Log.i(tag, "(Aconn) [CloudiaService] Do Aconn");
        AconnRequest request = (AconnRequest) data.getRequest();
        final CloudCallbacks.DeviceCallback callback = (CloudCallbacks.DeviceCallback) data.getCallback();

        // Requires a connected station with a non-null account token. Otherwise the else path
        // below reports an error immediately.
        if (getConnectedActiveCloud() != null && getConnectedActiveCloud().getAccountToken() != null) {
            String accountEmail = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
            String serialNumber = getConnectedActiveCloud().getSerialNumber();
            // Sends the account e-mail, the station serial and the user token alongside the
            // request. LoginCallback receives the e-mail and serial as well.
            Call<GeneralCloudiaResponse> aconnCall = cloudApi.connect(accountEmail, serialNumber, JCAMApplication.getUserToken(), request);
            Log.i(tag, "(Aconn) [CloudiaService] Aconn call created");
            aconnCall.enqueue(new LoginCallback(this, callback, accountEmail, serialNumber, data));
            return;
        }

        Log.e(tag, "doAconn - getConnectedSmartCloudAlarmStation is null");
        // Called directly on the background thread, not through mainHandler. The callback must
        // therefore not touch views.
        callback.onResult(CloudResultCode.GENERIC_ERROR,
            JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.ALARM_STATION_CONNECTION_ERROR.getCode()));
    }

    public void apush(CloudCallbacks data, CloudCallbacks.DeviceCallback callback) {
        Log.i(tag, "(Apush) [CloudiaService] Apush");
        // Every apush resets apushCount to 0.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.APUSH_CALL);
        // Queued as APUSH_CALL and handled in order with the other requests on the background
        // looper.
        message.obj = new RequestCallbackPair(data, callback);
        apushCount = 0;
        backgroundHandler.sendMessage(message);
    }

    /**
     * Returns 1 if the first version's major part is higher, 2 if only its minor part is higher, 3
     * if only its patch part is higher, and 0 otherwise. Both strings need at least three
     * dot-separated integer parts, or split and Integer.valueOf throw.
     */
    static int compareVersions(String currentActiveWsVersion, String currentVersion) {
        String[] splittedCurrentActiveWsVersion = currentActiveWsVersion.split("\\.");
        String[] splittedCurrentVersion = currentVersion.split("\\.");

        // For example, "2.0.0" against "1.9.9" gives 2 - 1 = 1, so the result is 1. A lower major
        // such as "1.0.0" against "2.0.0" returns 0 without looking further.
        int resultA = Integer.valueOf(splittedCurrentActiveWsVersion[0]) - Integer.valueOf(splittedCurrentVersion[0]);
        if (resultA > 0) {
            return 1;
        }
        if (resultA < 0) {
            return 0;
        }

        // Reached only with equal majors. For example, "1.3.0" against "1.2.9" gives 1 and returns
        // 2.
        int resultB = Integer.valueOf(splittedCurrentActiveWsVersion[1]) - Integer.valueOf(splittedCurrentVersion[1]);
        if (resultB > 0) {
            return 2;
        }
        if (resultB < 0) {
            return 0;
        }

        // Reached only with equal major and minor parts. For example, "1.2.4" against "1.2.3"
        // returns 3, and an equal patch also ends at 0.
        int resultC = Integer.valueOf(splittedCurrentActiveWsVersion[2]) - Integer.valueOf(splittedCurrentVersion[2]);
        if (resultC > 0) {
            return 3;
        }

        return 0;
    }

    /**
     * Compares the version stored from the server's app info with the app's own appversion string
     * resource, using the codes of compareVersions. For example, stored "2.0.0" and app "1.5.3"
     * give 1.
     */
    public static int compareAppVersion(Context context) {
        String currentActiveWsVersion = PreferencesManager.getActiveWsInfo(context);
        String currentVersion = context.getResources().getString(R.string.appversion);
        return compareVersions(currentActiveWsVersion, currentVersion);
    }

    public void getActiveWsInfo(CloudCallbacks data, CloudCallbacks.DetailCallback callback) {
        Log.i(tag, "(GetActiveWSInfo) [CloudiaService] Get Active WS Info");
        // Queued as GET_ACTIVE_WS_INFO. The request object is carried along but doGetActiveWsInfo
        // does not use it.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.GET_ACTIVE_WS_INFO);
        message.obj = new RequestCallbackPair(data, callback);
        apushCount = 0;
        backgroundHandler.sendMessage(message);
    }

    public void doGetActiveWsInfo(final RequestCallbackPair data) {
        final CloudCallbacks.DetailCallback callback = (CloudCallbacks.DetailCallback) data.getCallback();

        // getAppInfo matches the v2/app_info path in the header interceptor, so this call goes out
        // without the bearer token.
        Call<ApplicationInfo> activeWsInfoCall = cloudApi.getAppInfo();
        Log.i(tag, "(GetActiveWSInfo) [CloudiaService] GetActiveWSInfo call created");

        activeWsInfoCall.enqueue(new Callback<ApplicationInfo>() {

            @Override
            public void onResponse(Call<ApplicationInfo> call, final retrofit2.Response<ApplicationInfo> response) {
                if (response.isSuccessful()) {
                    if (callback != null) {
                        callback.onResult(response.body());
                    }
                } else {
                    if (callback != null) {
                        // An HTTP error reports an empty message with the status code, leaving the
                        // wording to the caller.
                        callback.onError("", response.code());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApplicationInfo> call, Throwable error) {
                if (callback != null) {
                    // A network failure passes the throwable's own message together with
                    // SERVER_CONNECTION_ERROR's code.
                    callback.onError(error.getMessage(), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
                }
            }
        });
    }

    public void doApush(final RequestCallbackPair data) {
        Log.i(tag, "(Apush) [CloudiaService] Do Apush");

        // With no connected station this returns without calling the callback, so the caller gets
        // no answer at all.
        if (getConnectedActiveCloud() == null) {
            Log.e(tag, "connectedActiveCloud is null");
            return;
        }

        ApushRequest request = (ApushRequest) data.getRequest();
        final CloudCallbacks.DeviceCallback callback = (CloudCallbacks.DeviceCallback) data.getCallback();

        // The token is only used by the log line below, which records whether it is set without
        // printing it.
        String activeCloudToken = getConnectedActiveCloud().getAccountToken();
        if (activeCloudToken == null) {
            activeCloudToken = "";
        }

        Log.i(tag, "(Apush) [CloudiaService] Do Apush --- token:" + (activeCloudToken.isEmpty() ? "empty" : "set"));
        // Sends the station serial and the user token with the push. The response is handled by
        // ApushCallback.
        Call<GeneralCloudiaResponse> apushCall = cloudApi.pushNotification(getConnectedActiveCloud().getSerialNumber(), JCAMApplication.getUserToken(), request);

        Log.i(tag, "(Apush) [CloudiaService] Apush call created");

        apushCall.enqueue(new ApushCallback(this, callback, data));
    }

    public void apull(CloudCallbacks data, CloudCallbacks.DeviceCallback callback) {
        Log.i(tag, "(Apull)[CloudiaService]  Apull, aPullCount");
        // Queued as APULL_CALL. pullRunnable reaches this method too, so each cycle goes through
        // the background looper.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.APULL_CALL);
        message.obj = new RequestCallbackPair(data, callback);
        backgroundHandler.sendMessage(message);
    }

    /**
     * Returns the first zone whose code matches by identity, or null when none matches or the list
     * is empty.
     */
    private ActiveCloudZone findZone(ActiveCloud activeCloud, ZoneId zoneCode) {
        if (!activeCloud.getZones().isEmpty()) {
            for (ActiveCloudZone zone : activeCloud.getZones()) {
                if (zone.getCode() == zoneCode) {
                    return zone;
                }
            }
        }

        return null;
    }

    /**
     * Same linear search over the station's areas. It returns the first partition with the given
     * AreaType, or null.
     */
    private ActiveCloudPartition findPartition(ActiveCloud activeCloud, AreaType code) {
        if (!activeCloud.getAreas().isEmpty()) {
            for (ActiveCloudPartition partition : activeCloud.getAreas()) {
                if (partition.getCode() == code) {
                    return partition;
                }
            }
        }

        return null;
    }

    /**
     * Null both when the area does not exist and when it has no floor plan. The caller treats the
     * two cases the same.
     */
    private String getFloorplanForArea(ActiveCloud activeCloud, AreaType areaCode) {
        ActiveCloudPartition partition = findPartition(activeCloud, areaCode);
        if (partition != null && partition.getFloorplan() != null) {
            return partition.getFloorplan();
        }

        return null;
    }

    private String getStringByName(String resourceName) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException. The name must therefore exist as a string resource in this
        // package.
        int resourceId = getResources().getIdentifier(resourceName, "string", getPackageName());
        return getString(resourceId);
    }

    /**
     * Falls back to ZONE_CLOSED_ZONE when the zone is new or has no stored state.
     */
    private ZoneStatus getZoneStatus(ActiveCloud activeCloud, ZoneId zoneCode) {
        ActiveCloudZone zone = findZone(activeCloud, zoneCode);
        if (zone != null && zone.getStatus() != null) {
            return zone.getStatus();
        }

        return ZoneStatus.ZONE_CLOSED_ZONE;
    }

    /**
     * The fallback depends on the area. ELECTRIFIER_AREA gets
     * ElectrifierStatus.ELECTRIFIER_NOT_PROGRAMMED, and every other area gets
     * AreaState.AREA_NOT_PROGRAMMED; both are returned as ElectrifierState.
     */
    private ElectrifierState getAreaStatus(ActiveCloud activeCloud, AreaType areaCode) {
        ActiveCloudPartition partition = findPartition(activeCloud, areaCode);
        if (partition != null && partition.getAreaStatus() != null) {
            return partition.getAreaStatus();
        }

        return (areaCode == AreaType.ELECTRIFIER_AREA ? ElectrifierStatus.ELECTRIFIER_NOT_PROGRAMMED : AreaState.AREA_NOT_PROGRAMMED);
    }

    /**
     * The message payload for most request types. The handler casts getRequest and getCallback to
     * the concrete types its do* method expects, so a mismatch fails with ClassCastException on
     * the background thread.
     */
    protected class RequestCallbackPair {
        private final CloudCallbacks request;
        private final CloudCallbacks.CloudCallback callback;

        RequestCallbackPair(CloudCallbacks request, CloudCallbacks.CloudCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public CloudCallbacks getRequest() {
            return request;
        }

        CloudCallbacks.CloudCallback getCallback() {
            return callback;
        }
    }

    /**
     * Payload for MESSAGE_GET_USER_BY_EMAIL. The key is the e-mail passed to getUserByEmail.
     */
    protected class StringCallbackRequest {
        private final String key;
        private final CloudCallbacks.UserCallback callback;

        StringCallbackRequest(String key, CloudCallbacks.UserCallback callback) {
            this.key = key;
            this.callback = callback;
        }

        CloudCallbacks.UserCallback getCallback() {
            return callback;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Payload type for CHECK_USER_EMAIL, read by doCheckUserEmail for the key and the listener.
     */
    protected class CodeRequest {
        private String key;
        private CloudCallbacks.ResultListener callback;

        CloudCallbacks.ResultListener getCallback() {
            return callback;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Payload for requests that carry an extra string next to the body. The code becomes the key
     * argument in doAddCloudUserToStation and doRemoveCloudUser.
     */
    protected class CodeCallbackRequest {
        private final CloudCallbacks request;
        private final String code;
        private final CloudCallbacks.CloudCallback callback;

        CodeCallbackRequest(CloudCallbacks request, String code, CloudCallbacks.CloudCallback callback) {
            this.request = request;
            this.code = code;
            this.callback = callback;
        }

        public CloudCallbacks getRequest() {
            return request;
        }

        public CloudCallbacks.CloudCallback getCallback() {
            return callback;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Same effect as setPullingStarted. It is synchronized on the instance, while
     * setPullingStarted locks the class.
     */
    public synchronized void setIsPoolingStarted(boolean value) {
        Log.d(tag, "setIsPoolingStared() (showActiveCloudConnected) called with: firstPool = [" + value + "]");
        setPullingStarted(value);
    }

    public void setPooling(boolean value) {
        // Only changes the pooling field. It does not start or stop the pull loop.
        pooling = value;
    }

    /**
     * Issues an apull with the static pullRequest and pullCallback only when pollingActive is
     * true. Otherwise it does nothing, and no later pull is scheduled from here.
     */
    public void startPullingTask() {

        Log.i(tag, "(CloudiaService) Starting Repeating Task, new pull? " + (isPullingStarted()) + "isPulling: " + pollingActive);


        if (isPooling()) {
            apull(pullRequest, pullCallback);

        }

    }

    /**
     * Keeps an existing pullRequest and only replaces the callback. This lets a new screen receive
     * results of the request already running.
     */
    public void continueApull(CloudCallbacks request, CloudCallbacks.DeviceCallback callback) {
        Log.i(tag, "(Apull) [CloudiaService] continueApull, pooling started:" + isPullingStarted() + " pooling: " + isPooling());

        if (pullRequest == null) {
            pullRequest = request;
        }

        pullCallback = callback;

        Log.i(tag, "(Apull) [CloudiaService] continueApull");
        // Starts the loop only if no pull has been started. Once doApull has set pullingStarted,
        // later calls just log, and the new callback takes effect on the next cycle.
        if (!isPullingStarted()) {
            startPullingTask();
        } else {
            Log.w("CloudiaService", "isPullingStarted !!!");
        }
    }

    /**
     * Replaces both request and callback, then starts the loop under the same conditions as
     * continueApull.
     */
    public synchronized void startApull(CloudCallbacks request, CloudCallbacks.DeviceCallback callback) {
        Log.i(tag, "(CONNECT) [CloudiaService] Start Apull, pooling started:" + isPullingStarted() + " pooling: " + isPooling() + ", actual_bind: " + actualBind);
        pullRequest = request;
        pullCallback = callback;
        if (!isPullingStarted()) {
            startPullingTask();
        } else {
            Log.w("CONNECT", "isPullingStarted !!!");
        }
    }

    public ActiveCloud getConnectedActiveCloud() {
        return connectedActiveCloud;
    }

    /**
     * Changes pollingActive only when bindTag equals actualBind. For example, with actualBind "A",
     * a call tagged "B" is ignored.
     */
    public synchronized void setPoolingForTag(boolean value, String bindTag) {
        Log.d(tag, "setIsPooling() called with: pooling = [" + value + "], actualBind = [" + actualBind + "], tag = [" + bindTag + "]");
        if (actualBind.equals(bindTag))
            setPollingActive(value);
    }

    public void setActualBind(String bind) {
        // Logs the previous tag, since the assignment comes after it.
        Log.i(tag, "(CloudiaService) Actual bind: " + actualBind);
        actualBind = bind;
    }

    public void doApull(final RequestCallbackPair requestCallbackPair) {
        Log.i(tag, "(Apull) [ pooling started ] Do Apull");
        ApullRequest request = (ApullRequest) requestCallbackPair.getRequest();
        // Overwrites the static pullCallback with the message's callback. processPullStatus and
        // onSent report to whatever this set last.
        pullCallback = (CloudCallbacks.DeviceCallback) requestCallbackPair.getCallback();

        // Without a connected station that has a token, nothing is sent and no pull is scheduled,
        // so the loop stops here until started again.
        if (getConnectedActiveCloud() != null && getConnectedActiveCloud().getAccountToken() != null) {

            Call<GeneralCloudiaResponse> asocknupdCall = cloudApi.pullMessages(getConnectedActiveCloud().getSerialNumber(), JCAMApplication.getUserToken(), "1", request);
            Log.i(tag, "(Apull) [CloudiaService] (CONNECT) isPullingStarted true");
            // Marked as started before the call is enqueued, so a startApull made meanwhile does
            // not start a second loop.
            setPullingStarted(true);
            asocknupdCall.enqueue(new PullCallback(this, requestCallbackPair));
        } else {
            Log.w(tag, "doApull: connectedActiveCloud is null");
        }
    }

    public void fetchUserByEmail(String key, CloudCallbacks.UserCallback callback) {
        // Queued as MESSAGE_GET_USER_BY_EMAIL with a StringCallbackRequest payload.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.MESSAGE_GET_USER_BY_EMAIL);
        message.obj = new StringCallbackRequest(key, callback);
        backgroundHandler.sendMessage(message);
    }

    void doGetUserByEmail(final StringCallbackRequest data) {
        String key = data.getKey();
        final CloudCallbacks.UserCallback callback = data.getCallback();

        // FetchCallback receives the service, the callback and the original request holder.
        cloudApi
            .getUserByEmail(key)
            .enqueue(new FetchCallback(this, callback, data));
    }

    final void doUpdateUser(final RequestCallbackPair data) {
        UpdateUserRequest request = (UpdateUserRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();

        // The UpdateUserRequest goes to updateUser, and UpdateUserCallback handles the response.
        cloudApi
            .updateUser(request)
            .enqueue(new UpdateUserCallback(this, callback, data));
    }

    void doCheckUserEmail(final CodeRequest data) {
        String key = data.getKey();
        final CloudCallbacks.ResultListener callback = data.getCallback();

        cloudApi
            .checkUserEmail(key)
            .enqueue(new Callback<BaseResponse>() {

                @Override
                public void onResponse(Call<BaseResponse> call, final retrofit2.Response<BaseResponse> response) {

                    if (response.isSuccessful()) {

                        // Resets the shared retry counter on success. This also restores the retry
                        // budget of the other methods that use it.
                        failureRetryCount = 0;

                        if (callback != null) {

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(response.body());
                                }
                            });
                        }
                    } else {

                        if (callback != null) {

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Any non-2xx status is reported as the UNKNOWN code from
                                    // app.alarm.codes.CloudResultCode, not the HTTP status.
                                    callback.onError(JCAMApplication.getStringResourceFromApiV3ResponseCode(app.alarm.codes.CloudResultCode.UNKNOWN.getCode()), app.alarm.codes.CloudResultCode.UNKNOWN.getCode());
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, final Throwable error) {
                    // Retries only on ProtocolException while the shared counter is at most 3.
                    // Starting from 0, that allows four retries, after the counter reaches 4 the
                    // error is reported.
                    if ((error instanceof ProtocolException) && (failureRetryCount <= 3)) {
                        failureRetryCount++;
                        doCheckUserEmail(data);
                    } else {
                        if (callback != null) {

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
                                }
                            });
                        }
                    }
                }
            });
    }

    public void updateUserPermissions(CloudCallbacks data, CloudCallbacks.ResultListener callback) {
        // Queued as UPDATE_USER_PERMISSIONS. The response is handled by CreateUserCallback in
        // doUpdateUserPermissions.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.UPDATE_USER_PERMISSIONS);
        message.obj = new RequestCallbackPair(data, callback);
        backgroundHandler.sendMessage(message);
    }

    final void doUpdateUserPermissions(final RequestCallbackPair data) {
        UpdateUserPermissionsRequest request = (UpdateUserPermissionsRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();
        cloudApi
            .updateUserPermissions(request)
            .enqueue(new CreateUserCallback(this, callback, data));
    }

    void doCreateUser(final RequestCallbackPair data) {
        CreateUserRequest request = (CreateUserRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();

        // Same success, error and retry pattern as doCheckUserEmail, applied to createUser.
        cloudApi
            .createUser(request)
            .enqueue(new Callback<BaseResponse>() {

                @Override
                public void onResponse(Call<BaseResponse> call, final retrofit2.Response<BaseResponse> response) {

                    if (response.isSuccessful()) {

                        failureRetryCount = 0;

                        if (callback != null) {

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(response.body());
                                }
                            });
                        }
                    } else {

                        if (callback != null) {

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(JCAMApplication.getStringResourceFromApiV3ResponseCode(app.alarm.codes.CloudResultCode.UNKNOWN.getCode()), app.alarm.codes.CloudResultCode.UNKNOWN.getCode());
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, final Throwable error) {
                    if ((error instanceof ProtocolException) && (failureRetryCount <= 3)) {
                        failureRetryCount++;
                        doCreateUser(data);
                    } else {
                        if (callback != null) {

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Both branches report SERVER_CONNECTION_ERROR. The only
                                    // difference is that an unexpected exception type is logged
                                    // with its class name.
                                    if (error instanceof SocketTimeoutException) {
                                        callback.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
                                    } else {
                                        Log.e(tag, "(CreateUser) [CloudiaService] Not Expected Exception of " + error.getClass().getName());
                                        callback.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
                                    }
                                }
                            });
                        }
                    }
                }
            });
    }

    /**
     * Exchanges the stored refresh token, with the account e-mail and device cloud id, for a new
     * token pair. It retries on ProtocolException like the other counter-based methods. The
     * callback must be non-null, because it is called without a check.
     */
    void refreshTokens(final CloudCallbacks.ModelCallback callback) {
        String refreshToken = PreferencesManager.getAccountRefreshToken(JCAMApplication.getAppContext());
        String accountEmail = PreferencesManager.getAccountEmail(JCAMApplication.getAppContext());
        String deviceCloudId = PreferencesManager.getDeviceCloudId(JCAMApplication.getAppContext());

        cloudApi
            .authenticateWithToken("refresh_token", refreshToken, accountEmail, deviceCloudId)
            .enqueue(new Callback<TokenResponse>() {

                @Override
                public void onResponse(Call<TokenResponse> call, final retrofit2.Response<TokenResponse> response) {
                    if (response.isSuccessful()) {

                        failureRetryCount = 0;

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Stores both tokens before calling back. The header interceptor
                                // reads the access token from preferences, so any request the
                                // callback makes already carries the new one.
                                PreferencesManager.setAccountToken(JCAMApplication.getAppContext(), response.body().getAccessToken());
                                PreferencesManager.setAccountRefreshToken(JCAMApplication.getAppContext(), response.body().getRefreshToken());
                                callback.onResult(response.body());
                            }
                        });

                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An HTTP error passes the server's status message and code
                                // through unchanged.
                                callback.onError(response.message(), response.code());
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call<TokenResponse> call, Throwable error) {
                    if ((error instanceof ProtocolException) && (failureRetryCount <= 3)) {
                        failureRetryCount++;
                        refreshTokens(callback);
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
                            }
                        });
                    }
                }
            });
    }

    void doSignInWithPassword(final RequestCallbackPair data) {
        SignInRequest signInRequest = (SignInRequest) data.getRequest();
        final CloudCallbacks.ModelCallback callback = (CloudCallbacks.ModelCallback) data.getCallback();

        // Sends the e-mail, password and device id with grant type "password". The response is the
        // same TokenResponse that refreshTokens handles.
        cloudApi
            .authenticateWithPassword(signInRequest.getEmail(), signInRequest.getPassword(), "password", signInRequest.getDeviceId())
            .enqueue(new Callback<TokenResponse>() {

                @Override
                public void onResponse(Call<TokenResponse> call, final retrofit2.Response<TokenResponse> response) {
                    if (response.isSuccessful()) {

                        failureRetryCount = 0;

                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(response.body());
                                }
                            });
                        }
                    } else {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Every non-2xx status is reported as BAD_CREDENTIALS,
                                    // whatever the actual HTTP code.
                                    callback.onError(JCAMApplication.getStringResourceFromApiV3ResponseCode(app.alarm.codes.CloudResultCode.BAD_CREDENTIALS.getCode()), app.alarm.codes.CloudResultCode.BAD_CREDENTIALS.getCode());
                                }
                            });
                        }
                    }


                }

                @Override
                public void onFailure(Call<TokenResponse> call, final Throwable error) {
                    // Shares failureRetryCount with the other retrying methods. A retry re-sends
                    // the same SignInRequest.
                    if ((error instanceof ProtocolException) && (failureRetryCount <= 3)) {
                        failureRetryCount++;
                        doSignInWithPassword(data);
                    } else {
                        if (callback != null) {

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (error instanceof SocketTimeoutException) {
                                        callback.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
                                    } else {
                                        Log.e(tag, "(SignInUser) [CloudiaService] Not Expected Exception of " + error.getClass().getName());
                                        callback.onError(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.SERVER_CONNECTION_ERROR.getCode()), ServiceResultCode.SERVER_CONNECTION_ERROR.getCode());
                                    }
                                }
                            });
                        }
                    }
                }
            });
    }

    /**
     * Updates the area, problem, PGM, zone and triggered zone status of the connected active cloud
     * from a status packet and stores it in the database.
     *
     * @param smartCloud18StatusPacket the status packet received from the alarm station
     */
    private void updateActiveCloudStatus(StatusPacketHolder smartCloud18StatusPacket) {
        ActiveCloud activeCloud = getConnectedActiveCloud();
        // These logs print the station's name, account fields and serial at info level on every
        // status update.
        Log.i(tag, "ActiveCloud Name(localName): " + activeCloud.getName());
        Log.i(tag, "ActiveCloud AccountName(accountName): " + activeCloud.getAccountName());
        Log.i(tag, "ActiveCloud AccountEmail(accountEmail): " + activeCloud.getAccountEmail());
        Log.i(tag, "ActiveCloud Serial(serial): " + activeCloud.getSerialNumber());
        Log.i(tag, "ActiveCloud AccountCPF(accountCpf): " + activeCloud.getAccountCPF());
        Log.i(tag, "ActiveCloud Code(code): " + activeCloud.getCode());
        Log.i(tag, "ActiveCloud Master(isMaster): " + activeCloud.isMaster());
        // Logs the number of stored zones, although the label repeats the master flag.
        Log.i(tag, "ActiveCloud Master(isMaster): " + activeCloud.getZones().size());

        Log.i(tag, "(Status) [CloudiaService] New Status");
        Log.i(tag, "-------------------------------");
        Log.i(tag, "(Status-Partition) [CloudiaService] Partition Status INIT");

        // Iterates a copy of the area list, while updateAreaStatus(i, ...) updates the station's
        // own list by the same index. The two must keep the same order.
        List<ActiveCloudPartition> partitions = new ArrayList<>();
        partitions.addAll(getConnectedActiveCloud().getAreas());
        Log.i(tag, "(Status-Partition) [CloudiaService] Partitions size: " + getConnectedActiveCloud().getAreas().size());

        try {
            Log.i(tag, "(Status-Partition) [CloudiaService] Partition Status END");
            Log.i(tag, "-------------------------------");

            if (!partitions.isEmpty()) {

                for (int i = 0; i < partitions.size(); i++) {

                   // Each partition takes the packet byte for its own area type. For example, an
                   // OUTSIDE_AREA at index 1 gets AreaState.fromCode of the outside-area byte.
                   // Partitions with another code are left unchanged.
                   if (partitions.get(i).getCode() == AreaType.INSIDE_AREA) {
                        Log.i(tag, "(CloudiaService) (Area) Inside A " + i);
                        byte[] insideStatus = new byte[1];
                        insideStatus[0] = smartCloud18StatusPacket.getInsideAreaStatus();
                        Log.i(tag, "(CloudiaService) (Area) Inside A status: " + ByteUtils.toHex(insideStatus));
                        getConnectedActiveCloud().updateAreaStatus(i, AreaState.fromCode(smartCloud18StatusPacket.getInsideAreaStatus()));
                    } else if (partitions.get(i).getCode() == AreaType.OUTSIDE_AREA) {
                        Log.i(tag, "(CloudiaService) (Area) Outside B " + i);
                        byte[] outsideStatus = new byte[1];
                        outsideStatus[0] = smartCloud18StatusPacket.getOutsideAreaStatus();
                        Log.i(tag, "(CloudiaService) (Area) Outside B status: " + ByteUtils.toHex(outsideStatus));
                        getConnectedActiveCloud().updateAreaStatus(i, AreaState.fromCode(smartCloud18StatusPacket.getOutsideAreaStatus()));
                    } else if (partitions.get(i).getCode() == AreaType.ELECTRIFIER_AREA) {
                        Log.i(tag, "(CloudiaService) (Area) Electrifier " + i);
                        byte[] electrifierStatus = new byte[1];
                        electrifierStatus[0] = smartCloud18StatusPacket.getElectrifierAreaStatus();
                        Log.i(tag, "(CloudiaService) (Area) Electrifier status: " + ByteUtils.toHex(electrifierStatus));
                        getConnectedActiveCloud().updateAreaStatus(i, ElectrifierStatus.fromCode(smartCloud18StatusPacket.getElectrifierAreaStatus()));
                    }
                }
            }


            // Runs after the area states and in this order. A ParseException from the area loop
            // skips all four, while the station is still saved below.
            updateProblems(smartCloud18StatusPacket);
            updatePgmStatus(smartCloud18StatusPacket);
            updateZonesStatus(smartCloud18StatusPacket);
            updateTriggeredZones(smartCloud18StatusPacket);

        } catch (ParseException e) {
            Log.e(tag, "updateActiveCloud: ", e);
        }

        try {
            // Saves and re-reads the station even when the parsing above failed, so area states
            // already set are kept.
            DatabaseHelper.getInstance().getActiveCloudDao().update(getConnectedActiveCloud());
            DatabaseHelper.getInstance().getActiveCloudDao().refresh(getConnectedActiveCloud());
        } catch (SQLException e) {
            Log.e(tag, "updateActiveCloud: ", e);
        }
    }

    /**
     * Replaces the stored problems of the connected active cloud with the ones flagged in the status packet.
     *
     * @param smartCloud18Status the status packet received from the alarm station
     */
    private void updateProblems(StatusPacketHolder smartCloud18Status) {

        Log.i(tag, "-------------------------------");
        Log.i(tag, "(Status-ListProblems) [CloudiaService] Problems Status INIT");

        // Collected first and written only after every flag has been checked. A ParseException
        // from hasProblem therefore leaves the stored problems untouched.
        List<ActiveCloudProblem> activeCloudProblems = new ArrayList<>();

        try {

            // (byte) -128 is the top bit, 0x80. The other checks test single bits 16, 32, 8, 2,
            // 64, 1 and 4, each mapped to the ProblemType named beside it.
            if (smartCloud18Status.hasProblem((byte) -128)) {
                Log.i(tag, "(Status-ListProblems) [CloudiaService] PROB_BUS_OUTPUT_SHORT_CIRCUIT");
                ActiveCloudProblem activeCloudProblem = new ActiveCloudProblem();
                activeCloudProblem.setProblem(ProblemType.PROB_BUS_OUTPUT_SHORT_CIRCUIT);
                activeCloudProblems.add(activeCloudProblem);
            }

            if (smartCloud18Status.hasProblem((byte) 16)) {
                Log.i(tag, "(Status-ListProblems) [CloudiaService] PROB_BUS_SENSOR_SUPERVISION");
                ActiveCloudProblem activeCloudProblem = new ActiveCloudProblem();
                activeCloudProblem.setProblem(ProblemType.PROB_BUS_SENSOR_SUPERVISION);
                activeCloudProblems.add(activeCloudProblem);
            }

            if (smartCloud18Status.hasProblem((byte) 32)) {
                Log.i(tag, "(Status-ListProblems) [CloudiaService] PROB_BUS_SIREN_SUPERVISION");
                ActiveCloudProblem activeCloudProblem = new ActiveCloudProblem();
                activeCloudProblem.setProblem(ProblemType.PROB_BUS_SIREN_SUPERVISION);
                activeCloudProblems.add(activeCloudProblem);
            }

            if (smartCloud18Status.hasProblem((byte) 8)) {
                Log.i(tag, "(Status-ListProblems) [CloudiaService] PROB_NO_ALTERNATE_CURRENT");
                ActiveCloudProblem activeCloudProblem = new ActiveCloudProblem();
                activeCloudProblem.setProblem(ProblemType.PROB_NO_ALTERNATE_CURRENT);
                activeCloudProblems.add(activeCloudProblem);
            }

            if (smartCloud18Status.hasProblem((byte) 2)) {
                Log.i(tag, "(Status-ListProblems) [CloudiaService] PROB__REMOTE_CONTROL_LOW_BATERY");
                ActiveCloudProblem activeCloudProblem = new ActiveCloudProblem();
                activeCloudProblem.setProblem(ProblemType.PROB_REMOTE_CONTROL_LOW_BATTERY);
                activeCloudProblems.add(activeCloudProblem);
            }

            if (smartCloud18Status.hasProblem((byte) 64)) {
                Log.i(tag, "(Status-ListProblems) [CloudiaService] PROB_TAMPER_BUS_SENSOR");
                ActiveCloudProblem activeCloudProblem = new ActiveCloudProblem();
                activeCloudProblem.setProblem(ProblemType.PROB_TAMPER_BUS_SENSOR);
                activeCloudProblems.add(activeCloudProblem);
            }

            if (smartCloud18Status.hasProblem((byte) 1)) {
                Log.i(tag, "(Status-ListProblems) [CloudiaService] PROB__WIRELLESS_SERSOR_LOW_BATERY");
                ActiveCloudProblem activeCloudProblem = new ActiveCloudProblem();
                activeCloudProblem.setProblem(ProblemType.PROB_WIRELESS_SENSOR_LOW_BATTERY);
                activeCloudProblems.add(activeCloudProblem);
            }

            if (smartCloud18Status.hasProblem((byte) 4)) {
                Log.i(tag, "(Status-ListProblems) [CloudiaService] PROB_SIREN_OUTPUT_SHORT_CIRCUIT");
                ActiveCloudProblem activeCloudProblem = new ActiveCloudProblem();
                activeCloudProblem.setProblem(ProblemType.PROB_SIREN_OUTPUT_SHORT_CIRCUIT);
                activeCloudProblems.add(activeCloudProblem);
            }

            Log.i(tag, "(Status-ListProblems) [CloudiaService] Checking problems finishing with: " + activeCloudProblems.size() + " errors.");

            try {
                // Replaces the stored problems. For example, a packet with bits 8 and 1 set leaves
                // exactly two rows, PROB_NO_ALTERNATE_CURRENT and
                // PROB_WIRELESS_SENSOR_LOW_BATTERY.
                DatabaseHelper.getInstance().getActiveCloudProblemDao().deleteByActiveCloudId(getConnectedActiveCloud().getCode());

                for (ActiveCloudProblem problem : activeCloudProblems) {
                    problem.setActiveCloud(getConnectedActiveCloud());
                    DatabaseHelper.getInstance().getActiveCloudProblemDao().create(problem);
                }
            } catch (SQLException e) {
                Log.e(tag, "setActiveCloudProblems: ", e);
            }
        } catch (ParseException e) {
            Log.e(tag, "(Status-ListProblems) [CloudiaService] Checking Errors Failed ", e);
        }
        Log.i(tag, "(Status-ListProblems) [CloudiaService] Problems Status END");
        Log.i(tag, "-------------------------------");
    }

    /**
     * Rebuilds the PGM rows from the given packet the same way onReceived does, using names from
     * the programming controller.
     */
    private void updatePgmStatus(StatusPacketHolder smartCloud18Status) {
        Log.i(tag, "-------------------------------");
        Log.i(tag, "(Status-PGM) [CloudiaService] PGM Status INIT");


        try {

            boolean[] pgmProgrammedMessage = smartCloud18Status.getProgrammedPgms();
            Log.i(tag, "(Status-PGM) [CloudiaService] Status PGM programmed number: " + pgmProgrammedMessage.length);

            Log.i("-ALARM", "(Status-PGM) [CloudiaService] CloudiaMapping simple name: " + MappingTable.class.getSimpleName());


            List<String> pgmNamesMessage = ZoneReader.readZoneLabels(programmingInterfaceController);
            Log.i(tag, "(Status-PGM) [CloudiaService] Status PGM  programming names number: " + pgmNamesMessage.size());

            // Old rows are deleted before the loop. A failure partway through leaves only the PGMs
            // created before it.
            DatabaseHelper.getInstance().getActiveCloudPgmDao().deleteByActiveCloudId(getConnectedActiveCloud().getCode());

            for (int index = 0; index < pgmProgrammedMessage.length; index++) {

                Log.i(tag, "(Status-PGM) [CloudiaService] PGM " + index + ", is changed");
                // Only programmed PGMs get a row. Their names are taken from the label list by the
                // same index.
                if (smartCloud18Status.getProgrammedPgms()[index]) {

                    ActiveCloudPGM activeCloudPGM = new ActiveCloudPGM();
                    activeCloudPGM.setActiveCloud(getConnectedActiveCloud());
                    activeCloudPGM.setName(pgmNamesMessage.get(index));
                    activeCloudPGM.setPgmId(index);
                    activeCloudPGM.setEnabled(smartCloud18Status.isPgmEnabled(index));

                    Log.i(tag, "(Status-PGM) [CloudiaService] adding pgm: " + pgmNamesMessage.get(index) + ", " + index + ", enabled? " + smartCloud18Status.isPgmEnabled(index));

                    DatabaseHelper.getInstance().getActiveCloudPgmDao().create(activeCloudPGM);
                }
            }
        } catch (Exception | ParseException e) {
            Log.e(tag, "setPGMStatus: ", e);
        }
        Log.i(tag, "(Status-PGM) [CloudiaService] PGM Status END");
        Log.i(tag, "-------------------------------");
    }

    /**
     * Applies each zone's state code from the packet to the stored zone at the same index, so the
     * stored zones must be in zone order.
     */
    private void updateZonesStatus(StatusPacketHolder smartCloud18InfoPacket) {
        Log.i(tag, "-------------------------------");
        Log.i(tag, "(Status-Zones) [CloudiaService] Zones Status INIT");
        try {
            // Copied from the station's zone list. The status is set on the shared zone objects,
            // and each one is then saved and refreshed individually.
            ArrayList<ActiveCloudZone> zones = new ArrayList<>(connectedActiveCloud.getZones());
            for (int i = 0; i < zones.size(); i++) {
                // Codes 0 to 8 map to ZoneStatus values; for example, 7 is ZONE_OPENED_ZONE and 8
                // is ZONE_CLOSED_ZONE. Any other code leaves the zone's previous state.
                switch (smartCloud18InfoPacket.getZoneStatus(i)) {
                    case 0:
                        zones.get(i).setStatus(ZoneStatus.ZONE_DISABLED);
                        break;
                    case 1:
                        zones.get(i).setStatus(ZoneStatus.ZONE_INHIBIT);
                        break;
                    case 2:
                        zones.get(i).setStatus(ZoneStatus.ZONE_ON_FIRE);
                        break;
                    case 3:
                        zones.get(i).setStatus(ZoneStatus.ZONE_NO_SENSOR_COMMUNICATION);
                        break;
                    case 4:
                        zones.get(i).setStatus(ZoneStatus.ZONE_ZONE_IN_SHORT);
                        break;
                    case 5:
                        zones.get(i).setStatus(ZoneStatus.ZONE_OPENED_TAMPER);
                        break;
                    case 6:
                        zones.get(i).setStatus(ZoneStatus.ZONE_LOW_BATTERY);
                        break;
                    case 7:
                        zones.get(i).setStatus(ZoneStatus.ZONE_OPENED_ZONE);
                        break;
                    case 8:
                        zones.get(i).setStatus(ZoneStatus.ZONE_CLOSED_ZONE);
                        break;
                    default:
                        break;
                }

                // If a zone still has no status, this getDescription call throws. The catch then
                // ends the loop, and later zones keep their old state.
                Log.e("-ALARM", "(Status-Zones) [CloudiaService] Zone: " + zones.get(i).getName() + " - Status: " + zones.get(i).getStatus().getDescription());
                DatabaseHelper.getInstance().getActiveCloudZoneDao().update(zones.get(i));
                DatabaseHelper.getInstance().getActiveCloudZoneDao().refresh(zones.get(i));
            }
        } catch (Exception | ParseException e) {
            Log.e(tag, "setZonesStatus: ", e);
        }
        Log.i(tag, "(Status-Zones) [CloudiaService] Zones Status END");
        Log.i(tag, "-------------------------------");
    }

    /**
     * Stores 19 booleans, for indices 0 to 18, in the connected station. A failure partway through
     * skips setTriggeredZones, so the previous list stays.
     */
    private void updateTriggeredZones(StatusPacketHolder smartCloud18InfoPacket) {
        List<Boolean> triggeredZones = new ArrayList<>();
        try {

            for (int i = 0; i < 19; i++) {
                Log.i(tag, "setTriggeredZones:: zone(" + i + "): " + smartCloud18InfoPacket.isZoneTriggered(i));
                triggeredZones.add(smartCloud18InfoPacket.isZoneTriggered(i));
            }

            getConnectedActiveCloud().setTriggeredZones(triggeredZones);
        } catch (Exception | ParseException e) {
            Log.e(tag, "setTriggeredZones: ", e);
        }
    }

    public void setLastConnectedCloud(int code) {
        // -1 also clears the pooling flag. Every code, including -1, is written to preferences.
        if (code == -1) {
            pooling = false;
        }
        PreferencesManager.setLastConnectedSmartcloudAlarmStation(getApplicationContext(), code);
    }

    public void reloadConnectedActiveCloud() {
        try {
            // Re-reads the connected station from the database by its code. A station must already
            // be connected.
            ActiveCloud activeCloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(connectedActiveCloud.getCode());
            setConnectedActiveCloud(activeCloud);
        } catch (SQLException e) {
            Log.e(tag, "updateConnectedActiveCloud: ", e);
        }
    }

    public boolean hasConnectedActiveCloud() {
        // True whenever the static field holds a station, set by any instance.
        return connectedActiveCloud != null;
    }

    public void setConnectedActiveCloud(ActiveCloud activeCloud) {
        Log.w(tag, "setConnectedActiveCloud() called with: activeCloud = [" + activeCloud + "]");
        // Clearing the station also resets throttle and pull flags and cancels the programming
        // timeout. connectedActiveCloudCode keeps its last value.
        if (activeCloud == null) {
            resetConnectionState();
            cancelProgrammingTimeout();
        } else {
            connectedActiveCloudCode = activeCloud.getCode();
        }

        Log.d(tag, "setConnectedActiveCloud() called with: activeCloud = [" + activeCloud + "]");
        ActiveCloud last = connectedActiveCloud;
        // When one station replaces another, the DVR info of the previous object is copied onto
        // the new one before it becomes current.
        if (last != null && activeCloud != null) {
            activeCloud.setDVRInfo(last.getDVRInfo());
            connectedActiveCloud = activeCloud;
        } else {
            connectedActiveCloud = activeCloud;
        }

    }

    public synchronized void resetConnectionState() {
        // Zeroing the timestamp makes the next tryAcquireThrottle pass. Clearing both flags lets
        // startApull and continueApull start the loop again.
        lastRequestTime = 0;
        setPullingStarted(false);
        setPollingActive(false);
    }

    public void deleteCurrentActiveCloud(ActiveCloud currentActiveCloud) {
        Log.d(tag, "deleteCurrentActiveCloud: " + currentActiveCloud);
        try {

            // A null argument does nothing. Otherwise the row is deleted and the connected station
            // is cleared, whichever station was connected.
            if (currentActiveCloud != null) {

                Log.d(tag, "deleteCurrentActiveCloud: currentActiveCloud != null");

                PreferencesManager.getPushdRegistrationId(getApplicationContext());

                DatabaseHelper.getInstance().getActiveCloudDao().delete(currentActiveCloud);
                setConnectedActiveCloud(null);
            }

        } catch (SQLException e) {
            Log.e(tag, "deleteCurrentActiveCloud: ", e);
        }
    }

    void setUpProgramming(int activeCloudCode) {
        try {
            // Both are cleared before anything is built, so a failure below leaves no controller
            // from an earlier station.
            programmingInterfaceController = null;
            programmingInterface = null;
            ActiveCloud activeCloud = loadActiveCloud(activeCloudCode);

            if (activeCloud != null) {
                Log.i(tag, "(Programming) [CloudService] Programming setup INIT");

                Log.i(tag, "(Programming) [CloudService] Creating programmingDBPersist...");

                Log.i(tag, "(Programming) [CloudService] Creating programmingInterface...");

                programmingInterface = new MappingTable();

                Log.i(tag, "(Programming) [CloudService] Creating programmingTable...");

                // The table is sized from the mapping table's capacity and count. 0xFF and false
                // are passed to DataTable unchanged.
                DataTable programmingTable = new DataTable(programmingInterface.getCapacity(), programmingInterface.getCount(), (byte) 0xFF, false);
                try {
                    Log.i(tag, "(Programming) [CloudService] Creating programmingInterfaceController...");
                    // The controller receives the table, the mapping and this service.
                    programmingInterfaceController = new MessageProcessor(programmingTable, programmingInterface, this);
                } catch (ValidationException e) {
                    Log.e(tag, "setUpProgrammingInterfaceController: ", e);
                }

                Log.i(tag, "(Programming) [CloudService] Registering Status Listeners...");

                // Registers this service for onSent, onReceived, onRetry and onFailed.
                programmingInterfaceController.addListener(this);

                Log.i(tag, "(Programming) [CloudService] Programming setup END");
                Log.i(tag, "-----------------------");
            } else {
                Log.i(tag, "-----------------------");
                Log.i(tag, "----------------------- connectedActiveCloud IS NULL");
            }

        } catch (Exception e) {
            Log.e(tag, "setUpProgrammingInterfaceController: ", e);
        }
    }

    public void addCloudUserToStation(String request, CloudCallbacks data, CloudCallbacks.ResultListener callback) {
        // The ADD_CLOUD_USER_TO_STATION handler casts the payload to CodeCallbackRequest.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.ADD_CLOUD_USER_TO_STATION);

        message.obj = new CodeCallbackRequest(data, request, callback);
        backgroundHandler.sendMessage(message);
    }

    /**
     * The code string from the holder becomes the first argument of addCloudUserToStation.
     */
    void doAddCloudUserToStation(final CodeCallbackRequest data) {
        RegisterDeviceRequest request = (RegisterDeviceRequest) data.getRequest();
        String key = data.getCode();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();

        cloudApi
            .addCloudUserToStation(key, request)
            .enqueue(new AddCloudUserToStationCallback(this, callback, data));
    }

    public void checkCentral(CloudCallbacks data, CloudCallbacks.ResultListener callback) {
        Log.i(tag, "(CheckCentral) [CloudiaService] Check Central");
        // Queued as CHECK_CENTRAL and handled by doCheckCentral.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.CHECK_CENTRAL);
        message.obj = new RequestCallbackPair(data, callback);
        backgroundHandler.sendMessage(message);
    }

    final void doCheckCentral(final RequestCallbackPair data) {
        Log.i(tag, "(CheckCentral) [CloudiaService] do Check Central");
        CheckAlarmStationRequest request = (CheckAlarmStationRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();
        // Calls getCloudStatus. The response is parsed as GetImageResponse and handled by
        // CheckCentralCallback.
        Call<GetImageResponse> checkCentralCall = cloudApi.getCloudStatus(request);

        Log.i(tag, "(CheckCentral) [CloudiaService] CheckCentral call created");

        checkCentralCall.enqueue(new CheckCentralCallback(this, callback, data));
    }

    /**
     * Returns null both when no row has the code and when the query fails. Callers cannot tell the
     * two apart.
     */
    public ActiveCloud loadActiveCloud(int activeCloudCode) {
        try {
            return DatabaseHelper.getInstance().getActiveCloudDao().queryForId(activeCloudCode);
        } catch (SQLException e) {
            Log.e(tag, "getSmartCloudAlarmStationByCode: ", e);
        }

        return null;
    }

    public ActiveCloud loadConnectedActiveCloud() {
        // Uses the last connected code stored in preferences, so this works before any station is
        // set on the service.
        int code = getActiveCloudVersionCode();
        return loadActiveCloud(code);
    }

    public ActiveCloud loadActiveCloudByEmailAndSerial(String email, String serial) {
        try {
            // A SQLException is logged and treated like no match.
            return DatabaseHelper.getInstance().getActiveCloudDao().getActiveCloudByEmailAndSerialNumber(email, serial);
        } catch (SQLException e) {
            Log.e(tag, "getSmartCloudAlarmStationByEmailAndSerial: ", e);
        }
        return null;
    }

    public void getUserAlarmStations(CloudCallbacks data, CloudCallbacks.ListCallback callback) {
        // Queued as GET_USER_ALARM_STATIONS. The response is handled by SignInUserSessionCallback.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.GET_USER_ALARM_STATIONS);
        message.obj = new RequestCallbackPair(data, callback);
        backgroundHandler.sendMessage(message);
    }

    final void doGetUserAlarmStations(final RequestCallbackPair data) {
        RetrieveAlarmStationsRequest request = (RetrieveAlarmStationsRequest) data.getRequest();
        final CloudCallbacks.ListCallback callback = (CloudCallbacks.ListCallback) data.getCallback();

        cloudApi
            .getUserAlarmStations(request)
            .enqueue(new SignInUserSessionCallback(this, callback, data));
    }

    void doAcceptUser(final RequestCallbackPair data) {
        Log.i(tag, "(AcceptUser) [CloudiaService] Do AcceptUser");
        AlarmStationUserRequest request = (AlarmStationUserRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();
        // Sends the AlarmStationUserRequest to allowAlarmStationUser. EditAccountCallback handles
        // the response.
        Call<BaseResponse> acceptUserCall = cloudApi.allowAlarmStationUser(request);

        Log.i(tag, "(AcceptUser) [CloudiaService] [Accept User] AcceptUser created");
        acceptUserCall.enqueue(new EditAccountCallback(this, callback, data));
    }

    public void getCloudUsers(CloudCallbacks data, CloudCallbacks.ItemCallback callback) {
        // Queued as GET_CLOUD_USERS. The handler expects an ItemCallback.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.GET_CLOUD_USERS);
        message.obj = new RequestCallbackPair(data, callback);
        backgroundHandler.sendMessage(message);
    }

    final void doGetCloudUsers(final RequestCallbackPair data) {

        GetCloudUsersRequest request = (GetCloudUsersRequest) data.getRequest();
        final CloudCallbacks.ItemCallback callback = (CloudCallbacks.ItemCallback) data.getCallback();

        cloudApi
            .getCloudUsers(request)
            .enqueue(new SignInCallback(this, callback, data));
    }

    public void removeCloudUser(String serialNumber, CloudCallbacks data, CloudCallbacks.ResultListener callback) {
        Message message = backgroundHandler.obtainMessage(ServiceHandler.REMOVE_CLOUD_USER);
        // The serial number travels as the holder's code and becomes the key argument of
        // removeCloudUserFromStation.
        message.obj = new CodeCallbackRequest(data, serialNumber, callback);
        backgroundHandler.sendMessage(message);
    }

    void doRemoveCloudUser(final CodeCallbackRequest data) {
        final RemoveCloudUserRequest removeCloudUserRequest = (RemoveCloudUserRequest) data.getRequest();
        String key = data.getCode();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();

        cloudApi
            .removeCloudUserFromStation(key, removeCloudUserRequest)
            .enqueue(new DeleteAssociatedUserCallback(this, callback, data));
    }

    final void doRejectUser(final RequestCallbackPair data) {
        Log.i(tag, "(AcceptUser) [CloudiaService] Do rejectUser");

        AlarmStationUserRequest request = (AlarmStationUserRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();
        // The same request type as accept, sent to denyAlarmStationUser. SignInUserCallback
        // handles the response.
        Call<BaseResponse> rejectUserCall = cloudApi.denyAlarmStationUser(request);

        Log.i(tag, "(rejectUser) [CloudiaService] [rejectUser] rejectUser created");
        rejectUserCall.enqueue(new SignInUserCallback(this, callback, data));
    }

    public void editCloudAlarmStation(EditCloudAlarmStationRequest editCloudAlarmStationRequest, CloudCallbacks.ResultListener apiCallbackResponse) {
        Log.d(tag, "editCloudAlarmStation() called with: editCloudAlarmStationRequest = [" + editCloudAlarmStationRequest + "], apiCallbackResponse = [" + apiCallbackResponse + "]");
        // Posted as EDIT_CLOUD_ALARM_STATION with the request stored in a RequestCallbackPair.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.EDIT_CLOUD_ALARM_STATION);
        message.obj = new RequestCallbackPair(editCloudAlarmStationRequest, apiCallbackResponse);
        backgroundHandler.sendMessage(message);
    }

    final void doEditCloudAlarmStation(final RequestCallbackPair data) {
        EditCloudAlarmStationRequest request = (EditCloudAlarmStationRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();

        cloudApi
            .updateCloudAlarmStation(request)
            .enqueue(new EditCloudAlarmStationCallback(this, callback, data));
    }

    public void sendLegacyRequest(CloudCallbacks data, CloudCallbacks.ResultListener callback) {
        // Queued as SEND_LEGACY_REQUEST. doSendLegacyRequest casts the data to
        // CreateActiveAlarmStationRequest.
        Message message = backgroundHandler.obtainMessage(ServiceHandler.SEND_LEGACY_REQUEST);
        message.obj = new RequestCallbackPair(data, callback);
        backgroundHandler.sendMessage(message);
    }

    final void doSendLegacyRequest(final RequestCallbackPair data) {
        CreateActiveAlarmStationRequest request = (CreateActiveAlarmStationRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();

        cloudApi
            .sendLegacyRequest(request)
            .enqueue(new AssociatedUserCallback(this, callback, data));
    }

    final void doUpdateLegacyAlarmStation(final RequestCallbackPair data) {
        // Sends to updateLegacyAlarmStation; ResponseCallback handles the response.
        UpdateLegacyAlarmStationRequest request = (UpdateLegacyAlarmStationRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();

        cloudApi
            .updateLegacyAlarmStation(request)
            .enqueue(new ResponseCallback(this, callback, data));
    }

    final void doDeleteLegacy(final RequestCallbackPair data) {
        // Sends to deleteLegacyAlarmStation; DeleteLegacyCallback handles the response.
        DeleteLegacyAlarmStationRequest request = (DeleteLegacyAlarmStationRequest) data.getRequest();
        final CloudCallbacks.ResultListener callback = (CloudCallbacks.ResultListener) data.getCallback();

        cloudApi
            .deleteLegacyAlarmStation(request)
            .enqueue(new DeleteLegacyCallback(this, callback, data));
    }

    public void updateToken(String token) {
        try {
            // With no station connected, the failure is logged and the update below is still
            // attempted.
            getConnectedActiveCloud().setAccountToken(token);
        } catch (Exception e) {
            Log.e(tag, "updateToken: Exception while setting account token or retrieving connected active cloud");
        }
        try {
            DatabaseHelper.getInstance().getActiveCloudDao().update(getConnectedActiveCloud());
            DatabaseHelper.getInstance().getActiveCloudDao().refresh(getConnectedActiveCloud());
        } catch (SQLException e) {
            Log.e(tag, "updateToken: ", e);
        }
    }

    /**
     * Copies one floor-plan placement from an old partition to a rebuilt zone and partition.
     * Position and scale are carried over, the new row is created, and then the partition is
     * saved.
     */
    private void linkFloorPlanZone(ActiveCloudPartition partition,
                                   ActiveCloudPartition activeCloudPartition,
                                   ActiveCloudFloorPlanZone floorPlanZone,
                                   ActiveCloudZone zone) throws SQLException {
        List<ActiveCloudFloorPlanZone> floorPlanZones;
        ActiveCloudFloorPlanZone activeCloudFloorPlanZone = new ActiveCloudFloorPlanZone();

        activeCloudFloorPlanZone.setZone(zone);
        activeCloudFloorPlanZone.setPartition(activeCloudPartition);
        activeCloudFloorPlanZone.setPosX(floorPlanZone.getPosX());
        activeCloudFloorPlanZone.setPosY(floorPlanZone.getPosY());
        activeCloudFloorPlanZone.setScale(floorPlanZone.getScale());

        // A partition without a placement list gets a new one. An existing list is copied before
        // the new placement is appended, so the original list object is not changed.
        if (activeCloudPartition.getFloorPlanZones() == null) {
            floorPlanZones = new ArrayList<>();
        } else {
            floorPlanZones = new ArrayList<>(activeCloudPartition.getFloorPlanZones());
        }

        floorPlanZones.add(activeCloudFloorPlanZone);
        activeCloudPartition.setFloorPlanZones(floorPlanZones);
        Log.d(tag, "onSuccessProgramming floorPlanZone::new:[" +
            activeCloudPartition.getCode().name() + "] old:[" +
            partition.getCode().name() + "] " + activeCloudPartition.getFloorPlanZones().size());

        // The placement row is created before the partition is updated, so the partition is saved
        // with the new placement already stored.
        DatabaseHelper.getInstance().getActiveCloudFloorPlanZoneDao().create(activeCloudFloorPlanZone);
        DatabaseHelper.getInstance().getActiveCloudPartitionDao().update(activeCloudPartition);
    }

    /**
     * INSIDE_AREA and OUTSIDE_AREA zones match only a partition with the same code. BOTH_AREA and
     * _24_HOURS match every partition. UNABLE, both electrifier actions and any other action match
     * none.
     */
    public boolean isZoneInPartition(ActiveCloudZone zone, ActiveCloudPartition activeCloudPartition) {
        switch (zone.getArea()) {
            case OUTSIDE_AREA:
                return (activeCloudPartition.getCode() == AreaType.OUTSIDE_AREA);
            case INSIDE_AREA:
                return (activeCloudPartition.getCode() == AreaType.INSIDE_AREA);
            case BOTH_AREA:
            case _24_HOURS:
                return true;
            case UNABLE:
            case FIRE_ELECTRIFIER:
            case ARM_DISARM_ELECTRIFIER:
                return false;
            default:
                return false;
        }
    }

    public void setBindChanged(boolean b) {
        // Writes the static flag that isBindChanged returns.
        bindChanged = b;
    }

    public byte[] getKp() {
        // Requires a connected station. processPullStatus compares this stored kp with the one in
        // the status packet.
        return connectedActiveCloud.getKp();
    }

    @Override
    public void setKp(byte[] kp) {

        // Updates the in-memory station, then saves and refreshes it. A SQLException is logged,
        // and the new kp stays in memory.
        connectedActiveCloud.setKp(kp);
        Log.i(tag, "SetKP called");

        try {
            DatabaseHelper.getInstance().getActiveCloudDao().update(connectedActiveCloud);
            DatabaseHelper.getInstance().getActiveCloudDao().refresh(connectedActiveCloud);
            Log.i(tag, "SetKP DB CALL DONE");

        } catch (SQLException e) {
            Log.i(tag, "SetKP DB CALL EXCEPTION");
            Log.e(tag, "setKP: ", e);
        }
    }

    @Override
    public byte[] getProgrammingData() {
        // With no station connected, returns an empty array instead of null.
        return connectedActiveCloud != null ? connectedActiveCloud.getProgrammingData() : new byte[]{};
    }

    @Override
    public void setProgrammingData(byte[] data) {
        // Like setKp, this requires a connected station and logs a failed save instead of
        // throwing.
        connectedActiveCloud.setProgrammingData(data);
        Log.i(tag, "SetProgramming called");

        try {
            DatabaseHelper.getInstance().getActiveCloudDao().update(connectedActiveCloud);
            DatabaseHelper.getInstance().getActiveCloudDao().refresh(connectedActiveCloud);
            Log.i(tag, "SetKP DB CALL DONE");

        } catch (SQLException e) {
            Log.i(tag, "SetKP DB CALL EXCEPTION");
            Log.e(tag, "setProgramming: ", e);
        }
    }

    public void setProgrammingChangeListener(ActiveCloudView v) {
        Log.d(tag, "NEWPROGRAMMING setProgrammingChangeListener() called with: programmingChangeListener = [" + v + "], actualBind: " + actualBind);
        // Replaces the single static listener for all bindings. Passing null stops the
        // notifications in onSent and onReceived.
        programmingChangeListener = v;
    }

    /**
     * Runs every request type on the background looper. The payload cast depends on msg.what:
     * MESSAGE_GET_USER_BY_EMAIL takes a StringCallbackRequest, ADD_CLOUD_USER_TO_STATION and
     * REMOVE_CLOUD_USER take a CodeCallbackRequest, CHECK_USER_EMAIL takes a CodeRequest, and all
     * others take a RequestCallbackPair. Unknown codes are ignored.
     */
    private final class ServiceHandler extends Handler {

        /**
         * Values for msg.what. Each must be unique, because handleMessage picks the payload cast
         * and the do* method from it.
         */
        static final int ACONN_CALL = 7;
        static final int APULL_CALL = 8;
        static final int APUSH_CALL = 9;
        static final int GET_ACTIVE_WS_INFO = 19;
        static final int CREATE_USER = 20;
        static final int SIGN_IN_WITH_PASSWORD = 21;
        static final int RESET_PASSWORD_CALL = 22;
        static final int MESSAGE_GET_USER_BY_EMAIL = 23;
        static final int UPDATE_USER = 24;
        static final int ADD_CLOUD_USER_TO_STATION = 25;
        static final int CHECK_CENTRAL = 26;
        static final int GET_USER_ALARM_STATIONS = 27;
        static final int GET_CLOUD_USERS = 28;
        static final int ACCEPT_USER = 29;
        static final int REJECT_USER = 30;
        static final int REMOVE_CLOUD_USER = 31;
        static final int EDIT_CLOUD_ALARM_STATION = 32;
        static final int SEND_LEGACY_REQUEST = 33;
        static final int UPDATE_USER_PERMISSIONS = 34;
        static final int UPDATE_LEGACY_ALARM_STATION = 35;
        static final int DELETE_LEGACY_ALARM_STATION = 36;
        static final int UPDATE_DEVICE = 37;
        static final int CHECK_USER_EMAIL = 38;

        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the HandlerThread looper, so messages are handled one at a time in the order
            // they were sent. Each do* method only enqueues its HTTP call, so a slow response does
            // not hold back the queue.
            switch (msg.what) {
                case ACONN_CALL:
                    doAconn((RequestCallbackPair) msg.obj);
                    break;
                case APULL_CALL:
                    doApull((RequestCallbackPair) msg.obj);
                    break;
                case APUSH_CALL:
                    doApush((RequestCallbackPair) msg.obj);
                    break;
                case GET_ACTIVE_WS_INFO:
                    doGetActiveWsInfo((RequestCallbackPair) msg.obj);
                    break;
                case CREATE_USER:
                    doCreateUser((RequestCallbackPair) msg.obj);
                    break;
                case SIGN_IN_WITH_PASSWORD:
                    doSignInWithPassword((RequestCallbackPair) msg.obj);
                    break;
                case RESET_PASSWORD_CALL:
                    doResetPassword((RequestCallbackPair) msg.obj);
                    break;
                case MESSAGE_GET_USER_BY_EMAIL:
                    doGetUserByEmail((StringCallbackRequest) msg.obj);
                    break;
                case UPDATE_USER:
                    doUpdateUser((RequestCallbackPair) msg.obj);
                    break;
                case ADD_CLOUD_USER_TO_STATION:
                    doAddCloudUserToStation((CodeCallbackRequest) msg.obj);
                    break;
                case CHECK_CENTRAL:
                    doCheckCentral((RequestCallbackPair) msg.obj);
                    break;
                case GET_USER_ALARM_STATIONS:
                    doGetUserAlarmStations((RequestCallbackPair) msg.obj);
                    break;
                case GET_CLOUD_USERS:
                    doGetCloudUsers((RequestCallbackPair) msg.obj);
                    break;
                case ACCEPT_USER:
                    doAcceptUser((RequestCallbackPair) msg.obj);
                    break;
                case REJECT_USER:
                    doRejectUser((RequestCallbackPair) msg.obj);
                    break;
                case REMOVE_CLOUD_USER:
                    doRemoveCloudUser((CodeCallbackRequest) msg.obj);
                    break;
                case EDIT_CLOUD_ALARM_STATION:
                    doEditCloudAlarmStation((RequestCallbackPair) msg.obj);
                    break;
                case SEND_LEGACY_REQUEST:
                    doSendLegacyRequest((RequestCallbackPair) msg.obj);
                    break;
                case UPDATE_USER_PERMISSIONS:
                    doUpdateUserPermissions((RequestCallbackPair) msg.obj);
                    break;
                case UPDATE_LEGACY_ALARM_STATION:
                    doUpdateLegacyAlarmStation((RequestCallbackPair) msg.obj);
                    break;
                case DELETE_LEGACY_ALARM_STATION:
                    doDeleteLegacy((RequestCallbackPair) msg.obj);
                    break;
                case UPDATE_DEVICE:
                    doUpdateDevice((RequestCallbackPair) msg.obj);
                    break;
                case CHECK_USER_EMAIL:
                    doCheckUserEmail((CodeRequest) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
