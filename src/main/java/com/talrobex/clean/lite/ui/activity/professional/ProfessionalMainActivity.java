/*
 * Runs a junk-cleaning screen for a messenger app. Once the permission check passes, startScan
 * starts a presenter scan and a scan animation. showData stores the found categories in
 * mCategoryList and holds the animation for at least SCAN_ANIM_RUNNING_TIME. When the animation
 * ends, its listener shows either the category list or the result screen. Rows either toggle
 * selection through the presenter or open a detail screen whose returned size goes back into the
 * presenter. The clean button plays a fan animation, then showCleanResult has the presenter clean,
 * opens CleanResultActivity and finishes this screen.
 */
package com.talrobex.clean.lite.ui.activity.professional;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.ui.activity.BaseReportOpenActivity;
import com.talrobex.clean.lite.ui.activity.CleanResultActivity;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.dialog.RequestPermissionDialog;
import com.talrobex.clean.lite.ui.widget.CleanContentEmptyView;
import com.talrobex.clean.lite.ui.widget.ProfessionalScanAnim;
import com.talrobex.clean.lite.ui.widget.ProfessionalTopView;
import com.talrobex.clean.lite.ui.widget.notification.CleanerAnimView;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalApp;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.common.log.Logger;
import app.professional.clear.MessengerAppManager;
import app.ads.manager.AdSceneKeys;
import app.cleaner.module.core.mvp.presenter.professional.ProfessionalPresenter;
import app.cleaner.module.core.mvp.view.ProfessionalView;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;
import ui.clean.adapter.ProfessionalCategoryAdapter;
import app.statistics.ReportDispatcher;
import app.statistics.ReportManager;
import app.util.PackageHelper;
import app.util.SettingsStore;
import app.util.DensityUtils;
import app.util.PermissionHelper;
import app.util.ThreadUtil;
import cleaner.anim.gl.AnimListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ProfessionalView so the presenter can push scan results through showData and refresh
 * requests through refreshData. It also handles clicks on the clean button and the guide overlay.
 */
public class ProfessionalMainActivity extends BaseReportOpenActivity<ProfessionalPresenter> implements ProfessionalView, View.OnClickListener {

    /**
     * 扫描动画最少多久
     */
    public static final int SCAN_ANIM_RUNNING_TIME = 3000;
    public static final int MSG_DISMISS_ALL_NOTIFICATION = 3;
    public static final int MSG_SEND_DISMISS_ALL_NOTIFICATION = 4;
    /**
     * Request code for the category detail screen; onActivityResult only reads a returned size
     * when this code matches.
     */
    public static final int REQUEST_CODE_SHOW_DETAIL = 2000;
    public static final int SDCARD_PERMISSION_REQUEST_CODE = 1001;
    /**
     * Total time in ms given to the fan clean animation; onStarted divides it by the per-item
     * ANIMATION_DURATION to get the item limit.
     */
    public static final int FAN_CLEAN_ANIMATION_DURATION = 2000;
    public static final int ANIMATION_DURATION = 150;
    public static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    public ListView mListView;
    public Button mCleanBtn;
    public LinearLayout mLayoutBtn;
    public ProfessionalScanAnim mScanAnim;
    public RelativeLayout mRelativeGuide;
    public TextView mGuideDesc;
    public ImageView mArrow;
    public LinearLayout mCheckNotify;
    public CleanerAnimView mNotificationCleaner;
    public ProfessionalCategoryAdapter mAdapter;
    public ProfessionalTopView mTopView;
    public List<String> mRequiredPermissions;
    public RequestPermissionDialog mPermissionDialog;
    public CleanContentEmptyView mDefaultView;  // 没有扫描结果空页面
    public boolean mItemClicked;  // 防止用户快速点两次


    /**
     * Returns a MainActivity intent instead of one for this screen when storage permission is
     * missing. The from and package extras are set only on this screen's intent.
     */
    public static Intent createIntent(Context context, String from, String pkgName) {
        if (!PermissionHelper.hasStoragePermission()) {
            return MainActivity.createIntent(context, "from_main");
        }
        Intent it = new Intent(context, ProfessionalMainActivity.class);
        it.putExtra("intent_key_from", from);
        it.putExtra(KEY_PACKAGE_NAME, pkgName);
        return it;
    }

    /**
     * Unlike createIntent, builds the intent without the storage permission check and starts it at
     * once from the given context.
     */
    public static void start(Context context, String from, String pkgName) {
        Intent it = new Intent(context, ProfessionalMainActivity.class);
        it.putExtra("intent_key_from", from);
        it.putExtra(KEY_PACKAGE_NAME, pkgName);
        context.startActivity(it);
    }

    /**
     * Holds the activity through a weak reference and also posts the delayed finish in
     * showCleanResultView.
     */
    public ActivityHandler mHandler = new ActivityHandler(this);
    /**
     * Filled by showData and read by the scan-end listener and the item click handler. Its indices
     * match the adapter's, so list position p maps to index p - 1 because of the header view.
     */
    public List<ProfessionalCategory> mCategoryList = new ArrayList<>();
    public ProfessionalApp mApp = null;
    /**
     * Set when the scan animation starts; showData subtracts it from the current time to keep the
     * animation up for a minimum time.
     */
    public long mScanAnimStartTime = 0;
    /**
     * Holds the shake animators built by startShakeAnimators so cancelShakeAnimators can stop
     * their infinite repeats.
     */
    public List<AnimatorSet> mAnimatorSetList = new ArrayList<>();

    public boolean mIsShowMenu = false;
    public boolean isFromShort = false;
    public String from;
    // 包名
    public String pkgName;
    public MenuItem menuItem = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_professional_main;
    }

    @Override
    public ProfessionalPresenter createPresenter() {
        // A shortcut launch is recorded here and later makes onBackPressed route to MainActivity.
        isFromShort = getIntent().getBooleanExtra("from_shortcut", false);
        // The package is fixed to WhatsApp regardless of intent extras, and mApp is looked up from
        // it; onScreenInit leaves the screen when mApp is null.
        pkgName = "com.whatsapp";
        mApp = MessengerAppManager.getInstance().findApp(pkgName);
        return new ProfessionalPresenter(mApp);
    }

    public ProfessionalPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // Registers two lifecycle components keyed by this screen's ad scene keys before the
        // screen is built.
        addLifecycleComponent(new CleanLifecycleComponent(ProfessionalMainActivity.this, AdSceneKeys.insertProfessional));
        addLifecycleComponent(new NativeAdLifecycleComponent(ProfessionalMainActivity.this, AdSceneKeys.nativeProfessional));
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle extras) {
        // getNavTitle reads mApp, which createPresenter sets; without a description on mApp the
        // title uses "WhatsApp".
        initToolbar(true, getNavTitle());
        mListView = (ListView) findViewById(R.id.list_view);
        mCleanBtn = (Button) findViewById(R.id.btn_clean);
        mLayoutBtn = (LinearLayout) findViewById(R.id.ll_button);
        mScanAnim = (ProfessionalScanAnim) findViewById(R.id.scan_anim);
        mRelativeGuide = (RelativeLayout) findViewById(R.id.rl_guide);
        mGuideDesc = (TextView) findViewById(R.id.clean_guide);
        mArrow = (ImageView) findViewById(R.id.iv_arrow);
        mCheckNotify = (LinearLayout) findViewById(R.id.ll_check_notify);
        mNotificationCleaner = (CleanerAnimView) findViewById(R.id.layout_notification_cleaner);
        mDefaultView = (CleanContentEmptyView) findViewById(R.id.view_empty);

        mAdapter = new ProfessionalCategoryAdapter(this, this, R.layout.item_professional_category);
        mTopView = new ProfessionalTopView(this);
        // The top view is added as a header before setAdapter, which shifts every adapter row down
        // one list position; ItemClickListener subtracts that one.
        mListView.addHeaderView(mTopView);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(ContextCompat.getDrawable(this, R.drawable.shape_divider));
        mListView.setOnItemClickListener(new ItemClickListener());
        mRelativeGuide.setOnClickListener(this);
        mCleanBtn.setOnClickListener(this);
        if (isFromShort) {
            ReportDispatcher.getInstance().reportEventFlag("whatsapp_clean", "shortcut_click", false);
        }
        // onBackPressed finishes the activity, so checkPermission below is skipped and no scan
        // starts.
        if (TextUtils.isEmpty(pkgName) || !PackageHelper.isAppInstalled(pkgName) || mApp == null) {
            Logger.error("PackageName is empty! OR Apk is uninstalled.");
            onBackPressed();
            return;
        }
        // On a granted result, onPermissionGranted starts the scan.
        checkPermission(false, false);
    }

    @Override
    public void onPermissionGranted() {
        startScan();
    }

    @Override
    public void onPermissionDenied(final boolean cancel, final boolean never, final boolean ignore) {
        // On denial the user is sent to the main screen.
        startActivity(MainActivity.createIntent(this, "from_main"));
    }

    private void startScan() {
        // Returns early when no app was found or a scan is already running. A second grant, for
        // example after onNewIntent, therefore neither starts a parallel scan nor restarts the
        // animation.
        if (mApp == null || presenter.isScanning()) {
            return;
        }
        mScanAnim.setVisibility(View.VISIBLE);
        ReportDispatcher.getInstance().reportEventWithExtra("whatsapp_clean", "start_scan", mFrom);
        presenter.startScan();
        // The scan animation starts after the presenter scan, and mScanListener decides between
        // the list and the result screen when the animation ends.
        mScanAnim.startScan(MessengerAppManager.appDisplayName(pkgName), mScanListener);
        // This timestamp feeds the minimum-duration calculation in showData.
        mScanAnimStartTime = System.currentTimeMillis();
    }


    public String getNavTitle() {
        // The fallback title uses "WhatsApp"; a non-empty mApp.desc replaces it.
        String name = String.format(getString(R.string.professional_title), "WhatsApp");
        if (mApp != null && !TextUtils.isEmpty(mApp.desc)) {
            name = String.format(getString(R.string.professional_title), mApp.desc);
        }
        return name;
    }

    public Animation.AnimationListener mScanListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mListView.setVisibility(View.VISIBLE);
            int adapterCount = mCategoryList.size();
            // The guide appears only once, tracked by a persisted SettingsStore flag, and only
            // when at least one category was found. The flag is written before the guide is shown.
            if (!SettingsStore.isProfessionGuideShown() && adapterCount > 0) {
                SettingsStore.setProfessionGuideShown(true);
                // Places the notification-check hint 205 dp below the top; setCheckNotifyLocation
                // converts the dp to pixels.
                setCheckNotifyLocation(205);
                mRelativeGuide.setVisibility(View.VISIBLE);
                // After 3.5 s the guide text slides into the header; the destroyed check keeps the
                // task from touching views of a closed screen.
                ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityDestroyed()) {
                            btnTranslate();
                        }
                    }
                }, 3500);
            }

            mScanAnim.setVisibility(View.GONE);
            mDefaultView.setVisibility(View.GONE);
            // Empty results skip the list and go straight to the result view, which also finishes
            // this screen.
            if (adapterCount > 0) {
                mAdapter.setCategories(mCategoryList);
                mLayoutBtn.setVisibility(View.VISIBLE);
            } else {
                showCleanResultView();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Position 0 is the header view, and mItemClicked blocks a second tap while the detail
            // screen is opening.
            if (position == 0 || mItemClicked) {
                return;
            }

            // Example: tapping list position 3 reads the adapter key and the category at index 2.
            int index = position - 1;
            String key = mAdapter.getItemKey(index);
            ReportDispatcher.getInstance().reportEventFlag("whatsapp_clean", key, false);

            ProfessionalCategory category = mCategoryList.get(index);
            // Categories with clearType 2 toggle their selection in place and tell the presenter.
            // Any other type opens the detail screen and stays locked until onResume.
            if (category.clearType == 2) {
                mAdapter.setItemSelected(index, !category.isSelected);
                presenter.toggleCategory(category);
            } else {
                mItemClicked = true;
                Intent intent = new Intent(ProfessionalMainActivity.this, ProfessionalDetailActivity.class);
                intent.putExtra("extra_category_id", category.categoryID);
                String selectSize = presenter.getSize(category.categoryID);
                // The presenter's size string is parsed as a long, with null treated as "0"; a
                // non-numeric string would throw NumberFormatException here.
                intent.putExtra("extra_select_size", Long.parseLong(selectSize != null ? selectSize : "0"));
                startActivityForResult(intent, REQUEST_CODE_SHOW_DETAIL);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen's result is handled. refreshData runs even when no data came
        // back, so the button always reflects the presenter's current sizes.
        if (requestCode == REQUEST_CODE_SHOW_DETAIL) {
            if (data != null) {
                int categoryId = data.getIntExtra("extra_category_id", -1);
                long selectSize = data.getLongExtra("extra_select_size", 0);
                // -1 is the default for a missing extra, so a size is stored only for a known
                // category.
                if (categoryId != -1) {
                    presenter.putSize(categoryId, selectSize);
                }
            }
            refreshData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clean:
                // 开始清理
                startFanCleanerAnimator();
                ReportDispatcher.getInstance().reportEventFlag("whatsapp_clean", "clean_btn_click", false);
                break;
            case R.id.rl_guide:
                // Dismisses the guide at once and leaves the same end state btnTranslate reaches
                // after its animation: overlay hidden and tip text set on the header.
                mRelativeGuide.setVisibility(View.GONE);
                mTopView.setmCleanTips(getResources().getString(R.string.professional_top_clean_tips));
                break;
        }
    }

    /**
     * Replaces the hint's layout params with wrap-content params whose only margin is the given
     * top value, converted from dp to pixels.
     */
    private void setCheckNotifyLocation(int Height) {
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtils.dp2px(this, Height), 0, 0);
        mCheckNotify.setLayoutParams(layoutParams);
    }

    /**
     * 通知栏删除动画
     */
    private void startFanCleanerAnimator() {
        // Both onStopped and onCleared lead to showCleanResult; onStopped skips this while the
        // activity is finishing.
        mNotificationCleaner.startAnimation(new AnimListener() {
            @Override
            public void onStopped() {
                if (isFinishing()) {
                    return;
                }
                showCleanResult();
            }

            @Override
            public void onProgress(long animation, long duration) {

            }

            @Override
            public void onStarted() {
                int currentCount = mAdapter.getCount();
                // Example with 150 ms per item: maxCount is 2000 / 150 = 13, so 13 or more items
                // send MSG_DISMISS_ALL_NOTIFICATION at once. With 5 items,
                // MSG_SEND_DISMISS_ALL_NOTIFICATION is scheduled after 2000 - 750 - 150 = 1100 ms,
                // and handling it cancels the shake animators.
                if (currentCount >= maxCount()) {
                    mHandler.sendEmptyMessage(MSG_DISMISS_ALL_NOTIFICATION);
                } else {
                    long delayDismissAll = FAN_CLEAN_ANIMATION_DURATION - delayForCount(currentCount)
                            - ANIMATION_DURATION;
                    mHandler.sendEmptyMessageDelayed(MSG_SEND_DISMISS_ALL_NOTIFICATION, delayDismissAll);
                }
            }

            @Override
            public void onStopping() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onCleared() {
                showCleanResult();
            }

            public final long delayForCount(int count) {
                return ANIMATION_DURATION * count;
            }

            public final int maxCount() {
                // delayForCount(1) is 150, so long division gives 2000 / 150 = 13 before the cast.
                return (int) (FAN_CLEAN_ANIMATION_DURATION / delayForCount(1));
            }
        }, FAN_CLEAN_ANIMATION_DURATION);
    }

    /**
     * Shrinks and centres the guide text and hides the hint and arrow, then slides the text
     * vertically onto the header's tip label.
     */
    public void btnTranslate() {
        mGuideDesc.setTextSize(12);
        mGuideDesc.setText(getResources().getString(R.string.professional_top_clean_tips));
        mGuideDesc.setGravity(Gravity.CENTER);
        mCheckNotify.setVisibility(View.INVISIBLE);
        mArrow.setVisibility(View.INVISIBLE);

        int[] cleanTipTop = new int[2];
        int[] btnTip = new int[2];
        mTopView.getmCleanTips().getLocationOnScreen(cleanTipTop);
        mGuideDesc.getLocationOnScreen(btnTip);

        // The Y delta is the difference of the two screen positions. For example, a tip label at y
        // 300 and guide text at y 900 give -600, moving the text up 600 px. setFillAfter keeps it
        // there until onAnimationEnd hides the overlay.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, cleanTipTop[1] - btnTip[1]);
        translateAnimation.setDuration(1500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopView.setmCleanTips(getResources().getString(R.string.professional_top_clean_tips));
                mRelativeGuide.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mGuideDesc.startAnimation(translateAnimation);
    }

    /**
     * Steps run in order: the clean time is saved for pkgName, the presenter cleans the selection,
     * and the adapter is emptied. The button text is then recomputed before the result screen
     * opens.
     */
    private void showCleanResult() {
        mIsShowMenu = true;
        SettingsStore.setProfessionalPrefixTime(pkgName, System.currentTimeMillis());
        presenter.cleanSelected();
        mAdapter.clear();
        refreshData();
        showCleanResultView();
    }

    @Override
    public void refreshData() {
        // Button state comes from the presenter's selected total, then the adapter redraws its
        // rows.
        updateButtonText();
        mAdapter.notifyDataSetChanged();
    }

    private float[] getRandomXValues() {
        return new float[]{0, 8, -8, 4, -3, 4};
    }

    private float[] getRandomYValues() {
        return new float[]{0, 8, 4, -6, 5, -4};
    }

    @Override
    public void showData(long totalSize, List<ProfessionalCategory> categories) {
        // 扫描结束
        String[] data = FormatUtils.getFormatSizeSource(totalSize);
        // getFormatSizeSource splits the size into a number string at index 0 and a unit string at
        // index 1 for the header.
        mTopView.setNumber(data[0]);
        mTopView.setUnit(data[1]);
        // Copies the categories into the shared list that the scan-end listener reads.
        mCategoryList.clear();
        mCategoryList.addAll(categories);
        long timeStep = System.currentTimeMillis() - mScanAnimStartTime;
        // Keeps the scan animation up for at least 3000 ms. A scan that finishes 1200 ms after the
        // start waits 1800 ms more, while one taking 3500 ms stops with no delay.
        long timeDelay = (timeStep > SCAN_ANIM_RUNNING_TIME) ? 0 : SCAN_ANIM_RUNNING_TIME - timeStep;
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task may run after the screen has closed, so it checks before
                // stopping the animation.
                if (isActivityDestroyed()) {
                    return;
                }
                mScanAnim.stopAnimation();
            }
        }, timeDelay);
    }

    @Override
    public void showCleanStart() {

    }

    @Override
    public void showCleanFinish() {

    }

    public void cancelShakeAnimators() {
        // Cancels every set started by startShakeAnimators; the list itself stays until the next
        // start clears it.
        for (AnimatorSet animatorSet : mAnimatorSetList) {
            animatorSet.cancel();
        }
    }

    public static class ActivityHandler extends Handler {
        /**
         * The weak reference lets a queued or delayed message outlive the activity without holding
         * it; handleMessage returns when the activity is gone.
         */
        public WeakReference<ProfessionalMainActivity> activityRef;

        public ActivityHandler(ProfessionalMainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProfessionalMainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SEND_DISMISS_ALL_NOTIFICATION:
                    // Stops the shaking and drops any other queued copies of this message.
                    activity.cancelShakeAnimators();
                    removeMessages(MSG_SEND_DISMISS_ALL_NOTIFICATION);
                    break;
                case MSG_DISMISS_ALL_NOTIFICATION:
                    removeMessages(MSG_DISMISS_ALL_NOTIFICATION);
                    break;
            }
        }
    }

    public void startShakeAnimators() {
        // Child views are the rows currently on screen, not adapter items. The loop starts at
        // child 1, so the first visible child does not shake.
        final int childCount = mListView.getChildCount();
        mAnimatorSetList.clear();
        for (int i = 1; i < childCount; i++) {
            View child = mListView.getChildAt(i);
            if (child != null) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(child,
                        "translationX", getRandomXValues());
                animatorX.setRepeatCount(ObjectAnimator.INFINITE);

                ObjectAnimator animatorY = ObjectAnimator.ofFloat(child,
                        "translationY", getRandomYValues());
                animatorY.setRepeatCount(ObjectAnimator.INFINITE);

                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.setDuration(500);
                // Staggers each start by 50 ms per child in integer arithmetic; for example, child
                // 4 starts after 4 * 150 / 3 = 200 ms.
                animatorSet.setStartDelay(i * ANIMATION_DURATION / 3);
                animatorSet.start();
                mAnimatorSetList.add(animatorSet);
            }
        }
    }

    private void updateButtonText() {
        // The button starts disabled with the default label. Only a positive selected total
        // enables it and shows the formatted size, so a zero total keeps it disabled.
        mCleanBtn.setEnabled(false);
        mCleanBtn.setText(getString(R.string.scan_deep_clean));

        long selectSize = presenter.getTotalSize();
        if (selectSize > 0) {
            mCleanBtn.setEnabled(true);
            mCleanBtn.setText(String.format(getString(R.string.clean_size_format), FormatUtils.formatTrashSize(selectSize)));
        }
    }

    public void showCleanResultView() {
        // 清理完成后跳转至结果页面
        mScanAnim.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mNotificationCleaner.setVisibility(View.GONE);
        mLayoutBtn.setVisibility(View.GONE);
        if (menuItem != null) {
            menuItem.setVisible(true);
        }
        ClearResultHeaderModel data = new ClearResultHeaderModel();
        data.sceneType = 1003;
        data.sizeBytes = presenter.getTotalSize();
        data.titleResId = R.string.clear_result_title_clear;
        // The summary shows the formatted size only for a positive total and otherwise uses the
        // default text.
        if (presenter.getTotalSize() > 0) {
            data.summary = getString(R.string.clear_result_summary_rubbish_new, FormatUtils.formatTrashSize(presenter.getTotalSize()));
        } else {
            data.summary = getString(R.string.clear_result_summary_default);
        }
        CleanResultActivity.start(this, data, mFrom);

        // The finish is posted 500 ms after the result screen is launched.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the shortcut flag. A shortcut without a package falls back to WhatsApp, and
        // that fallback is written back into the intent too.
        isFromShort = intent.getBooleanExtra("from_shortcut", false);
        String pkgName = intent.getStringExtra(KEY_PACKAGE_NAME);
        if (isFromShort && TextUtils.isEmpty(pkgName)) {
            intent.putExtra(KEY_PACKAGE_NAME, "com.whatsapp");
            pkgName = "com.whatsapp";
        }
        // If the app is not installed, the screen leaves through onBackPressed. Otherwise the
        // permission check runs again, and startScan's guard prevents a duplicate scan.
        if (!PackageHelper.isAppInstalled(pkgName)) {
            onBackPressed();
        } else {
            checkPermission(false, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Shortcut and notification launches open MainActivity first, so going back lands on the
        // main screen; every path then finishes this activity.
        if (isFromShort || TextUtils.equals(mFrom, "from_shortcut")) {
            enterMainActivity("from_shortcut");
        } else if (isFromNotification()) {
            enterMainActivity("professional_clean");
        }
        finish();
    }

    public void enterMainActivity(String from) {
        Intent intent = MainActivity.createIntent(this, from);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button calls finishActivity, and the event still reaches the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getOpenSource() {
        // Supplies the WhatsApp clean event name as this screen's open source for the base
        // reporting class.
        return ReportManager.whatsappCleanEvent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume so rows are tappable again after returning from the detail
        // screen.
        mItemClicked = false;
    }
}
