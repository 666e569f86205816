/*
 * Shows the notifications the presenter holds and clears them, either one by one when the user
 * opens one or all at once behind a fan animation. Changes arrive as "notification_data_changed"
 * broadcasts, which NotificationReceiver hands to the presenter. The NotificationView callbacks
 * then refresh the adapter and call switchView, which picks the list, the empty page or the clean
 * result page from presenter.getCount(). Once isShowingResultPage is true, later list callbacks
 * are ignored. Both result pages start CleanResultActivity and finish this activity 500 ms later.
 * Clearing goes through NotificationContentProvider requests, not through the presenter directly.
 */
package com.talrobex.clean.lite.ui.activity.notification.cleaner;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.ui.activity.BaseReportOpenActivity;
import com.talrobex.clean.lite.ui.activity.CleanResultActivity;
import com.talrobex.clean.lite.ui.activity.notification.guide.NotificationCleanerGuideActivity;
import com.talrobex.clean.lite.ui.widget.notification.CleanerAnimView;
import com.talrobex.clean.lite.work.notification.core.NotificationContentProvider;
import com.talrobex.clean.lite.work.notification.model.NotificationWrapper;

import app.ads.manager.AdSceneKeys;
import app.clean.presenter.NotificationListPresenter;
import app.clean.view.NotificationView;
import notification.icon.NotificationHelper;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;
import cleaner.anim.gl.AnimListener;
import app.util.AppContext;
import app.util.PackageHelper;
import app.clean.core.base.util.ReflectionUtil;
import app.util.SettingsStore;
import app.util.ThreadUtil;
import app.statistics.ReportDispatcher;
import app.statistics.ReportManager;
import app.common.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Description : 通知栏清理
 */
public class NotificationCleanerActivity extends BaseReportOpenActivity<NotificationListPresenter> implements NotificationView {

    public static final String TAG = "NotificationCleanerActivity";
    /**
     * Message codes for NotificationHandler. MSG_SEND_DISMISS_ALL_NOTIFICATION cancels the shake
     * animators, and MSG_DISMISS_ALL_NOTIFICATION only drops its own pending copies.
     */
    public static final int MSG_DISMISS_ALL_NOTIFICATION = 1;
    public static final int MSG_SEND_DISMISS_ALL_NOTIFICATION = 2;
    /**
     * Boolean extra read in initView and onNewIntent; when true, a message-box click event is
     * reported.
     */
    public static final String FLAG_REFRESH = "flag_refresh_page";
    /**
     * Milliseconds used for RecyclerView add and remove animations and as the step unit of
     * getShakeDelay.
     */
    public static final int ANIMATION_DURATION = 150;

    /**
     * Length in ms passed to the fan animation; the shake-cancel message is posted 500 ms before
     * it ends, at 1500 ms.
     */
    public static final int FAN_CLEAN_ANIMATION_DURATION = 2000;


    public TextView mTvNotificationTotalNum;
    public NotificationCleanerAdapter mAdapter;
    public RecyclerView mRecyclerView;
    public CleanerAnimView mNotificationCleaner;

    /**
     * 点击清理按钮前的总数量
     */
    public int totalCount;

    public LinearLayout mLayoutBottom;
    public LinearLayout mLayoutHeader;



    public NotificationHandler mHandler = new NotificationHandler(this);
    public NotificationReceiver mReceiver;
    /**
     * 是否在显示结果页面
     */
    public boolean isShowingResultPage = false;

    /**
     * Every shake AnimatorSet currently started; cancelShakeAnimators cancels and empties it.
     */
    public List<AnimatorSet> mAnimatorSetList = new ArrayList<>();
    /**
     * 是否需要在resume时切换到清理结果页
     */
    public boolean mCleanLastItem;

    /**
     * 清理通知的总数量
     */
    public int mNotificationSize;


    /**
     * Because the class is static and holds only a WeakReference, a delayed message does not keep
     * the activity reachable. If the activity has been collected, the message is dropped.
     */
    public static class NotificationHandler extends Handler {
        public WeakReference<NotificationCleanerActivity> activityRef;

        public NotificationHandler(NotificationCleanerActivity activity) {
            this.activityRef = new WeakReference<NotificationCleanerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NotificationCleanerActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SEND_DISMISS_ALL_NOTIFICATION:
                    // Removes any other pending copy of the same code, so queued duplicates do not
                    // run the cancel again.
                    removeMessages(MSG_SEND_DISMISS_ALL_NOTIFICATION);
                    activity.cancelShakeAnimators();
                    break;
                case MSG_DISMISS_ALL_NOTIFICATION:
                    removeMessages(MSG_DISMISS_ALL_NOTIFICATION);
                    break;
            }
        }
    }


    /**
     * An inner class, so it reaches the activity's presenter. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    public class NotificationReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }
            Bundle data = intent.getExtras();
            if (data == null) {
                return;
            }
            // A broadcast arriving while there is no presenter is dropped, not queued.
            if (presenter == null) {
                return;
            }

            // A missing key_type gives -1, which matches no case, so the broadcast is ignored.
            int type = data.getInt("key_type", -1);

            // Bundle.getInt returns 0 when key_position is absent. Type 4 ignores the position.
            int pos = data.getInt("key_position");

            // 1 adds, 2 removes, 3 updates at pos, and 4 clears everything. For types 1 to 3, a
            // null model or one that is not a NotificationWrapper is skipped silently.
            switch (type){
                case 1:
                    Parcelable obj = data.getParcelable("key_model");
                    if (null != obj && obj instanceof NotificationWrapper) {
                        presenter.addNotification((NotificationWrapper) obj, pos);
                    }

                    break;
                case 2:
                    obj = data.getParcelable("key_model");
                    if (null != obj && obj instanceof NotificationWrapper) {
                        presenter.removeNotification((NotificationWrapper)obj, pos);
                    }
                    break;
                case 3:
                    obj = data.getParcelable("key_model");
                    if (null != obj && obj instanceof NotificationWrapper) {
                        presenter.updateNotification((NotificationWrapper) obj, pos );
                    }
                    break;
                case 4:
                    presenter.clearNotifications();
                    break;
            }

        }

    }


    /**
     * 启动方法
     *
     * @param context 上下文
     * @param from    来源
     */
    public static void start(Context context, String from) {
        // The activity actually launched depends on createIntent, so it may be the guide screen.
        context.startActivity(createIntent(context, from));
    }

    /**
     * 组建跳转intent实例
     */
    public static Intent createIntent(Context context, String from) {
        // When NotificationHelper reports it is not enabled, the guide activity is targeted
        // instead. Both intents carry the same "intent_key_from" extra.
        if (!NotificationHelper.isEnabled()) {
            Intent intent = new Intent(context, NotificationCleanerGuideActivity.class);
            intent.putExtra("intent_key_from", from);
            return intent;
        } else {
            Intent intent = new Intent(context, NotificationCleanerActivity.class);
            intent.putExtra("intent_key_from", from);
            return intent;
        }
    }

    @Override
    public String getOpenSource() {
        return ReportManager.notificationCleanEvent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is built once and reused if the field is already set.
        if (mReceiver == null) {
            mReceiver = new NotificationReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talrobex.clean.lite.notification_data_changed");
        // With a broadcast permission, only senders holding that permission can deliver. A null
        // scheduler runs onReceive on the main thread.
        registerReceiver(mReceiver, intentFilter, "com.talrobex.clean.lite.notification.permission.COMMON", null);
        ReportDispatcher.getInstance().reportEventWithExtra("notification_clean", "open_clean_notification", mFrom);
        Logger.debug(TAG, "onCreate from " + mFrom);
    }

    /**
     * The order matters: the header views and mLayoutBottom must be found before switchView,
     * because showNotificationList sets their visibility.
     */
    public void initView() {
        initHeader();
        initToolbar(true, getString(R.string.main_menu_notification_clean));

        mLayoutBottom = findViewById(R.id.layout_bottom);

        initRecyclerView();
        if (getIntent().getBooleanExtra(FLAG_REFRESH, false)) {
            ReportDispatcher.getInstance().reportEventFlag("notification_clean", "notification_message_box_click", false);
        }
        // Passing false means an empty list at startup leads to the empty page, which starts the
        // result screen and finishes this one.
        switchView(false);
    }


    private void initHeader() {
        mTvNotificationTotalNum = (TextView) findViewById(R.id.tv_notification_totalNum);

        mLayoutHeader = findViewById(R.id.layout_notification_header);
    }

    /**
     * 初始化通知列表
     */
    private void initRecyclerView() {
        mNotificationCleaner = findViewById(R.id.notification_cleaner);
        mRecyclerView = findViewById(R.id.rv_notification);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Add and remove animations use 150 ms. Change duration 0 makes notifyItemChanged rebind
        // without a crossfade.
        mRecyclerView.getItemAnimator().setAddDuration(ANIMATION_DURATION);
        mRecyclerView.getItemAnimator().setRemoveDuration(ANIMATION_DURATION);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        // Both guards let showNotificationList call this again without replacing the adapter. The
        // adapter wraps the list returned by presenter.getNotifications().
        if (null == mAdapter) {
            mAdapter = new NotificationCleanerAdapter(this, presenter.getNotifications(), this);
        }
        if (null == mRecyclerView.getAdapter()) {
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onItemClick. If the opened notification was the last one,
        // onNotificationRemove leaves the page as it is, and on return the empty list goes to the
        // clean result page. The flag is reset so this happens once.
        if (presenter.getCount() == 0 && mCleanLastItem) {
            mAdapter.notifyDataSetChanged();
            switchView(true);
            mCleanLastItem = false;
        }
    }

    @Override
    public void onPause() {
        Logger.log("onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.log("onStop");
        super.onStop();
        // 当前用户主动离开该界面
        if (null != mNotificationCleaner && mNotificationCleaner.isRunning()) {
            mNotificationCleaner.restartAnimation();
        }
        cancelShakeAnimators();
    }

    @Override
    public NotificationListPresenter createPresenter() {
        return new NotificationListPresenter();
    }


    @Override
    public void onPreInit() {
        super.onPreInit();
        // The interstitial and native ad components are added only on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            addLifecycleComponent(new CleanLifecycleComponent(this, AdSceneKeys.insertNotificationClean));
            addLifecycleComponent(new NativeAdLifecycleComponent(this, AdSceneKeys.nativeNotificationClean));
        }
    }

    @Override
    public void onScreenInit(View view, @Nullable Bundle savedInstanceState, @Nullable Bundle mExtraBundle) {
        initView();
    }

    public void go2Setting() {
        startActivity(new Intent(this, NotificationSettingActivity.class));
    }

    /**
     * Click handler for clean-all. It takes the count before anything is cleared, so
     * showCleanResultView can report it after the list has emptied.
     */
    public void cleanAllNotification(View view) {
        mNotificationSize = presenter.getCount();
        ReportDispatcher.getInstance().reportEventWithExtra("notification_clean", "clean_all_click", mFrom);
        startFanCleanerAnimator();
    }

    /**
     * 开始扇子清理动画
     */
    private void startFanCleanerAnimator() {
        // The listener is driven by CleanerAnimView for a run of FAN_CLEAN_ANIMATION_DURATION ms.
        mNotificationCleaner.startAnimation(new AnimListener() {
            @Override
            public void onStarted() {
                totalCount = presenter.getCount();
                Logger.debug("NotificationCleanerActivity", "onStarted totalCount " + totalCount + " getMaxUpdateNum " + getMaxUpdateNum());
                // Posted at 2000 - 500 = 1500 ms; NotificationHandler then cancels the shake
                // animators.
                mHandler.sendEmptyMessageDelayed(MSG_SEND_DISMISS_ALL_NOTIFICATION,
                        FAN_CLEAN_ANIMATION_DURATION - 500);
            }

            @Override
            public void onStopping() {
                Logger.debug("NotificationCleanerActivity", "onStopFanResume");
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onCleared() {
                Logger.debug("NotificationCleanerActivity", "onForceStop");
            }

            @Override
            public void onStopped() {
                Logger.debug("NotificationCleanerActivity", "onStopped");
                // Clearing is requested only if the activity is still alive. No page is switched
                // here; that is left to the view callbacks.
                if (!isFinishing() && !isActivityDestroyed()) {
                    performCleanAllNotification();
                }
            }

            @Override
            public void onProgress(long animationDuration, long elapseDuration) {
                Logger.debug("NotificationCleanerActivity", "onRunningListen");
            }

            // Integer division: 2000 / getShakeDelay(1) = 2000 / 150 = 13.
            public final int getMaxUpdateNum() {
                return (int) (FAN_CLEAN_ANIMATION_DURATION / getShakeDelay(1));
            }

            // Linear in the step count; for example, step 3 gives 3 * 150 = 450 ms.
            public final long getShakeDelay(int updateNum) {
                return (long) (updateNum * ANIMATION_DURATION);
            }
        }, FAN_CLEAN_ANIMATION_DURATION);
    }

    /**
     * 执行清除所有通知
     */
    private void performCleanAllNotification() {
        NotificationContentProvider.requestClearNotifications();
        // The timestamp is stored right after the clear request is issued, not after it completes.
        SettingsStore.setLastShowNotificationCleanTime(System.currentTimeMillis());
    }

    public void showNotificationList() {
        Logger.debug("NotificationCleanerActivity", "showNotificationList");
        cancelShakeAnimators();
        // Resets the result-page flag, so list callbacks are handled again.
        isShowingResultPage = false;
        // Builds the recycler view and adapter lazily in case this runs before initRecyclerView.
        // If an adapter is already attached, it is only refreshed.
        if (null == mRecyclerView) {
            initRecyclerView();
        }
        if (null == mAdapter) {
            mAdapter = new NotificationCleanerAdapter(this, presenter.getNotifications(), this);
        }
        if (null == mRecyclerView.getAdapter()) {
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        mLayoutHeader.setVisibility(View.VISIBLE);
        mLayoutBottom.setVisibility(View.VISIBLE);
        // With a count of 0, showNotificationCount leaves the previous text in place.
        showNotificationCount(presenter.getCount());
    }

    private void showEmptyContentView() {
        Logger.debug("NotificationCleanerActivity", "showEmptyContentView");
        ClearResultHeaderModel headerModel = new ClearResultHeaderModel();

        // Nothing was cleaned on this path, so the header reports 0.
        headerModel.sizeBytes = 0L;
        headerModel.titleResId = R.string.main_menu_notification_clean;
        headerModel.sceneType = 1002;
        headerModel.summary = getString(R.string.notification_clean_result_tip);
        CleanResultActivity.start(NotificationCleanerActivity.this, headerModel, mFrom);

        // Finishes 500 ms after starting the result screen. Posting through mRecyclerView requires
        // it to have been initialised.
        mRecyclerView.postDelayed(this::finish, 500);
    }

    public void showCleanResultView() {
        Logger.debug("NotificationCleanerActivity", "showCleanResultView");
        final ClearResultHeaderModel headerModel = new ClearResultHeaderModel();
        // sizeBytes receives the notification count captured in cleanAllNotification. If clean-all
        // was never pressed, for example when the last item was opened, it is 0.
        headerModel.sizeBytes = mNotificationSize;
        headerModel.titleResId = R.string.main_menu_notification_clean;
        headerModel.sceneType = 1002;
        headerModel.summary = getString(R.string.notification_clean_result_tip);
        CleanResultActivity.start(NotificationCleanerActivity.this, headerModel, mFrom);
        mRecyclerView.postDelayed(NotificationCleanerActivity.this::finish, 500);
    }

    public void showNotificationCount(int count) {
        // Only positive counts update the label; for example, 3 formats
        // R.string.notification_total_num with 3 and makes the view visible if it was GONE.
        if (count > 0) {
            mTvNotificationTotalNum.setText(String.format(getString(R.string.notification_total_num), count));
            if (mTvNotificationTotalNum.getVisibility() == View.GONE) {
                mTvNotificationTotalNum.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onNotificationListUpdate() {
        Logger.debug(TAG, "onNotificationListUpdate");
        // Each list callback returns early once a result page is showing, so late broadcasts do
        // not rebuild the list.
        if (isShowingResultPage) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        showNotificationCount(presenter.getCount());
        // isShowingResultPage is false here, so an empty list leads to the empty page, not the
        // clean result page.
        switchView(isShowingResultPage);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNotificationAdd(int position) {
        Logger.debug(TAG, "onNotificationAdd position " + position);
        if (isShowingResultPage) {
            return;
        }
        // The row is inserted and scrolled to so it becomes visible; the count label and view are
        // then updated.
        mAdapter.notifyItemInserted(position);
        mRecyclerView.scrollToPosition(position);
        showNotificationCount(presenter.getCount());
        switchView(isShowingResultPage);
    }

    @Override
    public void onNotificationClear() {
        Logger.debug(TAG, "onNotificationClear");
        if (isShowingResultPage) {
            return;
        }
        // switchView(true) runs before the flag is set, because showNotificationList resets
        // isShowingResultPage to false. Setting it afterwards leaves it true.
        mAdapter.notifyDataSetChanged();
        switchView(true);
        isShowingResultPage = true;
    }

    @Override
    public void onNotificationUpdate(int position) {
        Logger.debug(TAG, "onNotificationUpdate");
        if (isShowingResultPage) {
            return;
        }
        // A change duration of 0 makes this an immediate rebind of one row.
        mAdapter.notifyItemChanged(position);
        mRecyclerView.scrollToPosition(position);
        showNotificationCount(presenter.getCount());
        switchView(isShowingResultPage);
    }

    @Override
    public void onNotificationRemove(int position) {
        Logger.debug(TAG, "onNotificationRemove");
        if (isShowingResultPage) {
            return;
        }
        // The row always goes. When the last item is removed, the view switch is left to
        // onResume.
        mAdapter.notifyDataSetChanged();
        // With items left, switchView always reaches showNotificationList whatever flag is passed.
        if (presenter.getCount() > 0) {
            showNotificationCount(presenter.getCount());
            switchView(true);
        }
    }

    @Override
    public void onItemClick(NotificationWrapper obj, int position) {
        Logger.debug(TAG, "onItemClick position " + position + "obj " + obj);
        ReportDispatcher.getInstance().reportEventFlag("notification_clean", "message_view_notification_click", false);
        PendingIntent contentIntent = null;
        String packageName = "";
        // 记录当前是否是最后一条消息
        mCleanLastItem = presenter.getCount() == 1;
        if (null != obj) {
            contentIntent = obj.contentIntent;
            packageName = obj.packageName;
        }
        final PendingIntent finalContentIntent = contentIntent;
        final String finalPackageName = packageName;
        // The PendingIntent is sent on a ThreadUtil worker rather than the calling thread. A null
        // content intent means the click only removes the entry.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (finalContentIntent == null || !(finalContentIntent instanceof PendingIntent)) {
                    return;
                }
                startAppWithPendingIntent(finalContentIntent, finalPackageName);
            }
        });
        // 已查看的通知栏移除
        NotificationContentProvider.requestRemoveNotification(position);
    }

    /**
     * Falls back in three steps: send the PendingIntent; if it was cancelled, start the Intent
     * returned by the non-public getIntent; if that fails or is missing, start the package's
     * launch intent.
     */
    private void startAppWithPendingIntent(PendingIntent pendingIntent, String packageName) {
        if (null == pendingIntent) {
            return;
        }

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            Intent fallbackIntent = null;
            // The reflective call may return null or a non-Intent, in which case this step is
            // skipped.
            Object result = ReflectionUtil.invokeMethod(pendingIntent, "getIntent", null, null);
            if (result instanceof Intent) {
                fallbackIntent = (Intent) result;
            }
            // 启动失败的备选方案
            boolean isStart = false;
            if (null != fallbackIntent) {
                // isStart is false before this, so |= behaves as a plain assignment.
                isStart |= startOutActivity(fallbackIntent);
            }
            if (!isStart) {
                Intent launchIntent = PackageHelper.getLaunchIntent(AppContext.getContext(), packageName);
                if (null != launchIntent) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startOutActivity(launchIntent);
                }
            }
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK and reports any exception from startActivity as false instead of
     * throwing.
     */
    private boolean startOutActivity(Intent intent) {
        if (null != intent) {
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * If the count is above 0, the list shows whatever the flag says. If the count is 0 and the
     * flag is true, the clean result page shows. If the count is 0 and the flag is false, the
     * empty page shows.
     */
    private void switchView(boolean isCleanResultView) {
        Logger.debug(TAG, "switchView cleaned " + isCleanResultView);
        if (presenter.getCount() == 0) {
            if (isCleanResultView) {
                this.showCleanResultView();
            } else {
                this.showEmptyContentView();
            }
        } else {
            this.showNotificationList();
        }
    }

    /**
     * 开启晃动动画
     */
    public void startShakeAnimators() {
        // Earlier sets are cancelled first, so mAnimatorSetList holds only the sets started by
        // this call.
        cancelShakeAnimators();

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int mFirstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        int mLastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();


        Logger.debug(TAG, "startShakeAnimators firstVisiblePosition " + mFirstVisiblePosition + " lastVisiblePosition " + mLastVisiblePosition);
        // Only rows between the first and last visible positions are animated, and positions with
        // no attached view are skipped.
        for (int i = mFirstVisiblePosition; i <= mLastVisiblePosition; i++) {
            View rv = linearLayoutManager.findViewByPosition(i);
            if (null != rv) {
                Logger.debug(TAG, "i " + i + "childView " + rv);
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorH1 = ObjectAnimator.ofFloat(rv, "translationX", getRandomXValues());
                // A repeat count of -1 is ValueAnimator.INFINITE, so the shake runs until
                // cancelShakeAnimators.
                animatorH1.setRepeatCount(-1);
                ObjectAnimator animatorH2 = ObjectAnimator.ofFloat(rv, "translationY", getRandomYValues());
                animatorH2.setRepeatCount(-1);
                animatorSet.playTogether(animatorH1, animatorH2);
                // Each pass through the six keyframes of both animators takes 500 ms.
                animatorSet.setDuration(500L);
                animatorSet.setStartDelay(new Random(5).nextInt() * ANIMATION_DURATION / 3);
                mAnimatorSetList.add(animatorSet);
                animatorSet.start();
            }
        }

    }

    /**
     * 停止晃动动画
     */
    public void cancelShakeAnimators() {
        // A null or empty list returns at once. Otherwise each set is cancelled and the list
        // emptied.
        if (mAnimatorSetList == null || mAnimatorSetList.size() == 0) {
            return;
        }
        for (AnimatorSet animatorSet : mAnimatorSetList) {
            animatorSet.cancel();
        }
        mAnimatorSetList.clear();
    }


    /**
     * Returns the same keyframes on every call: the view moves 0, 8, -8, 4, -3, 4 pixels along X.
     */
    private float[] getRandomXValues() {
        float[] f = new float[6];
        f[0] = 0f;
        f[1] = 8f;
        f[2] = -8f;
        f[3] = 4f;
        f[4] = -3f;
        f[5] = 4f;
        return f;
    }

    /**
     * The Y keyframes are 0, 8, 4, -6, 5, -4 pixels, played together with the X ones.
     */
    private float[] getRandomYValues() {
        float[] f = new float[6];
        f[0] = 0f;
        f[1] = 8f;
        f[2] = 4f;
        f[3] = -6f;
        f[4] = 5f;
        f[5] = -4f;
        return f;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        if (intent == null) {
            return;
        }
        // Only an intent with FLAG_REFRESH re-evaluates the page. Passing false means an empty
        // list leads to the empty page.
        if (intent.getBooleanExtra(FLAG_REFRESH, false)) {
            ReportDispatcher.getInstance().reportEventFlag("notification_clean", "notification_message_box_click", false);
            switchView(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes through the base class's finishActivity, and action_setting opens the
        // settings screen. super is still called for every item.
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finishActivity();
                break;
            case R.id.action_setting:
                go2Setting();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy");
        // 取消广播监听
        if (null != mReceiver) {
            // The field is nulled after unregistering so a second pass does not unregister again.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (null != mNotificationCleaner) {
            // A running animation is restarted, then stopped, and the view reference is dropped.
            if (mNotificationCleaner.isRunning()) {
                mNotificationCleaner.restartAnimation();
            }
            mNotificationCleaner.stopAnimation();
            mNotificationCleaner = null;
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
