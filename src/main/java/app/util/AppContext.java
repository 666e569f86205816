package app.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application, set once by the Application's attachBaseContext, for code that has no
 * Context of its own.
 */
public class AppContext {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getInstance() {
        return sApplication;
    }

    public static Context get() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }
}
