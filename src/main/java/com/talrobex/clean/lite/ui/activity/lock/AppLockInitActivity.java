/*
 * First step of the app-lock setup: it lists the apps recommended for locking and, once the user
 * confirms, makes sure usage-stats access is granted before handing off to the password-creation
 * screen. The list appears as soon as LockedAppManager reports that its load has finished, reached
 * from onScreenInit, a load-finished broadcast or the manager's listener callback. Pressing the
 * button sets mReq, then either goes straight to password creation or opens the usage-access
 * settings with a delayed guide and a monitor that brings this screen back. onResume re-checks
 * access only when mReq is set.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.ui.activity.lock.permission.PermissionSettingGuideActivity;
import com.talrobex.clean.lite.ui.adapter.lock.AppLockInitAdapter;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.superlock.lib.core.service.AppMonitor;

import app.common.log.Logger;
import app.lock.config.LockPrefs;
import app.lock.tip.TimedAppLockInfo;
import app.usage.monitor.MonitorListener;
import app.usage.monitor.UsageSettingMonitor;
import app.clean.scan.lock.LockedAppManager;
import app.ui.mvp.BasePresenter;
import app.statistics.ReportDispatcher;
import app.util.OverlayPermissionChecker;

import java.util.List;
import java.util.Locale;

public class AppLockInitActivity extends BaseActivity implements LockedAppManager.AppDataListener {
    public static final int REQUEST_CODE_CREATE_PWD = 1001;
    public RecyclerView mListView;
    public TextView mTvTitle;
    public Button mBtn;
    public RelativeLayout mListLayout;
    public ImageView mIvIcon;
    public Handler mHandler = new Handler();
    public UsageSettingMonitor mUsageSettingMonitor;
    /**
     * Registered in onCreate and unregistered in onDestroy; it re-checks the load state before
     * showing the list.
     */
    public LoadAppsFinishReceiver mLoadAppsReceiver = new LoadAppsFinishReceiver();
    public List<TimedAppLockInfo> mAppList;
    public ProgressBar mProgressBar;
    /**
     * Set only by the protect button; it keeps onResume from checking permission on ordinary
     * resumes before the user has confirmed.
     */
    public boolean mReq;

    @Override
    public int getLayoutId() {
        return 2131427357;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onScreenInit(View parentView, @Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        bindView();

        if (LockedAppManager.getInstance().isLoadFinished()) {
            Logger.debug("AppLockInitActivity", "data is ready, showAppList");
            showAppList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver and the manager listener give two more ways to show the list if loading
        // finishes after onScreenInit checked it.
        initReceiver(this);
        super.onCreate(savedInstanceState);
        ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "rcmd_lock_show", false);
        mReq = false;
        LockedAppManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mLoadAppsReceiver);
        if (mUsageSettingMonitor != null) {
            mUsageSettingMonitor.stop();
            mUsageSettingMonitor = null;
        }
        LockedAppManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mReq) {
            return;
        }
        if (mUsageSettingMonitor != null) {
            mUsageSettingMonitor.stop();
            mUsageSettingMonitor = null;
        }
        // If access was granted while the user was away, this confirms protection, opens password
        // creation and closes this screen; without access the screen stays open for another try.
        if (OverlayPermissionChecker.hasUsageStatsPermission(AppLockInitActivity.this)) {
            LockPrefs.setProtectConfirmed(true);
            createPassword();
            AppLockInitActivity.this.finish();
        }
    }

    private void bindView() {
        mListView = findViewById(2131231133);
        mTvTitle = findViewById(2131231841);
        mBtn = findViewById(2131230828);
        mListLayout = findViewById(2131231117);
        mIvIcon = findViewById(2131231065);
        mProgressBar = findViewById(2131231350);
    }

    public class LoadAppsFinishReceiver extends BroadcastReceiver {

        public LoadAppsFinishReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("LoadAppsFinishReceiver", "onReceive " + intent.getAction());
            // Other actions are ignored, and a broadcast that arrives before the manager reports
            // the load finished does nothing.
            if (TextUtils.equals(intent.getAction(), "com.talrobex.superlock.loadapp.finish")) {
                if (LockedAppManager.getInstance().isLoadFinished()) {
                    showAppList();
                }
            }
        }
    }

    private void initReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talrobex.superlock.loadapp.finish");
        context.registerReceiver(mLoadAppsReceiver, intentFilter);
    }

    /**
     * This can run more than once, since any of the three triggers may fire; each call fetches the
     * sorted list again and replaces the adapter and the button listener.
     */
    private void showAppList() {
        mAppList = LockedAppManager.getInstance().getSortedAppEntries();
        AppLockInitAdapter adapter = new AppLockInitAdapter(mAppList);
        mListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mListView.setAdapter(adapter);

        // Formats the title resource with the list size under Locale.US, so the digits don't
        // depend on the device locale, then renders the result as HTML.
        mTvTitle.setText(Html.fromHtml(String.format(Locale.US, getString(2131755219), mAppList.size())));
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAppLockFinish();
                ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "protect_click", false);
            }
        });
        mIvIcon.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        mListLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    private void initAppLockFinish() {
        // Set before the permission check, so any later resume, including one after declining in
        // settings, re-checks access.
        mReq = true;
        if (OverlayPermissionChecker.hasUsageStatsPermission(this)) {
            LockPrefs.setProtectConfirmed(true);
            createPassword();

            AppMonitor.wakeWithMessage(AppLockInitActivity.this, "waked_by_app_lock_init_activity_start_service");
            AppLockInitActivity.this.finish();
        } else {
            checkPermission();
        }
    }


    private void checkPermission() {
        // If the usage-access settings can't be opened, setup ends here without creating a
        // password.
        if (OverlayPermissionChecker.canOpenUsageStatsSetting(this)) {
            reqUsageStatsPermission();
        } else {
            AppLockInitActivity.this.finish();
        }
    }

    private void reqUsageStatsPermission() {
        // Below Lollipop nothing is opened and no monitor starts, which leaves the screen open
        // with mReq already set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        OverlayPermissionChecker.openUsageStatsSetting(this);

        // Shows the guide (type 1) 600 ms after opening settings; onDestroy removes this post if
        // the screen goes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionSettingGuideActivity.start(AppLockInitActivity.this, 1);
                ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "usage_access_show", false);
            }
        }, 600);

        // One monitor is reused and stopped before each restart; onResume and onDestroy also stop
        // it.
        if (mUsageSettingMonitor == null) {
            mUsageSettingMonitor = new UsageSettingMonitor();
        } else {
            mUsageSettingMonitor.stop();
        }
        mUsageSettingMonitor.start(new MonitorListener() {
            @Override
            public void success() {
                Intent i = new Intent();
                i.setClass(AppLockInitActivity.this, AppLockInitActivity.class);
                // Brings the existing instance back to the top rather than creating another, so
                // its onResume performs the access check.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(i);
                ReportDispatcher.getInstance().reportEventFlag("app_lock_first_guide", "usage_access_done", false);
            }

            @Override
            public void failure() {

            }
        });
    }


    /**
     * Starts the first-use password screen with an empty "from" value.
     */
    public void createPassword() {
        AppLockCreateForInitActivity.start(this);
    }


    @Override
    public void onAppDataChange() {
        // Called by LockedAppManager when its data changes; the list is rebuilt only once loading
        // has finished.
        if (LockedAppManager.getInstance().isLoadFinished()) {
            showAppList();
        }
    }
}
