/*
 * Provides one lazily built thread pool for background work and a main-thread Handler for running,
 * delaying or cancelling UI tasks. execute, and runAsync with isDaemon false, share the pool.
 * runOnMainThread runs the task inline on the main thread and posts it from any other thread.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is cpuCount minus one, clamped to 2 through 4: 1 or 2 CPUs give 2, 4 give 3, and 8
     * give 4. Max size is twice the CPU count plus one, so 8 CPUs give 17.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    public static final int maxPoolSize = cpuCount * 2 + 1;
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadUtil #" + this.threadCounter.getAndIncrement());
        }
    };
    public static Looper mainLooper = Looper.getMainLooper();
    public static Handler mainHandler = new Handler(mainLooper);
    public static ExecutorService executor = null;

    @SuppressLint({"NewApi"})
    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            // Threads above the core size exit after 30 idle seconds. Extra threads start only
            // once the 128-slot queue is full. When all max threads are busy and the queue is
            // full, the default policy throws RejectedExecutionException.
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingDeque(128), threadFactory);
        }
        return executor;
    }

    @SuppressLint({"NewApi"})
    public static void execute(Runnable task) {
        getExecutor().execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        if (Thread.currentThread() == mainLooper.getThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runOnMainThreadDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static void runAsync(Runnable task, boolean isDaemon) {
        if (isDaemon) {
            // This task runs on a new thread outside the pool, so the queue and pool limits do not
            // apply to it.
            new Thread(task).start();
        } else {
            execute(task);
        }
    }

    public static void cancelMainThreadTask(Runnable task) {
        // Removes only pending posts of this same Runnable instance. A task that is already
        // running is not stopped.
        mainHandler.removeCallbacks(task);
    }
}
