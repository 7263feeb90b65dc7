/*
 * Logs into a DVR on a background thread, reports the outcome to a LiveViewView, and later logs
 * out of that session. login first tries the address resolved to IPv6, then resolved to IPv4, and
 * uses the address as typed only if IPv4 resolution fails. On success it stores the SDK's device
 * info and session id in the DVRInfo. logout waits for the last login thread before it reads the
 * shared loginId, so a logout issued while a login is running closes the session that login opens.
 */
package br.com.brisaro.am.iot.cloud.mvp.cameras;

import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.domain.DVRInfo;
import br.com.brisaro.am.iot.utils.ConnectionHelper;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;

import java.net.UnknownHostException;

public class LiveViewPresenter
        extends MvpBasePresenter<LiveViewView> implements LiveViewPresenterContract {

    private final static String TAG = "LiveViewPresenter" ;
    private final LiveViewView  view ;

    /**
     * Filled by the SDK login call as an output argument and handed to the DVRInfo only on
     * success.
     */
    private NET_DVR_DEVICEINFO_V30 deviceInfo ;
    /**
     * Session id from the last login, where a negative value means no session is open. The login
     * thread writes it and the logout thread reads it.
     */
    private int                    loginId = -1 ;
    /**
     * Most recently started login thread, which logout joins. A second login call replaces it, so
     * logout only waits for the latest one.
     */
    private Thread                 loginThread ;
    private final HCNetSDK         sdk ;

    public LiveViewPresenter(LiveViewView view) {
        this.view = view ;
        // Inicializamos el SDK
        sdk = HCNetSDK.getInstance();
        sdk.NET_DVR_Init() ;
        sdk.NET_DVR_SetConnectTime(5 * 1000);
    }

    public void login(final DVRInfo info) {
        // The view callbacks in this runnable run on the worker thread, not on the thread that
        // called login.
        loginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A null DVRInfo reports the no-DVR message without contacting the SDK.
                if (info == null ) {
                    view.showError(view.getContext().getString(R.string.no_dvr_linked));
                } else {

                    deviceInfo = new NET_DVR_DEVICEINFO_V30() ;
                    try{
                        // If IPv6 resolution throws, loginId is set to -1 so the finally block
                        // tries again.
                        loginId = sdk.NET_DVR_Login_V30(ConnectionHelper.resolveIpv6(info.getDvrAddress()), info.getDvrPort(), info.getDvrUser(), info.getDvrPassword(), deviceInfo);
                    }catch (UnknownHostException uh){
                        Log.d(TAG,"doDVRLogin: ",uh);
                        loginId = -1;
                    }finally {
                        // Fall back to the second resolution, then to the raw address
                        if(loginId<0){
                            // This also runs when the IPv6 login returned a negative id without
                            // throwing. If IPv4 resolution throws, the raw address is tried. If it
                            // resolves but the login fails, the raw address is not tried.
                            try{
                                loginId = sdk.NET_DVR_Login_V30(ConnectionHelper.resolveIpv4(info.getDvrAddress()), info.getDvrPort(), info.getDvrUser(), info.getDvrPassword(), deviceInfo);
                            }catch(UnknownHostException uh){
                                Log.d(TAG,"doDVRLogin: ",uh);
                                loginId = sdk.NET_DVR_Login_V30(info.getDvrAddress(),info.getDvrPort(), info.getDvrUser(), info.getDvrPassword(), deviceInfo);
                            }
                        }
                    }
                    // All three attempts fill the same deviceInfo object. On failure the SDK's
                    // last error code picks the message; for example, code 1 gives the
                    // bad-credentials text.
                    if (loginId < 0) {
                        view.showError(getDvrErrorMsg(sdk.NET_DVR_GetLastError()));
                    } else {
                        info.setDeviceInfo(deviceInfo) ;
                        info.setDvrIndex(loginId) ;
                        view.showLoginSuccess() ;
                    }
                }
            }
        });
        loginThread.start();
    }

    public void logout(){
        // Captured now, so a login started after this call is not waited on.
        final Thread pendingLogin = loginThread ;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (pendingLogin != null) {
                    try {
                        // join also makes the login thread's write to loginId visible to this
                        // thread.
                        pendingLogin.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        // An interrupted wait leaves any open session and loginId unchanged.
                        return;
                    }
                }
                // Uses the id of the last login, after waiting for it to finish. A negative id
                // means no session is open.
                if (loginId >= 0) {
                    sdk.NET_DVR_Logout_V30(loginId);
                    loginId = -1;
                }
            }
        }).start();
    }

    /**
     * Maps SDK error codes 1, 5 and 7 to their own messages. Every other code, for example 3,
     * falls through to the execution-timeout text. Each result is prefixed with "DVR: ", and the
     * code is logged at error level.
     */
    public String getDvrErrorMsg(int errNum) {
        Log.e(TAG, "getDVRErrorMsg() called with: error = [" + errNum + "]");
        switch (errNum) {
            case 1:
                return "DVR: " + view.getContext().getString(R.string.v3_bad_credentials);
            case 5:
                return "DVR: " + view.getContext().getString(R.string.no_more_users);
            case 7:
                return "DVR: " + view.getContext().getString(R.string.dvr_offline_timeout);
        }
        return "DVR: " + view.getContext().getString(R.string.dvr_execution_timeout);
    }

}
