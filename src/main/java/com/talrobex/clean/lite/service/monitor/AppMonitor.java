package com.talrobex.clean.lite.service.monitor;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrobex.clean.lite.ui.activity.TrashClearActivity;

import app.common.log.Logger;
import app.util.ActivityManagerUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tracks the foreground app on a background thread. Package changes go to local listeners and
 * through DispatchContentProvider.
 */
public class AppMonitor {
    public ComponentName topComponent;
    public Context context;
    public Set<SwitchListener> listeners = new HashSet<>();
    public MonitorThread monitorThread;

    public AppMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onServiceDestroy(Service service) {
        stopMonitor();
        listeners.clear();
    }

    /**
     * Seeds the last-seen component with this app's package, so the first other app seen in front
     * counts as a switch.
     */
    public void onServiceCreate(Service service) {
        topComponent = new ComponentName("com.talrobex.clean.lite",
                TrashClearActivity.class.getSimpleName());
        startMonitor();
    }

    public int onServiceStart(Service service, Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra reads as 0 and starts the monitor. -1 pauses, 1 resumes, and any
            // other value does nothing.
            int type = intent.getIntExtra("key_switch_monitor_status", 0);
            switch (type) {
                case -1:
                    pauseMonitor();
                    break;
                case 0:
                    startMonitor();
                    break;
                case 1:
                    resumeMonitor();
                    break;
                default:
                    break;
            }
        } else {
            startMonitor();
        }
        return Service.START_STICKY_COMPATIBILITY;
    }

    public final void pauseMonitor() {
        if (monitorThread != null) {
            monitorThread.pause();
            dispatchAction("android.action.service.pause.monitor", null);
        }
    }

    /**
     * With no thread yet, resuming starts one instead.
     */
    public final void resumeMonitor() {
        if (monitorThread != null) {
            monitorThread.resumeLoop();
            dispatchAction("android.action.service.resume.monitor", null);
        } else {
            startMonitor();
        }
    }

    /**
     * Does nothing once a thread has been created.
     */
    public final void startMonitor() {
        if (monitorThread == null) {
            monitorThread = new MonitorThread();
            monitorThread.start();
            dispatchAction("android.action.service.start.monitor", null);
        }
    }

    public final void stopMonitor() {
        if (monitorThread != null) {
            monitorThread.shutdown();
            dispatchAction("android.action.service.destroy.monitor", null);
        }
    }

    public interface SwitchListener {
        void onAppSwitched(ComponentName preComp, ComponentName newComp);
    }

    /**
     * Polls the foreground component every 200 ms and reports package switches.
     */
    public class MonitorThread extends Thread {
        public final Object lock = new Object();
        public AtomicBoolean running = new AtomicBoolean(false);
        public AtomicBoolean stopRequested = new AtomicBoolean(false);

        public MonitorThread() {
            setName("MonitorAppThread");
            running.set(true);
        }

        public void resumeLoop() {
            running.set(true);
            try {
                synchronized (lock) {
                    lock.notifyAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the stop flag before clearing running, so the loop exits instead of waiting when it
         * next finds running false.
         */
        public void shutdown() {
            stopRequested.set(true);
            pause();
        }

        public void pause() {
            running.set(false);
        }

        /**
         * Flags are read under the lock. Polls are 200 ms apart, so a switch is seen within about
         * 200 ms plus the lookup time.
         */
        @Override
        public void run() {
            while (true) {
                try {
                    synchronized (lock) {
                        if (!running.get()) {
                            if (stopRequested.get()) {
                                break;
                            }
                            lock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt while waiting ends the thread. One during the sleep below is
                    // only printed, and polling goes on.
                    e.printStackTrace();
                    break;
                }

                ComponentName componentName = ActivityManagerUtil.getTopActivity(context);
                // Only package names are compared, so moving between activities of one app is not
                // a switch. A null top activity is skipped.
                if (componentName != null && !componentName.getPackageName().equals(topComponent.getPackageName())) {
                    notifySwitch(topComponent, componentName);
                    Logger.error("notifySwitchApp");
                    topComponent = new ComponentName(componentName.getPackageName(), componentName.getClassName());
                }

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the switch through the provider before calling local listeners. Listeners run on the
     * monitor thread.
     */
    public final void notifySwitch(ComponentName preComp, ComponentName newComp) {
        dispatchSwitch(preComp, newComp);
        for (SwitchListener listener : listeners) {
            listener.onAppSwitched(preComp, newComp);
        }
    }

    private void dispatchSwitch(ComponentName preComp, ComponentName newComp) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_pre_component_name", preComp);
        bundle.putParcelable("key_current_component_name", newComp);
        bundle.putString("key_action", "android.action.service.switch.app");
        DispatchContentProvider.dispatchMessage(context, bundle);
    }

    /**
     * A null bundle is replaced. A bundle that is passed in has key_action written into it in
     * place.
     */
    public final void dispatchAction(String action, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("key_action", action);
        DispatchContentProvider.dispatchMessage(context, bundle);
    }

}
