/*
 * Reacts to a broadcast by starting the cloud service with a LOCALE_CHANGED action and then
 * storing the system locale's three-letter ISO language as the push registration language. The
 * language is read from Resources.getSystem(), the system-wide configuration, not from the context
 * passed in. Any exception in these steps is logged and swallowed, so a failure never propagates
 * out of onReceive.
 */
package br.com.brisaro.am.iot.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import br.com.brisaro.am.iot.cloud.CloudiaService;
import br.com.brisaro.am.iot.utils.PreferencesManager;

public class LocaleChangeReceiver extends BroadcastReceiver {
    private static final String TAG = LocaleChangeReceiver.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent pushServiceIntent = new Intent(context, CloudiaService.class);
            pushServiceIntent.setAction("LOCALE_CHANGED");
            context.startService(pushServiceIntent);

            // salva as preferencias do user novamente para atualizar com a nova lingua do sistema
            PreferencesManager.setPushdRegistrationLanguage(context, Resources.getSystem().getConfiguration().locale.getISO3Language());
            // The two-letter and the three-letter codes are both logged, but only the three-letter
            // one is stored.
            Log.i(TAG, Resources.getSystem().getConfiguration().locale.getLanguage());
            Log.i(TAG, Resources.getSystem().getConfiguration().locale.getISO3Language());
        } catch (Exception e) {
            Log.e(TAG, "onReceive: ", e);
        }

    }

}
