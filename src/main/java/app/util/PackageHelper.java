/*
 * Answers questions about this app and other installed packages through PackageManager: version,
 * installer, system flag, install state, icon, label, signing-certificate fingerprint and launcher
 * intent. Each query gets its context from AppContext or takes one as an argument. Lookup failures
 * become a fixed fallback instead of an exception: an empty string, 0, "unknown", false, null or
 * "error".
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import app.common.log.Logger;

public class PackageHelper {
    public static String getVersionName() {
        try {
            Context context = AppContext.get();
            // Flags 0 requests only the basic package fields. Any Throwable is logged and an empty
            // string is returned.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                return pi.versionName;
            }
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
        return "";
    }
    
    public static String getPackageName2() {
        // Name of this app's own package, used by the installer and signature lookups.
        return AppContext.getContext().getPackageName();
    }

    public static boolean isSystemApp(String pkgName) {
        boolean isSystemApp = false;
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            if (pkgName != null) {
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
                if (packageInfo != null && packageInfo.applicationInfo != null) {
                    // Tests the FLAG_SYSTEM bit. A null name or an unknown package leaves the
                    // result false.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        isSystemApp = true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return isSystemApp;
    }

    public static int getVersionCode() {
        try {
            Context context = AppContext.get();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                // Throwables are logged and 0 is returned, so 0 also means the lookup failed.
                return pi.versionCode;
            }
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
        return 0;
    }

    public static String getInstallerPackage() {
        String installer = "unknown";
        try {
            installer = AppContext.getContext().getPackageManager()
                    .getInstallerPackageName(PackageHelper.getPackageName2());
            // A null or empty installer name, as well as any exception, yields "unknown".
            if (TextUtils.isEmpty(installer)) {
                installer = "unknown";
            }
        } catch (Exception ignored) {
        }
        return installer;
    }

    /**
     * @param pkgName 包名
     * @return app是否已经安装
     */
    public static boolean isAppInstalled(String pkgName) {
        try {
            // Existence is judged only by whether the lookup throws; any Throwable means not
            // installed.
            AppContext.get().getPackageManager().getApplicationInfo(pkgName, 0);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Description: 得到应用程序的图标
     */
    public static Drawable getAppIcon(String packageName) {
        ApplicationInfo info = null;
        try {
            // Returns null when the package is absent or the icon cannot be loaded.
            info = AppContext.get().getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null) {
                return info.loadIcon(AppContext.get().getPackageManager());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Description: 得到应用程序的名称
     */
    public static String getAppLabel(String packageName) {
        ApplicationInfo info = null;
        try {
            // The label from loadLabel is converted to a String, and any failure returns null.
            info = AppContext.get().getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null) {
                return info.loadLabel(AppContext.get().getPackageManager()).toString();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static String getSignatureSha1() {
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            String packageName = getPackageName2();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            // Only the first signature is fingerprinted. Exceptions other than the two caught
            // below propagate to the caller.
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();

            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a signed byte such as -1 into 255, printed as FF. Single
                // digits get a leading zero, so the bytes 0x0A and 0xFF yield "0A:FF", and a
                // 20-byte SHA-1 digest gives 59 characters.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                if (i != publicKey.length - 1)
                    hexString.append(":");
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returned when the package lookup fails or the SHA1 digest is unavailable.
        return "error";
    }
    public static Intent getLaunchIntent(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = packageManager.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing package or a failed lookup yields null before any launcher query is made.
        if (pi == null) {
            return null;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        List<ResolveInfo> apps = null;
        try {
            apps = packageManager.queryIntentActivities(resolveIntent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no launcher activity in the package there is nothing to start, so the result is
        // null.
        if (apps == null || apps.isEmpty()) {
            return null;
        }
        // When there are several launcher activities, the first one returned by the query is used.
        ResolveInfo ri = apps.get(0);
        if (ri != null) {
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            // Builds an explicit MAIN/LAUNCHER intent for that component. NEW_TASK lets it start
            // from a non-Activity context.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName componentName = new ComponentName(packageName, className);
            intent.setComponent(componentName);
            return intent;
        }
        return null;
    }
}
