package app.common.log;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * The app's one log facade. Callers pass either a message alone or a tag followed by message parts
 * (strings, objects, arrays or a throwable); the parts are joined and written to logcat.
 */
public final class Logger {

    private static String sDefaultTag = "CleanLite";
    private static boolean sDebug = true;

    private Logger() {
    }

    public static void init(Context context, boolean debug, String defaultTag) {
        sDebug = debug;
        if (defaultTag != null && !defaultTag.isEmpty()) {
            sDefaultTag = defaultTag;
        }
    }

    public static void log(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void d(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void debug(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void trace(Object... parts) {
        write(Log.VERBOSE, parts);
    }

    public static void print(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logArgs(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logObjects(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logMessage(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logWithTag(Object... parts) {
        write(Log.DEBUG, parts);
    }

    public static void logStep(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void i(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void info(Object... parts) {
        write(Log.INFO, parts);
    }

    public static void w(Object... parts) {
        write(Log.WARN, parts);
    }

    public static void warn(Object... parts) {
        write(Log.WARN, parts);
    }

    public static void e(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void error(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logError(Object... parts) {
        write(Log.ERROR, parts);
    }

    public static void logThrowable(Throwable throwable) {
        write(Log.ERROR, throwable);
    }

    /** With two or more parts the first is the tag; a throwable part adds its stack trace. */
    private static void write(int priority, Object... parts) {
        if (!sDebug && priority < Log.INFO) {
            return;
        }
        String tag = sDefaultTag;
        int start = 0;
        if (parts != null && parts.length > 1 && parts[0] instanceof String) {
            tag = (String) parts[0];
            start = 1;
        }
        StringBuilder message = new StringBuilder();
        Throwable throwable = null;
        for (int i = start; parts != null && i < parts.length; i++) {
            Object part = parts[i];
            if (part instanceof Throwable) {
                throwable = (Throwable) part;
                part = part.toString();
            } else if (part instanceof Object[]) {
                part = Arrays.deepToString((Object[]) part);
            }
            if (message.length() > 0) {
                message.append(' ');
            }
            message.append(part);
        }
        if (throwable != null) {
            message.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, message.toString());
    }
}
