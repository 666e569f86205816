/*
 * Settings screen for notification cleaning: a master switch turns the feature on or off, and a
 * list lets the user choose per app whether its notifications are handled. onResume asks the
 * presenter to load installed apps. The presenter answers through showInstalledApplications, which
 * posts the list to ActivityHandler; the handler splits the list into an allowed section and a
 * not-allowed section and hands it to NotificationSettingAdapter. Toggling a row comes back
 * through onCheckedChanged to the presenter. Turning the switch on stores the choice in
 * NotificationServiceConfigManager and sends a permission-guarded broadcast at once, while turning
 * it off first passes through a confirmation dialog.
 */
package com.talrobex.clean.lite.ui.activity.notification.cleaner;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.ui.dialog.CommonPromptDialog;
import com.talrobex.clean.lite.ui.widget.ItemSettingSwitcher;
import com.talrobex.clean.lite.work.notification.NotificationServiceConfigManager;

import app.lock.AppLockAppInfo;
import app.lock.LockListItem;
import app.clean.presenter.NotificationSettingPresenter;
import app.clean.view.InstalledAppsView;
import app.statistics.ReportDispatcher;
import app.recommend.RecommendConfig;
import app.notification.listener.NotificationListener2;
import app.notification.listener.PackageWhitelists;
import notification.listener.OnCheckedChangeListener;
import app.common.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知中心
 */
public class NotificationSettingActivity extends BaseActivity<NotificationSettingPresenter>
    implements InstalledAppsView,OnCheckedChangeListener,ItemSettingSwitcher.OnSwitchListener {
    public RecyclerView mRecyclerView;
    public NotificationSettingAdapter mAdapter;
    public static final String TAG = "NotificationSettingActivity";
    public static final int MSG_SHOW_INSTALLED_APP_LIST = 1;
    /**
     * Created by the default Handler constructor while the activity is being constructed, so it
     * runs on the main looper; onDestroy sets it to null.
     */
    public ActivityHandler mHandler = new ActivityHandler(this);
    public ProgressBar progressBar;
    public ItemSettingSwitcher mSwitcher;
    public View layerView;
    public CommonPromptDialog mCloseDialog;

    @Override
    public void onScreenInit(View root, @Nullable Bundle savedInstanceState, @Nullable
        Bundle persistentState) {
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    public NotificationSettingPresenter createPresenter() {
        return new NotificationSettingPresenter();
    }



    /**
     * From here on, the checked state of the switch is set by this class only through
     * updateLayerView, after loading and after each switch or dialog choice.
     */
    public void initView() {
        initToolbar(true, getString(R.string.setting_notification_clean));
        layerView = findViewById(R.id.layer_view);
        mRecyclerView = findViewById(R.id.rv_lock_list);
        progressBar = findViewById(R.id.progress);
        mSwitcher = findViewById(R.id.item_switcher);
        mSwitcher.setOnSwitchListener(this);
        mSwitcher.setSwitchAuto(false);
    }



    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep a dead
     * activity alive. A message that arrives after the activity is collected or finishing is
     * dropped.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<NotificationSettingActivity> activityRef;

        public ActivityHandler(NotificationSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NotificationSettingActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_INSTALLED_APP_LIST:
                    // The instanceof check guards the cast of msg.obj to List, but the element
                    // type is not checked.
                    if (msg.obj != null && (msg.obj instanceof List)) {
                        activity.showInstalledAppInfo((List<AppLockAppInfo>) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen asks for fresh app data.
        presenter.loadInstalledApps();
    }

    /**
     * Touches no views directly: it posts the list to mHandler, which calls showInstalledAppInfo
     * on the main looper once it has checked the activity is still alive.
     */
    @Override
    public void showInstalledApplications(List<AppLockAppInfo> list) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_SHOW_INSTALLED_APP_LIST;
        message.obj = list;
        mHandler.sendMessage(message);
    }

    /**
     * Builds the flat list for the adapter. Apps in the default whitelist are dropped, and the
     * rest are split by NotificationListener2's whitelist. The allowed header comes first with
     * those apps marked true, then the not-allowed header with the rest marked false; a section
     * with no apps gets no header. For example, apps A (whitelisted) and B (not) give [allowed
     * header, A, not-allowed header, B]. Null or empty input gives an empty list.
     */
    private List<LockListItem> convertAppInfoWrapperList(List<AppLockAppInfo> infos) {
        List<LockListItem> wrapperList = new ArrayList<>();
        if (infos == null || infos.isEmpty()) {
            return wrapperList;
        }
        List<AppLockAppInfo> enabledInfos = new ArrayList<>();
        List<AppLockAppInfo> disableInfos = new ArrayList<>();

        AppLockAppInfo info;
        for (int i = 0; i < infos.size(); i++) {
            info = infos.get(i);
            if (PackageWhitelists.getDefaultWhitelist().contains(info.packageName)) {
                continue;
            }
            if (NotificationListener2.getInstance().isWhitelisted(info.packageName)) {
                enabledInfos.add(info);
            } else {
                disableInfos.add(info);
            }
        }
        // Collects the allowed package names into one string, each prefixed with '#', for example
        // "#a.b#c.d"; with no allowed apps the string stays empty.
        StringBuilder newList = new StringBuilder();
        if (!enabledInfos.isEmpty()) {
            wrapperList.add(new LockListItem(true, getString(R.string.notification_allowed_apps)));
            for (AppLockAppInfo allowedInfo : enabledInfos) {
                newList.append("#");
                newList.append(allowedInfo.packageName);
                wrapperList.add(new LockListItem(allowedInfo, true));
            }
        }
        // The stored show list is overwritten, even with an empty string, only while
        // getConfigDirty() returns 0; any other value leaves it alone.
        if (NotificationServiceConfigManager.getConfigDirty() == 0) {
            NotificationServiceConfigManager.setShowList(newList.toString());
        }
        if (!disableInfos.isEmpty()) {
            wrapperList.add(new LockListItem(true, getString(R.string.notification_not_allowed_apps)));
            for (AppLockAppInfo disableInfo : disableInfos) {
                wrapperList.add(new LockListItem(disableInfo, false));
            }
        }
        return wrapperList;
    }



    /**
     * Runs once per delivered load: it hides the spinner, syncs the switch, and installs a new
     * adapter each time rather than updating the old one.
     */
    public void showInstalledAppInfo(List<AppLockAppInfo> apps) {
        progressBar.setVisibility(View.GONE);
        initEnableLayout();

        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter = new NotificationSettingAdapter(this, convertAppInfoWrapperList(apps), this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
    }

    /**
     * The switch and the overlay follow the stored manual-enable flag.
     */
    private void initEnableLayout() {
        mSwitcher.setVisibility(View.VISIBLE);
        updateLayerView(NotificationServiceConfigManager.hasEnabledManually());

    }

    /**
     * Turning on takes effect at once in the UI, the stored flag and a broadcast. Turning off only
     * opens the dialog, and nothing is stored until the user confirms there.
     */
    @Override
    public void onSwitch(ItemSettingSwitcher itemSettingSwitcher, boolean checked) {
        if (checked) {
            updateLayerView(checked);
            ReportDispatcher.getInstance().reportEventFlag(
                "notification_clean",
                "setting_open", false);
            NotificationServiceConfigManager.setEnabledManually(checked);
            Intent intent = new Intent("action_enable_notification");
            intent.putExtra("key_enable_notification",checked);
            // Only receivers holding the named permission get this broadcast; the extra carries
            // the new enabled state.
            sendBroadcast(intent, "com.talrobex.clean.lite.notification.permission.COMMON");
        } else {
            showConfirmDialog();
        }
    }

    /**
     * Keeps the switch, its title and the overlay in step; layerView is visible only while the
     * feature is off.
     */
    private void updateLayerView(boolean enable) {
        mSwitcher.setChecked(enable);
        mSwitcher.setTitle(enable ? R.string.notification_setting_opened : R.string
            .notification_setting_closed);
        layerView.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    /**
     * The dialog is built on first use and reused after that.
     */
    private void showConfirmDialog() {
        if (mCloseDialog == null) {
            CommonPromptDialog.Builder mBuilder = new CommonPromptDialog.Builder(this);
            mBuilder.setTitle(getString(R.string.setting_notification_clean));
            mBuilder.setMessage(getString(R.string.setting_notification_clean_explain));
            mBuilder.setPositiveButton(getString(R.string.keep_use),
                (dialog, which) -> {
                    dialog.dismiss();
                    ReportDispatcher.getInstance().reportEventFlag(
                        "notification_clean",
                        "setting_guide_use",
                        false);
                });
            // Confirming close does what turning on does, with false, and also clears
            // RecommendConfig's notification-clean flag. "Keep use" only dismisses and reports,
            // changing no stored state.
            mBuilder.setNegativeButton(getString(R.string.confirm_close),
                (dialog, which) -> {
                    RecommendConfig.setNotificationCleanEnabled(false);
                    updateLayerView(false);
                    ReportDispatcher.getInstance().reportEventFlag(
                        "notification_clean",
                        "setting_guide_closed",
                        false);
                    NotificationServiceConfigManager.setEnabledManually(false);
                    Intent intent = new Intent("action_enable_notification");
                    intent.putExtra("key_enable_notification",false);
                    sendBroadcast(intent, "com.talrobex.clean.lite.notification.permission.COMMON");
                });
            mCloseDialog = mBuilder.create();
            mCloseDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        }
        // The dialog-shown event is reported every time the dialog is shown, not only when it is
        // built.
        ReportDispatcher.getInstance().reportEventFlag(
            "notification_clean",
            "setting_guide_show", false);
        mCloseDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending list messages and dropping the handler means no list is delivered after
        // destruction.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SHOW_INSTALLED_APP_LIST);
            mHandler = null;
        }
    }

    /**
     * Passes the row item, its position and the new checked state to the presenter.
     */
    @Override
    public void onCheckedChanged(LockListItem wrapper, int position, boolean isChecked) {
        Logger.log("NotificationSettingActivity","onCheckedChanged " + wrapper.toString() +" position " + position + "isChecked " + isChecked);
        presenter.setNotificationEnabled(wrapper, position, isChecked);
    }
}
