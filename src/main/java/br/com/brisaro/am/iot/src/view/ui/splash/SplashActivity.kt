/*
 * Shows the splash layout and records device identifiers when the user token or user name is
 * empty. It then drives startup from SplashViewModel's state, mapping each observed state to one
 * step: loading data, migrating notifications, checking for a cached Cognito session and asking
 * for a redirect, and finally opening the sign-in screen or MyPlacesActivity. The activity only
 * reacts to states; the view model picks the next one.
 */
package br.com.brisaro.am.iot.src.view.ui.splash

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast
import br.com.brisaro.am.iot.R
import br.com.brisaro.am.iot.activity.MyPlacesActivity
import br.com.brisaro.am.iot.auth.CognitoAuthManager
import br.com.brisaro.am.iot.cloud.mvp.signin.SignInActivity
import br.com.brisaro.am.iot.utils.JCAMApplication
import br.com.brisaro.am.iot.utils.PreferencesManager
import org.apache.commons.lang3.StringUtils

class SplashActivity : AppCompatActivity() {

    private val TAG = "SplashActivity"
    private lateinit var splashViewModel: SplashViewModel

    /**
     * If no last user email is stored, setLastUserEmail is called with only the context. The
     * account is then cleared before SignInActivity starts, and finish removes the splash from the
     * back stack.
     */
    private fun navigateToLogin() {
        val loginActivity = Intent(this, SignInActivity::class.java)
        if (StringUtils.isBlank(PreferencesManager.getLastUserEmail(JCAMApplication.getAppContext()))) {
            PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext())
        }
        PreferencesManager.clearAccount(JCAMApplication.getAppContext())
        startActivity(loginActivity)
        finish()
    }

    private fun navigateToMyPlaces() {
        val intent = Intent(this, MyPlacesActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun observeState() {
        splashViewModel.state.observe(
            this,
            Observer { state ->
                handleState(state)
            }
        )
    }

    /**
     * SplashIdleState only logs. SplashLoadingState follows an already completed migration, and
     * SplashTimeoutState follows a successful one. SplashDoneState leads to login and
     * SplashRetryState leads to MyPlaces. Null and any other state are ignored.
     */
    private fun handleState(state: SplashState?) {
        when {
            state is SplashStateIdle -> {
                splashViewModel.loadAppData()
                Log.d(TAG, "observable status: IDLE")
            }
            state is SplashIdleState -> {
                Log.d(TAG, "observable status: Loading")
            }
            // hasCachedSession picks the target: after a delay, redirect turns true into
            // SplashRetryState and false into SplashDoneState.
            state is SplashLoadingState -> {
                val checkUserSession =
                    CognitoAuthManager.getInstance()
                        .hasCachedSession(this@SplashActivity)
                splashViewModel.redirect(checkUserSession)
                Log.d(TAG, "observable status: MigratingNotNeeded")
            }
            state is SplashReadyState -> {
                splashViewModel.migrateNotifications()
                Log.d(TAG, "observable status: MigratingNotifications")
            }
            // A failed migration still lets startup continue. The user sees a toast and is
            // redirected the same way, and the migration-complete flag is not set.
            state is SplashErrorState -> {
                Toast.makeText(
                    applicationContext,
                    "Não foi possivel carregar suas notificicações" ,
                    Toast.LENGTH_LONG
                )
                    .show()
                Log.d(TAG, "observable status: MigrationError")
                val checkUserSession =
                    CognitoAuthManager.getInstance()
                        .hasCachedSession(this@SplashActivity)
                splashViewModel.redirect(checkUserSession)
            }
            state is SplashTimeoutState -> {
                // Marking migration complete here makes the next loadAppData go straight to
                // SplashLoadingState.
                PreferencesManager.setNotificationMigrationComplete(this@SplashActivity)
                val checkUserSession =
                    CognitoAuthManager.getInstance()
                        .hasCachedSession(this@SplashActivity)
                splashViewModel.redirect(checkUserSession)
                Log.d(TAG, "observable status: MigrationSuccess")
            }
            state is SplashDoneState -> {
                Log.d(TAG, "observable status: RedirectToLogin")
                navigateToLogin()
            }
            state is SplashRetryState -> {
                Log.d(TAG, "observable status: RedirectToMyPlaces")
                navigateToMyPlaces()
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate: ")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        supportActionBar?.hide()
        splashViewModel = ViewModelProviders.of(
            this, SplashViewModelFactory()).get(SplashViewModel::class.java
        )
        // An empty user token makes the ANDROID_ID the stored device cloud id.
        if (JCAMApplication.getUserToken() == "") {
            val id = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            PreferencesManager.setDeviceCloudId(applicationContext, id)
        }
        // An empty user name makes the hardware model the stored device name.
        if (JCAMApplication.getUserName() == "") {
            val deviceName = Build.MODEL
            PreferencesManager.setDeviceName(applicationContext, deviceName)
        }
        // Observing last means the preferences above are written before LiveData delivers the
        // initial SplashStateIdle and startup begins.
        observeState()
    }
}
