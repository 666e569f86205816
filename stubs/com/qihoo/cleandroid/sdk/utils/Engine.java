// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls:
// the file walking, deleting and threading shared by the helpers below.
package com.qihoo.cleandroid.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Shared engine code: storage walking, sizes, deletion, package lookups, the whitelist check and
 * posting callbacks to the main thread.
 */
public final class Engine {
    /** Options set through IClearModule.setOption. */
    public static final Map<String, String> OPTIONS = new ConcurrentHashMap<>();
    public static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv",
            "m4v", "ts", "mpg", "mpeg");

    private Engine() {
    }

    public static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** Runs r on the main thread, where the i.* helpers deliver their callbacks. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void async(Runnable r) {
        new Thread(r, "clear-engine").start();
    }

    /**
     * Visits every entry below dir, children in name order; a directory is entered only when the
     * visitor returns true for it. Symbolic links are not followed.
     */
    public static void walk(File dir, Predicate<File> visitor) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (visitor.test(child) && child.isDirectory() && !Files.isSymbolicLink(child.toPath())) {
                walk(child, visitor);
            }
        }
    }

    public static long size(File f) {
        if (!f.isDirectory()) {
            return f.length();
        }
        long[] sum = {0};
        walk(f, c -> {
            sum[0] += c.isFile() ? c.length() : 0;
            return true;
        });
        return sum[0];
    }

    /** Deletes a file or a whole folder; true when nothing is left. */
    public static boolean delete(File f) {
        File[] children = f.isDirectory() && !Files.isSymbolicLink(f.toPath()) ? f.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return f.delete() || !f.exists();
    }

    public static String ext(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** Path below the storage root, e.g. "Android/data/com.x/cache"; "" for the root itself. */
    public static String relative(File f) {
        String rootPath = root().getAbsolutePath();
        String path = f.getAbsolutePath();
        return path.length() > rootPath.length() ? path.substring(rootPath.length() + 1) : "";
    }

    /** The package whose Android/data, media or obb folder holds f, or null. */
    public static String owner(File f) {
        String[] parts = relative(f).split("/");
        return parts.length > 2 && parts[0].equals("Android")
                && (parts[1].equals("data") || parts[1].equals("media") || parts[1].equals("obb"))
                ? parts[2] : null;
    }

    public static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String label(Context context, String pkg) {
        return SystemUtils.getAppName(pkg, context.getPackageManager());
    }

    /** True when the whitelist holds the package, or the path or a folder above it. */
    @SuppressWarnings("unchecked")
    public static boolean whitelisted(Context context, String pkg, String path) {
        for (Object values : whitelist(context).getAll().values()) {
            for (String value : (Set<String>) values) {
                if (value.equals(pkg) || path != null && (path.equals(value) || path.startsWith(value + "/"))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static SharedPreferences whitelist(Context context) {
        return context.getSharedPreferences("clear_sdk_whitelist", Context.MODE_PRIVATE);
    }

    /** Hex MD5 of a file's content, or null when it cannot be read. */
    public static String md5(File f) {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
