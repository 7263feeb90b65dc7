/*
 * Returns false at the first permission not granted. A null context or array, or an empty list,
 * counts as all granted.
 */
package br.com.brisaro.am.iot.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean hasAllPermissions(Context context, String... permissions){
        if (context !=  null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }
}
