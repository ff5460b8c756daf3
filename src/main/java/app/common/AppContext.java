/*
 * Static holder for one shared Context. getContext returns null until setContext has been called.
 */
package app.common;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }
}
