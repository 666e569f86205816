/*
 * Walks through a chosen set of installed apps one at a time. It opens each app's system details
 * screen while a full-screen overlay, added through the window manager, shows the current app's
 * icon, name and a progress ring. AutoStopHandler drives the loop: every resume posts
 * EVENT_FREEZE_ONE_ITEM, which takes the head of mAppInfos, records a stop time, opens that app's
 * details screen and drops the entry. When the list is empty it posts EVENT_FREEZE_END, which
 * opens the result screen and tears everything down. Screen-off, the home or recent-apps key and
 * the toolbar arrow all end the run through EVENT_FREEZE_CANCEL. The run starts only while the
 * accessibility service instance exists, whose execute flag is set on in onCreate and off in
 * stop().
 */
package com.talrobex.clean.lite.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.adapters.facebook.R;
import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.service.AutomaticService;
import com.talrobex.clean.lite.ui.adapter.PowerAppAdapter;
import com.talrobex.clean.lite.ui.widget.ShadowProgressView;

import app.lock.AppLockAppInfo;
import app.history.PsHistoryDao;
import app.clean.scan2.AppIconLoader;
import app.statistics.ReportDispatcher;
import app.util.SettingsStore;
import app.common.log.Logger;
import app.util.OverlayPermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RealPowerSaveActivity extends AppCompatActivity {

    public static final String PACKAGE = "package";

    /**
     * Message codes handled by AutoStopHandler: ONE_ITEM processes the next app, END finishes
     * normally with a result screen, and CANCEL aborts the run.
     */
    public static final int EVENT_FREEZE_ONE_ITEM = 68883;
    public static final int EVENT_FREEZE_END = 68884;
    public static final int EVENT_FREEZE_CANCEL = 68885;
    /**
     * Extra key for an ArrayList of package names; loadData keeps only the apps from the icon
     * loader whose package name is in this list.
     */
    public static final String KEY_CHECK_PACKAGE = "key_check_package";
    /**
     * Created in onCreate only when the accessibility service instance exists, so a null handler
     * means the run never started and every event path skips posting.
     */
    public AutoStopHandler autoStopHandler;

    public WindowManager mWindowManager;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;
    public ShadowProgressView mShadowProgressView;
    /**
     * Set by the screen-off and home receivers; once true, onResume posts END instead of ONE_ITEM,
     * and a pending ONE_ITEM returns without launching anything.
     */
    public boolean isExit = false;
    public TextView mTvAppName;

    /**
     * Queue of apps still to process; its head is always the current item, and clearFinish removes
     * that head after its details screen is launched.
     */
    public List<AppLockAppInfo> mAppInfos = new ArrayList<>();

    public PowerAppAdapter mAppAdapter;
    public RecyclerView mAppListRv;
    public ObjectAnimator mAnimator;
    public HomePressReceiver mHomePressReceiver;
    public ScreenOffReceiver screenBroadcastReceiver;
    public ValueAnimator mProgressAnimator;
    /**
     * True only when the home or recent-apps key ended the run; CANCEL then skips opening the main
     * screen.
     */
    public boolean mHomePress;
    /**
     * Count of apps matched at load time, not lowered as the queue drains; END reports it as the
     * result figure and checks it against the three-app threshold.
     */
    public int mTotalCount;
    public String mFrom;

    /**
     * The package list travels as a serializable ArrayList extra, and from is kept in mFrom and
     * passed on to the result screen.
     */
    public static void start(Context context, ArrayList<String> checkPackages, String from) {
        Intent intent = new Intent(context, RealPowerSaveActivity.class);
        intent.putExtra(KEY_CHECK_PACKAGE, checkPackages);
        intent.putExtra("intent_key_from", from);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // The layout is inflated detached rather than set as content view, because showWindow
        // attaches it to the window manager as an overlay.
        rootView = View.inflate(this, 2131427381, null);
        mTvAppName = rootView.findViewById(R.id.tv_app_name);
        mTvAppName.setText("");

        TextView summaryTv= rootView.findViewById(R.id.tv_item_describe);
        summaryTv.setText(2131755204);

        mShadowProgressView = rootView.findViewById(R.id.content);
        mAppListRv = rootView.findViewById(R.id.app_list);

        mFrom = getIntent().getStringExtra("intent_key_from");
        initToolbar();
        loadData();
        registerScreenReceiver();
        registerHomeReceiver();

        // Without the service instance nothing is shown and the activity finishes at once; the
        // receivers registered above are still unregistered in onDestroy.
        AutomaticService service = AutomaticService.getInstance();

        if (service != null) {
            service.setExecute(true);
            showWindow();
            // The handler exists only after the overlay is shown, so the first ONE_ITEM is posted
            // by the onResume that follows onCreate.
            autoStopHandler = new AutoStopHandler(this);
            ReportDispatcher.getInstance().reportEventFlag("battery_saver",
                    "cleaning",false);
        } else {
            finish();
            Logger.log("Accessibility", "辅助功能服务不可用");
        }
    }

    private void initToolbar() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(2131755340);
        toolbar.setNavigationIcon(2131165489);
        // The arrow is the only in-app way out, since onBackPressed does nothing; it goes through
        // the same CANCEL path as the receivers, 200 ms later.
        toolbar.setNavigationOnClickListener(v -> {
            if (autoStopHandler != null) {
                autoStopHandler.sendEmptyMessageDelayed(EVENT_FREEZE_CANCEL, 200);
            }
        });
    }

    private void loadData() {
        List<AppLockAppInfo> apps = AppIconLoader.getInstance().getAppList();
        ArrayList<String> checkItems = getIntent().getStringArrayListExtra(KEY_CHECK_PACKAGE);
        mAppInfos.clear();
        for (AppLockAppInfo info : apps) {
            // The intent must carry the list; apps missing from the loader's list are dropped, so
            // three selected names with one absent give mTotalCount 2.
            if (checkItems.contains(info.packageName)) {
                mAppInfos.add(info);
            }
        }
        mTotalCount = mAppInfos.size();
        mAppAdapter = new PowerAppAdapter(mAppInfos, this);
        // Check boxes are off, so the grid only shows the remaining apps, three per row.
        mAppAdapter.setCheckEnable(false);
        mAppListRv.setLayoutManager(new GridLayoutManager(this, 3));
        mAppListRv.setAdapter(mAppAdapter);
    }

    private void registerHomeReceiver() {
        mHomePressReceiver = new HomePressReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is also sent for the home and recent-apps keys;
        // HomePressReceiver tells these apart by the reason extra.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on the application context so events still arrive while a details screen is
        // in front; onDestroy unregisters it.
        getApplication().registerReceiver(mHomePressReceiver, homeFilter);
    }

    /**
     * Returns the queue head without removing it and shows its icon and name in the overlay as a
     * side effect; null means the queue is empty.
     */
    private AppLockAppInfo getCurrentInfo() {
        if (mAppInfos.isEmpty()) {
            return null;
        }
        AppLockAppInfo info = mAppInfos.get(0);
        mShadowProgressView.setDrawable(info.icon);
        mTvAppName.setText(info.appName);
        return info;
    }

    private void registerScreenReceiver() {
        screenBroadcastReceiver = new ScreenOffReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        getApplication().registerReceiver(screenBroadcastReceiver, screenFilter);
    }

    private void showWindow() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= 19) {
            // The overlay fills the screen and is not focusable, so key input goes to the window
            // beneath it while its contents are covered.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        layoutParams.type = OverlayPermissionUtils.getWindowType();
        // The parent check keeps addView from running twice on the same view, which the window
        // manager rejects.
        if (rootView != null && rootView.getParent() == null) {
            // The first call caches the window manager from the application context in
            // mWindowManager, so dismissView gets that same instance.
            WindowManager wm = getWindowManager(CleanLiteApplication.context());
            wm.addView(rootView, layoutParams);
        }
    }

    /**
     * One animator is reused for every item; cancel before start restarts the ring from 0 over one
     * second, even if the previous item's run is still going.
     */
    private void startShadowAnim() {
        if (mProgressAnimator == null) {
            mProgressAnimator = ValueAnimator.ofInt(0, 100);
            mProgressAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                mShadowProgressView.setProgress(value);
            });
        }
        mProgressAnimator.setDuration(1000);
        mProgressAnimator.cancel();
        mProgressAnimator.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return from a details screen resumes this activity and schedules the next step one
        // second later.
        if (autoStopHandler != null) {
            if (!isExit) {
                autoStopHandler.sendEmptyMessageDelayed(EVENT_FREEZE_ONE_ITEM, 1000);
            } else {
                autoStopHandler.sendEmptyMessageDelayed(EVENT_FREEZE_END, 1000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 不响应 返回键
    }

    private void stop() {
        AutomaticService service = AutomaticService.getInstance();
        if (service != null) {
            service.setExecute(false);
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        dismissView();
        finish();
    }

    /**
     * Removes the overlay only while it is attached, so stop followed by onDestroy removes it
     * once.
     */
    private void dismissView() {
        if (rootView != null && rootView.getParent() != null) {
            final WindowManager wm = getWindowManager(RealPowerSaveActivity.this);
            wm.removeView(rootView);
        }
    }

    /**
     * The context argument matters only on the first call; later calls return the cached instance.
     */
    private WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }


    /**
     * Opens the system details page for pkg through a package: URI. The flags keep it out of
     * history and recents and without animation, so leaving it resumes this activity, which posts
     * the next step.
     */
    private void showPackageDetail(String pkg) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Uri uri = Uri.fromParts(PACKAGE, pkg, null);
        intent.setData(uri);
        startActivityForResult(intent, 100);
    }

    /**
     * info is always the queue head from getCurrentInfo, so its removal matches notifying position
     * 0.
     */
    private void clearFinish(AppLockAppInfo info) {
        mAppInfos.remove(info);
        mAppAdapter.notifyItemRemoved(0);
    }

    private void transparentBackground() {
        rootView.setBackgroundColor(Color.parseColor("#552C5AA8"));
        rootView.findViewById(com.unity3d.ads.R.id.bottom).setBackgroundColor(Color.parseColor("#55ffffff"));
    }


    /**
     * Static, holding the activity weakly, so pending delayed messages do not keep it alive; each
     * message is dropped once the activity is gone or finishing.
     */
    public static class AutoStopHandler extends Handler {
        public WeakReference<RealPowerSaveActivity> activityRef;

        public AutoStopHandler(RealPowerSaveActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.log("Accessibility", new Object[]{"Receive Message what = " + msg.what});
            if (activityRef.get() == null) {
                Logger.log("Accessibility", new Object[]{"contextRef.get()==null"});
                return;
            }
            if (activityRef.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case EVENT_FREEZE_ONE_ITEM: {
                    AppLockAppInfo info = activityRef.get().getCurrentInfo();
                    // Empty queue: END follows 500 ms later to build the result screen.
                    if (info == null) {
                        sendEmptyMessageDelayed(EVENT_FREEZE_END, 500);
                        return;
                    }
                    // After an exit signal the item stays queued and nothing more is launched; the
                    // CANCEL already posted does the teardown.
                    if (activityRef.get().isExit) {
                        // 卡住不动，只执行关闭
                        return;
                    }
                    // The order is needed: the ring restarts for the item shown, the details
                    // screen opens, and only then does the item leave the queue, so the next
                    // ONE_ITEM takes the following app.
                    PsHistoryDao.getInstance().saveStopTime(info.packageName, System.currentTimeMillis());
                    activityRef.get().startShadowAnim();
                    activityRef.get().showPackageDetail(info.packageName);
                    activityRef.get().clearFinish(info);
                    break;
                }
                case EVENT_FREEZE_END: {
                    // With three or more apps and the service reporting no button click, a failure
                    // event is reported; the result screen is shown either way.
                    if (activityRef.get().mTotalCount >= 3 && null != AutomaticService.getInstance() &&
                            !AutomaticService.getInstance().isButtonClicked()) {
                        ReportDispatcher.getInstance().reportEventFlag("battery_saver",
                                "simulated_click_fail",false);
                    }
                    SettingsStore.setLastShowPowerSaveTime(System.currentTimeMillis());
                    ClearResultHeaderModel model = new ClearResultHeaderModel();
                    model.titleResId =  2131755340;
                    model.sceneType = 1009;
                    // sizeBytes carries the app count here, not bytes: five matched apps give 5.
                    model.sizeBytes = activityRef.get().mTotalCount;
                    model.summary = activityRef.get().getString(2131755379);
                    CleanResultActivity.start(activityRef.get(), model, activityRef.get().mFrom);
                    // Drops any other queued ONE_ITEM, END or CANCEL before stop, so no step runs
                    // after finishing.
                    this.removeCallbacksAndMessages(null);
                    activityRef.get().stop();

                    break;

                }
                case EVENT_FREEZE_CANCEL:
                    // After the arrow or screen-off mHomePress is still false, so the main screen
                    // opens in a new task.
                    if (!activityRef.get().mHomePress) {
                        //未按 Home 键退出时，跳到主页
                        Intent intent = MainActivity.createIntent(activityRef.get(), "battery_save");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activityRef.get().startActivity(intent);
                    }
                    ReportDispatcher.getInstance().reportEventFlag("battery_saver",
                            "clean_exit",false);
                    this.removeCallbacksAndMessages(null);
                    activityRef.get().stop();

                    break;
                default:
                    break;
            }
        }
    }


    // 屏幕关闭也就是熄灭屏幕
    public class ScreenOffReceiver extends BroadcastReceiver {
        public String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // isExit blocks further items; the CANCEL posted 500 ms later does the teardown.
                RealPowerSaveActivity.this.isExit = true;
                if (autoStopHandler != null) {
                    autoStopHandler.sendEmptyMessageDelayed(EVENT_FREEZE_CANCEL, 500);
                }
            }
        }
    }


    /**
     * 监听Home键的广播接收类
     *
     * @see Intent#ACTION_CLOSE_SYSTEM_DIALOGS
     */
    public class HomePressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("Accessibility", new Object[]{"HomePressReceiver"});

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                // Only the home and recent-apps reasons end the run; other dialog-close reasons
                // are ignored.
                if ("homekey".equalsIgnoreCase(reason) || "recentapps".equalsIgnoreCase(reason)) {
                    RealPowerSaveActivity.this.isExit = true;
                    RealPowerSaveActivity.this.mHomePress = true;
                    if (autoStopHandler != null) {
                        autoStopHandler.sendEmptyMessageDelayed(EVENT_FREEZE_CANCEL, 500);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger.log("Accessibility", new Object[]{"onDestroy"});
        // Both receivers are registered in onCreate before the service check, so they are
        // registered even when the activity finished early.
        getApplication().unregisterReceiver(mHomePressReceiver);
        getApplication().unregisterReceiver(screenBroadcastReceiver);
        dismissView();
        super.onDestroy();
    }
}
