package app.util;

import android.os.Environment;

/**
 * The app's folder on external storage.
 */
public class StoragePaths {
    public static String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CleanLite";
}
