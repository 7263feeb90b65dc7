package br.com.brisaro.am.iot.utils;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;

/**
 * The Application as Robolectric, the host here, creates it (it takes "Test" + the manifest's class name when there is one).
 * Android creates the manifest's content providers before the Application's onCreate, firebase-common's
 * FirebaseInitProvider among them; Robolectric creates them only when a caller first resolves them. This does that step.
 */
public class TestJCAMApplication extends JCAMApplication {
    @Override
    public void onCreate() {
        // Each test is a new process, but the sandbox keeps the statics: an earlier test's FirebaseApp is not this one's.
        FirebaseApp.clearInstancesForTest();
        try {
            for (ProviderInfo p : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
