// Stand-in for the ActiveAndroid ORM's Cache (not served by any registry): hands out the context given at start-up.
package com.activeandroid;

import android.content.Context;

public final class Cache {

    private static Context context;

    private Cache() {
    }

    static synchronized void initialize(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
