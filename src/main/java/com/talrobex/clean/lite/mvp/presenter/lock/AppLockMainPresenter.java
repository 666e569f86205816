/*
 * Presenter for the app-lock main screen. It sorts the entries held by LockedAppManager into up to
 * four titled sections by lockMode, once for the full list and once for a name search. Loading and
 * searching run on a ThreadUtil worker thread, which fills appGroups or searchGroups while holding
 * that list's own monitor and then notifies the view on the main thread. The searching flag
 * decides which list getCurrentGroups and toggleLock use, so any index the view passes must come
 * from the list it is showing. init registers a receiver that reloads the data when the
 * load-finish broadcast arrives, and unInit unregisters it, so the two calls must be paired.
 */
package com.talrobex.clean.lite.mvp.presenter.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.lock.IntruderSelfieActivity;
import com.talrobex.clean.lite.ui.dialog.CommonPromptDialog;
import com.talrobex.superlock.lib.core.data.AppLockContentProvider;

import app.common.log.Logger;
import app.clean.scan.lock.LockedAppManager;
import app.clean.scan.lock.ScreenshotHistory;
import app.lock.config.LockPrefs;
import app.feature.view.AppLockView;
import app.lock.tip.GroupedItems;
import app.lock.tip.TimedAppLockInfo;
import app.ui.mvp.BasePresenter;
import app.util.ThreadUtil;
import app.statistics.ReportDispatcher;

import java.util.ArrayList;
import java.util.List;

public class AppLockMainPresenter extends BasePresenter<AppLockView> {
    /**
     * Full list of sections, rebuilt by loadAppLockData. Code that writes it, and toggleLock,
     * synchronizes on the list object itself.
     */
    public final ArrayList<GroupedItems<TimedAppLockInfo>> appGroups = new ArrayList();
    /**
     * Sections matching the latest search text. They use the same section order and the same
     * locking rule as appGroups.
     */
    public final ArrayList<GroupedItems<TimedAppLockInfo>> searchGroups = new ArrayList();
    public Context context;
    public CommonPromptDialog promptDialog;
    /**
     * Selects searchGroups over appGroups for getCurrentGroups and toggleLock. A search sets it to
     * true from the worker thread.
     */
    public boolean searching = false;
    /**
     * Created with the presenter so that registerReceiver and unInit act on the same instance.
     */
    public CustomBroadcastReceiver receiver = new CustomBroadcastReceiver();

    public AppLockMainPresenter( Context context) {
        // Allocation with no further use
        new ArrayList<>();
        this.context = context;
        this.searching = false;
    }

    /**
     * Returns the live list itself without taking its lock, so a worker that is rebuilding it may
     * change it while the caller reads it.
     */
    public List<GroupedItems<TimedAppLockInfo>> getCurrentGroups() {
        return this.searching ? this.searchGroups : this.appGroups;
    }

    /**
     * True only when the provider reports a switch status of exactly 1. Every other value gives
     * false.
     */
    public boolean isLockEnabled() {
        if (1 == AppLockContentProvider.getSwitchStatus()) {
            return true;
        }
        return false;
    }

    /**
     * Listens only for the load-finish action. The receiver then reloads the groups.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talrobex.superlock.loadapp.finish");
        // Targets 34+ need the export flag; the broadcast comes from this app only.
        ContextCompat.registerReceiver(this.context, this.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The receiver is registered before the first load. If LockedAppManager has not finished
     * loading, that first load returns without doing anything, and the later finish broadcast
     * triggers the real load.
     */
    public void init() {
        registerReceiver();
        loadAppLockData(true);
    }

    /**
     * Matching is a case-insensitive substring test on appName, so "cam" matches both "Camera" and
     * "Webcam". Empty text matches every entry.
     */
    public void searchApps( final String text) {
        ThreadUtil.execute(new Runnable() {
            public void run() {
                synchronized (AppLockMainPresenter.this.searchGroups) {
                    // The flag is only set once the worker runs, so until then getCurrentGroups
                    // still returns appGroups.
                    AppLockMainPresenter.this.searching = true;
                    Logger.log("lockdev", new Object[]{"search=" + text});
                    ArrayList<TimedAppLockInfo> lockedItems = new ArrayList();
                    ArrayList<TimedAppLockInfo> countedItems = new ArrayList();
                    ArrayList<TimedAppLockInfo> weeklyItems = new ArrayList();
                    ArrayList<TimedAppLockInfo> timedItems = new ArrayList();
                    for (TimedAppLockInfo entry : LockedAppManager.getInstance().getAppEntries()) {
                        if (entry.appName.toLowerCase().contains(text.toLowerCase())) {
                            // Mode 1 goes to the all-locked section, 2 to weekly and 3 to counted.
                            // Any other value falls into the timed section.
                            if (entry.lockMode == 1) {
                                lockedItems.add(entry);
                            } else if (entry.lockMode == 2) {
                                weeklyItems.add(entry);
                            } else if (entry.lockMode == 3) {
                                countedItems.add(entry);
                            } else {
                                timedItems.add(entry);
                            }
                        }
                    }
                    // The list is cleared and refilled inside one synchronized block, so code that
                    // synchronizes on it never sees a half-built result.
                    AppLockMainPresenter.this.searchGroups.clear();
                    // Empty sections are left out, so section indexes shift. With no weekly
                    // matches, the counted section sits at index 1 instead of 2.
                    if (!lockedItems.isEmpty()) {
                        AppLockMainPresenter.this.searchGroups.add(new GroupedItems(AppLockMainPresenter.this.context.getResources().getString(R.string.app_lock_all_locked), lockedItems));
                    }
                    if (!weeklyItems.isEmpty()) {
                        AppLockMainPresenter.this.searchGroups.add(new GroupedItems(AppLockMainPresenter.this.context.getResources().getString(R.string.app_lock_weekly), weeklyItems));
                    }
                    if (!countedItems.isEmpty()) {
                        AppLockMainPresenter.this.searchGroups.add(new GroupedItems(AppLockMainPresenter.this.context.getResources().getString(R.string.app_lock_counted), countedItems));
                    }
                    if (!timedItems.isEmpty()) {
                        AppLockMainPresenter.this.searchGroups.add(new GroupedItems(AppLockMainPresenter.this.context.getResources().getString(R.string.app_lock_timed), timedItems));
                    }
                    Logger.log("lockdev", new Object[]{"search app count=" + AppLockMainPresenter.this.searchGroups.size()});
                }
                // The view is notified after the lock is released. The null check covers a view
                // that detached while the search ran.
                ThreadUtil.runOnMainThread(new Runnable() {
                    public void run() {
                        if (AppLockMainPresenter.this.getView() != null) {
                            AppLockMainPresenter.this.getView().onSearchAppLock();
                        }
                    }
                });
            }
        });
    }

    /**
     * groupIndex and posInGroup index into whichever list searching currently selects, and an
     * out-of-range value throws IndexOutOfBoundsException. A locked entry (mode 1) is unlocked and
     * gets its mode back from the manager. Any other entry becomes mode 1 and is added to the
     * locked set. The entry stays in its old section until the next load or search regroups it.
     * The changed entry is returned.
     */
    public TimedAppLockInfo toggleLock(int groupIndex, int posInGroup) {
        GroupedItems<TimedAppLockInfo> itemList;
        TimedAppLockInfo app;
        synchronized (this.searching ? this.searchGroups : this.appGroups) {
            itemList = (GroupedItems) (this.searching ? this.searchGroups : this.appGroups).get(groupIndex);
            app = (TimedAppLockInfo) itemList.items.get(posInGroup);
        }
        if (app.lockMode == 1) {
            LockedAppManager.getInstance().unlockApp(app);
            app.lockMode = LockedAppManager.getInstance().getLockState(app);
        } else {
            app.lockMode = 1;
            LockedAppManager.getInstance().addLockedApp(app);
        }
        LockedAppManager.getInstance().removeAppEntry(app);
        itemList.items.set(posInGroup, app);
        if (this.searching) {
            synchronized (this.searchGroups) {
                this.searchGroups.set(groupIndex, itemList);
            }
        } else {
            synchronized (this.appGroups) {
                this.appGroups.set(groupIndex, itemList);
            }
        }
        return app;
    }

    /**
     * The dialog is built once and then reused from promptDialog. Its header image is the cached
     * screenshot bitmap. When there is no such bitmap, the new dialog is discarded and the method
     * returns without showing or reporting anything, so the next call tries to build it again.
     * Both buttons report their action and dismiss the dialog, and OK also opens
     * IntruderSelfieActivity.
     */
    public void showSelfieDialog() {
        if (this.promptDialog == null) {
            CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this.context);
            builder.setTitle(this.context.getString(R.string.dlg_enable_selfie_title));
            builder.setMessage(this.context.getString(R.string.dlg_enable_selfie_msg));
            builder.setPositiveButton(this.context.getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppLockMainPresenter.this.context.startActivity(new Intent(AppLockMainPresenter.this.context, IntruderSelfieActivity.class));
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "selfie_ok", false);
                    AppLockMainPresenter.this.promptDialog.dismiss();
                }
            });
            builder.setNegativeButton(this.context.getString(R.string.common_close), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "selfie_close", false);
                    AppLockMainPresenter.this.promptDialog.dismiss();
                }
            });
            this.promptDialog = builder.create();
            if (ScreenshotHistory.getInstance().cachedBitmap == null) {
                this.promptDialog = null;
                return;
            }
            this.promptDialog.setHeaderImage(new BitmapDrawable(ScreenshotHistory.getInstance().cachedBitmap));
        }
        // The prefs flag is written as false on every show, including when the cached dialog is
        // reused.
        LockPrefs.setSelfieTipsDialogShown(false);
        this.promptDialog.show();
        ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "selfie_show", false);
    }

    /**
     * Does nothing until LockedAppManager reports that loading has finished. isInit is handed
     * unchanged to the view's callback. Entries are sorted outside the lock, and only the swap of
     * the section list happens under it.
     */
    public void loadAppLockData(boolean isInit) {
        // A final copy that the nested main-thread Runnable captures.
        final boolean finalIsInit = isInit;
        ThreadUtil.execute(new Runnable() {
            public void run() {
                if (!LockedAppManager.getInstance().isLoadFinished()) {
                    return;
                }
                Logger.log("lockdev", new Object[]{"####loadAppLockData###"});
                ArrayList<TimedAppLockInfo> lockedItems = new ArrayList();
                ArrayList<TimedAppLockInfo> countedItems = new ArrayList();
                ArrayList<TimedAppLockInfo> weeklyItems = new ArrayList();
                ArrayList<TimedAppLockInfo> timedItems = new ArrayList();
                for (TimedAppLockInfo entry : LockedAppManager.getInstance().getAppEntries()) {
                    if (entry.lockMode == 1) {
                        lockedItems.add(entry);
                    } else if (entry.lockMode == 2) {
                        weeklyItems.add(entry);
                    } else if (entry.lockMode == 3) {
                        countedItems.add(entry);
                    } else {
                        timedItems.add(entry);
                    }
                }
                // Same section order and empty-section rule as in searchApps, so the indexes
                // behave the same way.
                synchronized (AppLockMainPresenter.this.appGroups) {
                    AppLockMainPresenter.this.appGroups.clear();
                    if (!lockedItems.isEmpty()) {
                        AppLockMainPresenter.this.appGroups.add(new GroupedItems(AppLockMainPresenter.this.context.getResources().getString(R.string.app_lock_all_locked), lockedItems));
                    }
                    if (!weeklyItems.isEmpty()) {
                        AppLockMainPresenter.this.appGroups.add(new GroupedItems(AppLockMainPresenter.this.context.getResources().getString(R.string.app_lock_weekly), weeklyItems));
                    }
                    if (!countedItems.isEmpty()) {
                        AppLockMainPresenter.this.appGroups.add(new GroupedItems(AppLockMainPresenter.this.context.getResources().getString(R.string.app_lock_counted), countedItems));
                    }
                    if (!timedItems.isEmpty()) {
                        AppLockMainPresenter.this.appGroups.add(new GroupedItems(AppLockMainPresenter.this.context.getResources().getString(R.string.app_lock_timed), timedItems));
                    }
                }
                ThreadUtil.runOnMainThread(new Runnable() {
                    public void run() {
                        if (AppLockMainPresenter.this.getView() != null) {
                            AppLockMainPresenter.this.getView().onLoadAppLockData(finalIsInit);
                        }
                    }
                });
            }
        });
    }

    /**
     * Must follow registerReceiver. Android throws IllegalArgumentException when asked to
     * unregister a receiver that is not registered.
     */
    public void unInit() {
        this.context.unregisterReceiver(this.receiver);
    }

    /**
     * An inner class so it can call back into the presenter. It reloads with isInit true whenever
     * the load-finish action arrives.
     */
    public class CustomBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.talrobex.superlock.loadapp.finish")) {
                AppLockMainPresenter.this.loadAppLockData(true);
            }
        }
    }
}
