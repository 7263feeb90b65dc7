// Stand-in for the Fabric SDK (a crash-reporting service, not served): starting it with its kits does nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
