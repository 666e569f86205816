package base.app.clean.core.util.crash;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.statistics.ReportDispatcher;
import app.util.AppContext;
import app.util.FileUtils;

/**
 * Keeps each uncaught exception in a file before the default handler ends the process; the next
 * start reports the kept crashes and deletes them.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sHandler;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    public static synchronized CrashHandler getHandler() {
        if (sHandler == null) {
            sHandler = new CrashHandler(Thread.getDefaultUncaughtExceptionHandler());
        }
        return sHandler;
    }

    private static File crashDir() {
        return new File(AppContext.getContext().getFilesDir(), "crash");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File dir = crashDir();
        if (dir.isDirectory() || dir.mkdirs()) {
            try (FileWriter writer = new FileWriter(new File(dir, System.currentTimeMillis() + ".txt"))) {
                writer.write(Log.getStackTraceString(throwable));
            } catch (IOException ignored) {
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /** Reports the first line of each kept crash, then deletes the file. */
    public static void sendCrashReports() {
        File[] files = crashDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String trace = FileUtils.readFileToString(file.getAbsolutePath());
            if (trace != null && !trace.isEmpty()) {
                String firstLine = trace.split("\n", 2)[0];
                ReportDispatcher.getInstance().reportEventWithExtraFlag("app_crash", "crash", firstLine, false);
            }
            file.delete();
        }
    }
}
