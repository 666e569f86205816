/*
 * Presenter for the app-lock settings screen. It builds titled groups of DetailedTipInfo rows from
 * stored preferences and fingerprint support, and writes the user's toggles and choices back to
 * AppLockDataManager, LockPrefs and AppLockContentProvider. Each row carries a level from 1 to 8
 * that identifies it and a type that the view reads. After a change, the affected row object is
 * updated in place and passed, with its group position, to the view. refresh clears groups before
 * rebuilding, while buildItems on its own appends a new set of groups after any existing ones.
 */
package com.talrobex.clean.lite.mvp.presenter.lock;

import android.content.Context;
import android.util.SparseArray;

import com.talrobex.clean.lite.R;
import com.talrobex.superlock.lib.core.data.AppLockContentProvider;

import app.clean.scan.lock.LockedAppManager;
import app.lock.config.LockPrefs;
import app.feature.view.AppLockSettingView;
import app.lock.tip.DetailedTipInfo;
import app.lock.tip.GroupedItems;
import app.lock.tip.ShortcutState;
import app.ui.mvp.BasePresenter;
import app.util.SettingsStore;
import app.statistics.ReportDispatcher;
import app.lock.data.AppLockDataManager;
import applock.lib.lock.core.manager.fingerprint.FingerprintAuthManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AppLockSettingPresenter extends BasePresenter<AppLockSettingView> {
    public SparseArray<String> lockModeLabels;
    public List<GroupedItems<DetailedTipInfo>> groups = new ArrayList();
    public Context context;
    /**
     * Maps password type 1 to the pattern label and 2 to the number label. getPwdTypeLabel reads
     * it.
     */
    public SparseArray<String> pwdTypeLabels;

    public AppLockSettingPresenter( Context context) {
        this.context = context;
        this.pwdTypeLabels = new SparseArray(2);
        this.pwdTypeLabels.put(1, this.context.getString(R.string.app_lock_pwd_type_pattern));
        this.pwdTypeLabels.put(2, this.context.getString(R.string.app_lock_pwd_type_number));
        this.lockModeLabels = new SparseArray(3);
        this.lockModeLabels.put(1, this.context.getString(R.string.app_lock_lock_weekly));
        this.lockModeLabels.put(1, this.context.getString(R.string.app_lock_lock_counted));
        this.lockModeLabels.put(1, this.context.getString(R.string.app_lock_lock_timed));
    }

    /**
     * groups is created with the presenter, so the null check only matters if the field was later
     * set to null.
     */
    public void refresh( boolean showPrompt) {
        if (this.groups != null) {
            this.groups.clear();
        }
        buildItems(showPrompt);
    }

    /**
     * With showPrompt, a lock group of three rows (levels 1 to 3) comes first. The notification
     * group then sits at index 1 instead of 0, and the about group is always last. In the
     * notification group, the fingerprint row appears only on supported hardware and the
     * new-install row only when that setting is enabled. The vibration and leave-password rows
     * always appear.
     */
    public void buildItems( boolean showPrompt) {
        List<DetailedTipInfo> lockItems;
        GroupedItems<DetailedTipInfo> group;
        DetailedTipInfo info;
        if (showPrompt) {
            lockItems = new ArrayList(3);
            info = new DetailedTipInfo();
            info.title = this.context.getString(R.string.app_lock_pwd_type);
            info.type = 3;
            // The hint is the label for the stored password type. For a type other than 1 or 2,
            // SparseArray.get returns null.
            info.hint = getPwdTypeLabel(getPwdType());
            info.level = 1;
            lockItems.add(info);
            info = new DetailedTipInfo();
            info.title = this.context.getString(R.string.app_lock_hide_photo);
            info.type = 2;
            info.level = 2;
            lockItems.add(info);
            info = new DetailedTipInfo();
            info.title = this.context.getString(R.string.app_lock_hide_icon);
            info.type = 2;
            info.level = 3;
            lockItems.add(info);
            group = new GroupedItems<>(this.context.getString(R.string.app_lock_setting_lock_group), lockItems);
            this.groups.add(group);
        }
        List<DetailedTipInfo> promptItems = new ArrayList(4);
        if (FingerprintAuthManager.getInstance().isSupported()) {
            info = new DetailedTipInfo();
            info.title = this.context.getResources().getString(R.string.app_lock_use_fingerprint);
            info.content = this.context.getResources().getString(R.string.app_lock_use_fingerprint_summary);
            info.type = 1;
            info.level = 4;
            // The switch shows on only when the saved preference is on and the sensor is currently
            // available. A saved "on" therefore shows off while fingerprint is unavailable.
            info.enabled = AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintAuthManager.getInstance().isAvailable();
            promptItems.add(info);
        }
        if (SettingsStore.isNewInstallAppLockEnabled()) {
            info = new DetailedTipInfo();
            info.title = this.context.getString(R.string.app_lock_new_installed);
            info.content = this.context.getString(R.string.app_lock_new_installed_summary);
            info.type = 1;
            info.enabled = AppLockDataManager.getInstance().isRemindNewApp();
            info.level = 5;
            promptItems.add(info);
        }
        info = new DetailedTipInfo();
        info.title = this.context.getString(R.string.app_lock_use_vibration);
        info.type = 1;
        info.level = 6;
        info.enabled = AppLockDataManager.getInstance().isVibration();
        promptItems.add(info);
        info = new DetailedTipInfo();
        info.title = this.context.getString(R.string.app_lock_leave_pwd);
        info.type = 2;
        info.level = 7;
        promptItems.add(info);
        group = new GroupedItems<>(this.context.getString(R.string.app_lock_notification), promptItems);
        this.groups.add(group);
        List<DetailedTipInfo> aboutItems = new ArrayList(1);
        info = new DetailedTipInfo();
        info.title = this.context.getString(R.string.app_lock_about);
        info.content = this.context.getString(R.string.app_lock_app_version);
        info.type = 2;
        info.level = 8;
        aboutItems.add(info);
        group = new GroupedItems<>(this.context.getString(R.string.app_lock_about), aboutItems);
        this.groups.add(group);
    }

    public List<GroupedItems<DetailedTipInfo>> getGroups() {
        return this.groups;
    }

    /**
     * Each option's order is the stored type value it stands for, and enabled marks the one in
     * use. For example, when getPwdType returns 2, only the number option is enabled.
     */
    public List<ShortcutState> buildPwdTypeOptions() {
        List<ShortcutState> stateList = new ArrayList();
        ShortcutState pattern = new ShortcutState();
        pattern.name = this.context.getString(R.string.app_lock_pwd_type_pattern);
        pattern.order = 1;
        pattern.enabled = getPwdType() == pattern.order;
        stateList.add(pattern);
        ShortcutState number = new ShortcutState();
        number.name = this.context.getString(R.string.app_lock_pwd_type_number);
        number.order = 2;
        number.enabled = getPwdType() == number.order;
        stateList.add(number);
        return stateList;
    }

    /**
     * Options are listed timed, weekly, counted, with order values 3, 1 and 2. setLockMode stores
     * the chosen order, and enabled marks the option equal to the current getLockMode value.
     */
    public List<ShortcutState> buildLockModeOptions() {
        List<ShortcutState> stateList = new ArrayList();
        ShortcutState timed = new ShortcutState();
        timed.name = this.context.getString(R.string.app_lock_lock_timed);
        timed.order = 3;
        timed.enabled = getLockMode() == timed.order;
        stateList.add(timed);
        ShortcutState weekly = new ShortcutState();
        weekly.name = this.context.getString(R.string.app_lock_lock_weekly);
        weekly.order = 1;
        weekly.enabled = getLockMode() == weekly.order;
        stateList.add(weekly);
        ShortcutState counted = new ShortcutState();
        counted.name = this.context.getString(R.string.app_lock_lock_counted);
        counted.order = 2;
        counted.enabled = getLockMode() == counted.order;
        stateList.add(counted);
        return stateList;
    }

    public int getLockMode() {
        return LockPrefs.getLockTimeType(3);
    }

    /**
     * Counts the entries in the manager's locked-app map, giving 0 when the map is null.
     */
    public int getAppCount() {
        HashMap<?, ?> map = LockedAppManager.getInstance().getLockedMap();
        if (map == null) {
            return 0;
        }
        Set<?> set = map.entrySet();
        return set != null ? set.size() : 0;
    }

    /**
     * Stores s.order as the password type and copies s.name into the row's hint, so the row shows
     * the new label without a rebuild.
     */
    public void changePwdType( int groupPos,  DetailedTipInfo info,  ShortcutState s) {
        AppLockDataManager.getInstance().setPwdType(s.order);
        info.hint = s.name;
        if (getView() != null) {
            getView().onPwdTypeChanged(groupPos, info);
        }
    }

    /**
     * The row is flipped first, and its new value is what gets persisted and shown.
     */
    public void toggleVibration( int groupPos,  DetailedTipInfo info) {
        info.enabled = !info.enabled;
        AppLockDataManager.getInstance().setVibration(info.enabled);
        if (getView() != null) {
            getView().onVibrationPromptChanged(groupPos, info);
        }
    }

    /**
     * Same flip-then-persist order as toggleVibration, applied to the new-app reminder.
     */
    public void toggleNewAppPrompt( int groupPos,  DetailedTipInfo info) {
        info.enabled = !info.enabled;
        AppLockDataManager.getInstance().setRemindNewApp(info.enabled);
        if (getView() != null) {
            getView().onNewAppPromptChanged(groupPos, info);
        }
    }

    /**
     * When the sensor is available and a fingerprint is enrolled, the row flips and is saved, and
     * an event is reported only when it turns on. When the sensor is available but nothing is
     * enrolled, the row stays as it was but the view is still refreshed. When the sensor is
     * unavailable, the view is asked to show the open-fingerprint dialog instead.
     */
    public void toggleFingerprint( int groupPos,  DetailedTipInfo info) {
        if (FingerprintAuthManager.getInstance().isAvailable()) {
            if (FingerprintAuthManager.getInstance().isEnrolled()) {
                info.enabled = !info.enabled;
                AppLockDataManager.getInstance().setFingerprintOpen(info.enabled);
                if (info.enabled) {
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "fingerprint_done", false);
                }
            }
            if (getView() != null) {
                getView().onFingerprintChanged(groupPos, info);
            }
            return;
        }
        if (getView() != null) {
            getView().showOpenFingerprintDialog();
        }
    }

    public void setLockEnabled( boolean on) {
        AppLockContentProvider.setSwitchStatus(on);
    }

    /**
     * Only the chosen order is written to LockPrefs. The row and the view are left as they are.
     */
    public void setLockMode( int groupPos,  DetailedTipInfo info,  ShortcutState s) {
        LockPrefs.setLockTimeType(s.order);
    }

    /**
     * True only for a switch status of exactly 1.
     */
    public boolean isLockEnabled() {
        if (1 == AppLockContentProvider.getSwitchStatus()) {
            return true;
        }
        return false;
    }

    public int getPwdType() {
        return AppLockDataManager.getInstance().getPwdType();
    }

    /**
     * Returns the stored pattern password for type 1 and the stored number password for type 2, or
     * null for any other value.
     */
    public String getPwdTypeName( int value) {
        if (value == 1) {
            return AppLockDataManager.getInstance().getPatternPwd();
        }
        if (value == 2) {
            return AppLockDataManager.getInstance().getNumberPwd();
        }
        return null;
    }

    /**
     * Returns null for any value other than 1 or 2.
     */
    public String getPwdTypeLabel( int value) {
        return this.pwdTypeLabels.get(value);
    }
}
