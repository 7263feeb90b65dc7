// Stand-in for the ActiveAndroid ORM (not served by any registry): only the start-up call the app makes.
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /** Keeps the application context where Cache hands it out. */
    public static void initialize(Context context) {
        Cache.initialize(context);
    }
}
