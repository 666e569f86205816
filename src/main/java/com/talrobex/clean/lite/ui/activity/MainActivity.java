/*
 * Runs the app's home screen. It shows memory and storage figures and a pager of feature entries
 * from the presenter, and it holds first use behind an agreement panel and a storage permission
 * request. After that it may show an update dialog, a recommendation card or a first-run guide,
 * and only then start a trash clean automatically. A granted permission leads into
 * onPermissionGranted, which tries checkUpdate, then the card, then tryStartAutoScan, and stops at
 * the first step that shows something. Starting a clean plays one shared 400 ms exit animation
 * whose end opens the trash clean screen, and onScreenVisible puts the animated views back in
 * place when the user returns.
 */
package com.talrobex.clean.lite.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.talrobex.clean.lite.ui.activity.notification.cleaner.NotificationCleanerActivity;
import com.talrobex.clean.lite.ui.activity.professional.ProfessionalMainActivity;
import com.talrobex.clean.lite.ui.widget.TrashBottomCleanGroup;
import com.talrobex.clean.lite.ui.widget.TrashCenterRippleView;
import com.talrobex.clean.lite.ui.widget.TrashMobileParamsView;
import com.tradplus.ads.core.R;

import app.ads.manager.AdManager;
import app.ads.manager.AdSceneKeys;
import app.monitor.ActivityTracker;
import app.monitor.AppEnvironment;
import app.main.function.FunctionClickListener;
import app.main.function.FunctionItem;
import app.clean.scan.lock.AppLockLauncher;
import app.recommend.RecommendDisplay;
import app.recommend.manager2.RecommendManager;
import app.update.UpdateHelper;
import app.update.UpdateInfo;
import app.clean.presenter.MemoryStoragePresenter;
import app.clean.view.MemoryResultView;
import app.ui.dialog.UpdateDialog;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;
import app.clean.lite.core.ui.component.CleanLifecycleComponent;
import app.util.AppContext;
import app.util.SettingsStore;
import app.util.ToastUtil;
import app.statistics.ReportDispatcher;
import app.statistics.ReportManager;
import app.common.log.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the view for MemoryStoragePresenter. It receives result callbacks through
 * MemoryResultView and taps on feature entries through FunctionClickListener.
 */
public class MainActivity extends BaseReportOpenActivity<MemoryStoragePresenter> implements MemoryResultView, FunctionClickListener {

    /**
     * Intent extra read in onScreenInit. If the extra is absent, auto clean counts as allowed
     * (default true); createIntent(context, from) writes false explicitly.
     */
    public static final String KEY_AUTO_CLEAN = "KEY_AUTO_CLEAN";
    /**
     * Three seconds in milliseconds: 3 * 1000 = 3000.
     */
    public static final long MIN_CLEAR_ANIM_TIME = 3 * 1000;

    public TrashMobileParamsView mMobileParamsView;
    public TrashCenterRippleView mCenterRippleView;
    public TrashBottomCleanGroup mBottomCleanGroup;


    public View mPermissionView;
    public View mAgreementView;
    public TextView mTvPrivacyAgreement;
    public ImageView mImgCheck;
    public Button mBtnStart;
    /**
     * Pixel distance taken from a dimension resource. The top two views slide up by this amount
     * and the bottom group slides down by it.
     */
    public int mTransitionOffset;
    /**
     * Built once here and wired in initTransitionAnimator, then replayed on every startTrashClean
     * call.
     */
    public AnimatorSet mTransitionAnimSet = new AnimatorSet();
    /**
     * Both the popup and the blink task exist only after showGuideView has run. The back button
     * and the pull-down button each stop the blinking and dismiss the popup.
     */
    public PopupWindow mPwGuide;
    public GuideBlinkTask mGuideUITask;
    public boolean mAutoClean;
    /**
     * Time of the last back press that showed the toast. A second press less than 2000 ms later
     * counts as an exit request.
     */
    public long mLastClickBackTime = 0;

    public RecommendDisplay mMainActivityRecommendShower;
    // 是否需要申请权限界面
    public boolean mRequestPermission = true;
    // 弹窗退出推荐卡片是否已经显示过
    public boolean mDialogExitRecommendHaveShow = false;

    /**
     * One-shot flag set by markResumeStartScan and cleared in onScreenVisible once the auto scan
     * has been tried.
     */
    public boolean mResumeStartScan = false;

    /**
     * Lets showResumeAd skip its first call only.
     */
    public boolean mFirstEnter = true;

    public UpdateDialog mUpdateDialog;

    /**
     * Checkbox state on the agreement panel. It starts true and flips on each tap of the check
     * image, which also enables or disables the start button.
     */
    public boolean isChecked = true;
    /**
     * Set only when onPermissionGranted gets past the update check. showResumeAd shows nothing
     * until this is true.
     */
    public boolean isAgreementPassReqPermission;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState,
            @Nullable Bundle persistentState) {
        // An empty source is reported as "from_launcher", so the show event always carries a
        // source label.
        if (TextUtils.isEmpty(mFrom)) {
            ReportDispatcher.getInstance().reportEventWithExtra("home",
                    "show", "from_launcher");
        } else {
            ReportDispatcher.getInstance().reportEventWithExtra("home",
                    "show", mFrom);
        }
        // Defaults to true when the extra is missing.
        mAutoClean = (getIntent().getBooleanExtra(KEY_AUTO_CLEAN, true));

        // Card recommendations on this screen use a display built on the recommend stub.
        // onPermissionGranted and onBackPressed pass it to RecommendManager.
        mMainActivityRecommendShower = new RecommendDisplay(findViewById(R.id.main_activity_recommend_stub), this);

        initToolbar(false, getString(R.string.app_name));
        initMobileParamsView();
        initStartScanLayout();
        initBottomCleanGroup();
        // Must run after the three view initialisers, because the animators it builds target
        // mMobileParamsView, mCenterRippleView and mBottomCleanGroup.
        initTransitionAnimator();

        // Inflates the permission panel up front, so showPermissionView and the grant button can
        // rely on mPermissionView being non-null.
        initPermissionView();
        // Until the agreement is accepted, the permission check is put off. onStartClick later
        // calls checkPermission(true, true).
        if (!AppEnvironment.isAgreementPassed()) {
            showAppAgreement();
        } else {
            checkPermission(false, false);
        }
    }

    @Override
    public MemoryStoragePresenter createPresenter() {
        return new MemoryStoragePresenter();
    }

    @Override
    public void onScreenVisible() {
        // Resets the alpha and translation that the exit animation left behind. Without this, the
        // screen would come back faded and shifted after a clean.
        setChildrenViewLocation();

        // 更新模块列表和剩余内存和可用存储空间、
        updateData();

        // Runs at most once per markResumeStartScan call.
        if (mResumeStartScan) {
            tryStartAutoScan();
            mResumeStartScan = false;
        }
    }

    /**
     * Three presenter loads whose results come back through the MemoryResultView callbacks further
     * down. They run on every onScreenVisible, so the figures refresh each time the screen shows.
     */
    private void updateData() {
        presenter.loadMemoryInfo();
        presenter.loadStorageInfo();
        presenter.loadFunctionList();
    }

    @Override
    public String getOpenSource() {
        return ReportManager.mainEvent;
    }

    @Override
    public void onPermissionGranted() {
        // Clearing this switches the back button from exiting at once to the double-press rule.
        mRequestPermission = false;
        if (mPermissionView != null) {
            mPermissionView.setVisibility(View.GONE);
        }
        if (mAgreementView != null) {
            mAgreementView.setVisibility(View.GONE);
        }

        // When this returns true, the card and isAgreementPassReqPermission are skipped on this
        // pass. The update dialog's dismiss listener calls tryStartAutoScan directly.
        if (checkUpdate()) {
            // 任何弹框都需要在更新弹框之后, 等待更新弹框消失后再继续展示
            return;
        }

        isAgreementPassReqPermission = true;

        // A shown card takes the place of the auto scan on this pass.
        if (RecommendManager.getInstance().showCardRecommend(mMainActivityRecommendShower)) {
            return;
        }

        tryStartAutoScan();
    }

    @Override
    public void onPermissionDenied(boolean showDialog, boolean showInfo, boolean isAboveAndroidR) {
        // While this is true, a single back press exits the app.
        mRequestPermission = true;
        // If showDialog is false: on Android R and later, all-files access that is already held
        // counts as granted, otherwise the permission panel path runs. Below R, showInfo picks
        // between showing the panel and asking the system again with request code 1001.
        if (!showDialog) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    onPermissionGranted();
                } else {
                    showPermissionView(isAboveAndroidR);
                }
            } else {
                if (!showInfo) {
                    showPermissionView(isAboveAndroidR);
                } else {
                    // Sized to the permission list so that toArray fills this array instead of
                    // allocating a new one.
                    String[] permissionsApply = new String[mPermissions.size()];
                    ActivityCompat.requestPermissions(this,
                            mPermissions.toArray(permissionsApply), 1001);
                }
            }
        } else {
            showRequestPermissionResultDialog();
        }
    }

    /**
     * With isAboveAndroidR, this goes straight to the storage manager request. Otherwise it hides
     * the agreement panel and shows the permission panel.
     */
    private void showPermissionView(boolean isAboveAndroidR) {
        if (isAboveAndroidR) {
            reqStorageManagerPermission();
        } else {
            if (mAgreementView != null) {
                mAgreementView.setVisibility(View.GONE);
            }
            mPermissionView.setVisibility(View.VISIBLE);
        }
    }

    private void initPermissionView() {
        // Inflates only when the panel is still missing, because a ViewStub can be inflated only
        // once.
        if (mPermissionView == null) {
            ViewStub vsPermission = findViewById(R.id.vs_permission);
            mPermissionView = vsPermission.inflate();
        }

        // Captured by the pre-R click listener below and reused on every tap.
        String[] permissionsApply = new String[mPermissions.size()];

        Button mBtnGrantPermission = mPermissionView.findViewById(R.id.btn_grant_permission);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and later, the tap requests storage manager access and hides the panel 1000 ms
            // later.
            mBtnGrantPermission.setOnClickListener(view -> {
                reqStorageManagerPermission();
                mPermissionView.postDelayed(() -> mPermissionView.setVisibility(View.GONE), 1000);
            });
        } else {
            mBtnGrantPermission.setOnClickListener(view -> ActivityCompat.requestPermissions(this,
                    mPermissions.toArray(permissionsApply), 1001));
        }
    }

    @Override
    public void onBackPressed() {
        // While the guide is open, back only closes it. It also cancels the blink task and returns
        // the pager to page 0.
        if (mPwGuide != null && mPwGuide.isShowing()) {
            mBottomCleanGroup.removeCallbacks(mGuideUITask);
            mBottomCleanGroup.setCurrentItem(0);
            mPwGuide.dismiss();
            return;
        }
        // Permission not granted yet, so back exits immediately without the double-press rule.
        if (mRequestPermission) {
            executeExitApp();
            return;
        }

        // While a card is showing, the back press is ignored here entirely.
        if (mMainActivityRecommendShower != null && mMainActivityRecommendShower.isCardShowing()) {
            // 推荐卡片正在展示时不处理返回键
            return;
        }


        // Example: a press at t=10000 shows the toast and records 10000; a press at t=11500 is
        // 1500 ms later, under 2000, so the exit recommendation is tried. If that recommendation
        // shows, the next quick press exits; a slower press starts the toast cycle again.
        if (System.currentTimeMillis() - mLastClickBackTime < 2000) {
            if (mDialogExitRecommendHaveShow) {
                executeExitApp();
                return;
            }
            if (RecommendManager.getInstance().tryShowExitRecommend(mMainActivityRecommendShower)) {
                mDialogExitRecommendHaveShow = true;
            } else {
                executeExitApp();
            }
            return;
        }

        ToastUtil.showToast(getString(R.string.click_again_tip));
        mLastClickBackTime = System.currentTimeMillis();
    }

    public void executeExitApp() {
        // Finishes every activity that ActivityTracker holds, not just this one.
        ActivityTracker.finishAll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // Attaches the trash-clear interstitial and native ad scene components before screen init.
        addLifecycleComponent(new CleanLifecycleComponent(this,
                AdSceneKeys.insertTrashClear));
        addLifecycleComponent(new NativeAdLifecycleComponent(this,
                AdSceneKeys.nativeTrashClear));
    }

    private void initMobileParamsView() {
        mMobileParamsView = findViewById(R.id.mobile_params_view);
    }


    private void initStartScanLayout() {
        mCenterRippleView = findViewById(R.id.center_ripple_view);
        // A tap on the center ripple reports the event and starts the same clean flow as the CLEAN
        // feature entry.
        mCenterRippleView.startRipple();
        mCenterRippleView.setICenterRippleView(() -> {
            ReportDispatcher.getInstance().reportEvent("home", "room");
            startTrashClean();
        });
    }

    private void initBottomCleanGroup() {
        mBottomCleanGroup = findViewById(R.id.bottom_clean_vp);
        mBottomCleanGroup.setFunctionClickListener(this);
    }

    private void initTransitionAnimator() {
        mTransitionOffset = getResources().getDimensionPixelSize(R.dimen.trash_clean_main_transition_offset);
        // The property name "Alpha" resolves to the view's setAlpha setter. Each view fades from 1
        // to 0 while it slides.
        ObjectAnimator y1AlphaOa = ObjectAnimator.ofFloat(mMobileParamsView, "Alpha", 1.0f, 0f);
        ObjectAnimator y1AnimOa = ObjectAnimator.ofFloat(mMobileParamsView, "translationY", 0, -mTransitionOffset);

        ObjectAnimator centerAlphaOa = ObjectAnimator.ofFloat(mCenterRippleView, "Alpha", 1.0f, 0f);
        ObjectAnimator centerAnimOa = ObjectAnimator.ofFloat(mCenterRippleView, "translationY", 0, -mTransitionOffset);

        ObjectAnimator y2AlphaOa = ObjectAnimator.ofFloat(mBottomCleanGroup, "Alpha", 1.0f, 0f);
        // Positive offset: the bottom group moves down while the two upper views move up, so the
        // content splits apart.
        ObjectAnimator y2AnimOa = ObjectAnimator.ofFloat(mBottomCleanGroup, "translationY", 0, mTransitionOffset);

        mTransitionAnimSet.playTogether(y1AlphaOa,
                y1AnimOa, centerAlphaOa, centerAnimOa, y2AlphaOa, y2AnimOa);
        mTransitionAnimSet.setDuration(400);
        mTransitionAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the animation ends, TrashClearActivity opens with a fade. The views here
                // stay faded until onScreenVisible resets them.
                Bundle openAnim = ActivityOptionsCompat.makeCustomAnimation(getContext(),
                        android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                Intent intent = TrashClearActivity.createIntent(AppContext.getContext(), "from_main");
                startActivity(intent, openAnim);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void startTrashClean() {
        // The presenter saves the used-space figure before the transition begins.
        presenter.saveUsedSpace();
        if (mTransitionAnimSet != null) {
            mTransitionAnimSet.start();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a transition still running when the activity is destroyed.
        if (mTransitionAnimSet != null && mTransitionAnimSet.isRunning()) {
            mTransitionAnimSet.cancel();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the settings item is handled. Every item, handled or not, still goes to the
        // superclass.
        if (id == R.id.action_settings) {
            ReportDispatcher.getInstance().reportEventFlag("home", "set", false);
            // settings click
            SettingActivity.start(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMobileSpaceResult(String label, String value) {
        mMobileParamsView.setLabel(label);
        mMobileParamsView.setValue(value);
    }

    @Override
    public void onMobileMemoryResult(String value, String unit) {
        mMobileParamsView.setSummary(value);
        mMobileParamsView.setUnit(unit);
    }

    @Override
    public void onFunctionModelResult(@NonNull List<FunctionItem> testUtilsModels) {
        // The pager needs the fragment manager because it hosts the feature pages as fragments.
        mBottomCleanGroup.setFunctionList(getSupportFragmentManager(), testUtilsModels);
    }

    @Override
    public void onFunctionClickListener(FunctionItem functionItem) {
        // Dispatches on the item tag. Most cases open a feature screen with the "from_main"
        // source, and CLEAN reuses the exit animation.
        switch (functionItem.getTag()) {
            case CLEAN:
                startTrashClean();
                break;
            case BOOST:
                startActivity(BoostActivity.createIntent(MainActivity.this, "from_main"));
                break;
            case COOLING:
                startActivity(CoolingActivity.createIntent(MainActivity.this, "from_main"));
                break;
            case POWER_SAVE:
                PowerSavingActivity.start(MainActivity.this, "from_main");
                break;
            case PROFESSION_CLEAN:
                // The professional clean screen opens for one fixed package name.
                startActivity(ProfessionalMainActivity.createIntent(MainActivity.this, "from_main", "com.whatsapp"));
                break;
            case APP_LOCK:
                AppLockLauncher.launchAppLock(MainActivity.this);
                break;
            case NOTIFICATION_CLEAN:
                NotificationCleanerActivity.start(MainActivity.this, "from_main");
                break;
            case BIG_FILE_CLEAN:
                BigFileClearActivity.start(MainActivity.this);
                break;
            case VIDEO_CLEAN:
                VideoClearActivity.start(MainActivity.this);
                break;
            case DUPLICATE_FILE:
                DuplicateFileCleanActivity.start(MainActivity.this, "from_main");
                break;
        }
        // Runs after the switch for every tag, so the click is reported even for a tag with no
        // case.
        ReportDispatcher.getInstance().reportEventFlag("home", functionItem.getStatKey(), false);
    }

    /**
     * Switches the bottom pager between pages 0 and 1 every 2000 ms while the guide is shown. It
     * starts with tabIndex 1, so the pages go 1, 0, 1, and so on.
     */
    public class GuideBlinkTask implements Runnable {

        public int tabIndex;

        public GuideBlinkTask(int index) {
            tabIndex = index;
        }

        @Override
        public void run() {
            if (mBottomCleanGroup == null) {
                return ;
            }
            mBottomCleanGroup.setCurrentItem(tabIndex);
            // Once the activity is finishing, the task removes itself and does not post again.
            if (isFinishing()) {
                mBottomCleanGroup.removeCallbacks(mGuideUITask);
            } else {
                // Flips the index for the next run: 0 becomes 1, and anything else becomes 0.
                int t = tabIndex;
                if (t == 0) {
                    tabIndex = 1;
                } else {
                    tabIndex = 0;
                }
                mBottomCleanGroup.postDelayed(this, 2000);
            }

        }
    }

    private void showGuideView() {
        // The guide shows only when there are more than six functions. With 6 it returns; with 7
        // it continues.
        if (mBottomCleanGroup.getFunctionSize() <= 6) {
            return ;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.guide_popupwindow_layout, null, false);
        mPwGuide = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup appears after 500 ms and blinking starts at 2000 ms, beginning on page 1.
        mBottomCleanGroup.postDelayed(() -> mPwGuide.showAtLocation(mBottomCleanGroup, Gravity.CENTER, 0, 0), 500);
        mGuideUITask = new GuideBlinkTask(1);
        mBottomCleanGroup.postDelayed(mGuideUITask, 2000);
        inflate.findViewById(R.id.tv_pull_down).setOnClickListener(view -> {
            mBottomCleanGroup.removeCallbacks(mGuideUITask);
            mBottomCleanGroup.setCurrentItem(0);
            mPwGuide.dismiss();
        });
    }

    private void setChildrenViewLocation() {
        mMobileParamsView.setAlpha(1.0f);
        mMobileParamsView.setTranslationY(0f);
        mCenterRippleView.setAlpha(1.0f);
        mCenterRippleView.setTranslationY(0f);
        mBottomCleanGroup.setAlpha(1.0f);
        mBottomCleanGroup.setTranslationY(0f);
    }

    public void tryStartAutoScan() {
        // On the first visit the guide flag is set and the guide is shown instead of a scan, so no
        // automatic clean runs on that pass.
        if (!AppEnvironment.isGuidePassed()) {
            AppEnvironment.setGuidePassed(true);
            showGuideView();
            return;
        }
        // Example: with an interval of 30 minutes, the limit is 1,800,000 ms. A last clean 20
        // minutes ago gives 1,200,000 ms, so the result is false and no clean runs.
        boolean isOverIntervalTime = (System.currentTimeMillis() - SettingsStore.getLastCleanTrashTime()) >= TimeUnit.MINUTES.toMillis(SettingsStore.getTrashCleanIntervalMinutes());
        if (SettingsStore.isQuickClean() && isOverIntervalTime && mAutoClean) {
            // All three conditions must hold. The clean then starts 200 ms later through the
            // ripple view's handler.
            mCenterRippleView.postDelayed(this::startTrashClean, 200);
        }
    }

    /**
     * Returns true only if an update applies and either another app was launched or the dialog was
     * shown.
     */
    public boolean checkUpdate() {
        UpdateInfo updateInfo = UpdateHelper.getInfo();
        if (!UpdateHelper.shouldUpdate(updateInfo)) {
            Logger.d("UpdateHelper", "不满足升级弹窗条件");
        } else {
            return showUpdateDialog(updateInfo);
        }
        return false;
    }

    private boolean showUpdateDialog(@NonNull UpdateInfo info) {
        // If the update is allowed and the target app launches, this screen finishes and returns
        // true without any dialog. Otherwise the code falls through to the dialog.
        if (UpdateHelper.isUpdateAllowed(info, true)) {
            // 跳转到其它app
            if (UpdateHelper.launchApp(this, info.packageName)) {
                Logger.d("UpdateHelper", "跳转到其他应用");
                ReportDispatcher.getInstance().reportEventWithExtraFlag("update",
                        "direct_start_other_app",
                        info.packageName, false);
                finish();
                return true;
            }
        }
        ReportDispatcher.getInstance().reportEventWithExtraFlag("update", "dialog_show",
                UpdateHelper.getEventName(info.type), false);
        if (!TextUtils.isEmpty(mFrom)) {
            ReportDispatcher.getInstance().reportEventWithExtraFlag("update", "dialog_show_from",
                    mFrom, false);
        } else {
            ReportDispatcher.getInstance().reportEventWithExtraFlag("update", "dialog_show_from",
                    "from_launcher", false);
        }
        mUpdateDialog = new UpdateDialog(this, info);
        // Dismissing the dialog continues the flow that onPermissionGranted paused, by trying the
        // auto scan.
        mUpdateDialog.setOnDismissListener(dialog -> {
            tryStartAutoScan();
        });
        mUpdateDialog.show();
        // Saves the time the update dialog was last shown.
        SettingsStore.updateLastPopUpdateTime();
        return true;
    }

    /**
     * Shortcut that sets auto clean to false.
     */
    public static Intent createIntent(Context context, String from) {
        return createIntent(context, from, false);
    }


    public static Intent createIntent(Context context, String from, boolean autoClean) {
        Intent intent = new Intent(context, MainActivity.class);
        // These flags let an existing MainActivity be reused at the top instead of stacking a new
        // copy. "intent_key_from" carries the entry source string.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("intent_key_from", from);
        intent.putExtra(KEY_AUTO_CLEAN, autoClean);
        return intent;
    }

    /**
     * Takes effect on the next onScreenVisible, which runs tryStartAutoScan once.
     */
    public void markResumeStartScan() {
        mResumeStartScan = true;
    }

    /**
     * Inflates the agreement stub, fills in the linked agreement text, and wires the checkbox and
     * start button. The start button is the only path that marks the agreement as passed.
     */
    private void showAppAgreement() {
        ReportDispatcher.getInstance().reportEventFlag("privacy_policy_guide", "show", false);
        ViewStub vsPermission = findViewById(R.id.vs_agreement);
        mAgreementView = vsPermission.inflate();
        mTvPrivacyAgreement = mAgreementView.findViewById(R.id.tv_privacy_agreement);
        // LinkMovementMethod is needed so that the ClickableSpans in the text receive taps.
        mTvPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPrivacyAgreement.setText(buildAgreementDesc());
        mBtnStart = mAgreementView.findViewById(R.id.btn_start);
        mImgCheck = mAgreementView.findViewById(R.id.img_check);
        mImgCheck.setOnClickListener(v -> {

            isChecked = !isChecked;
            mImgCheck.setImageResource(isChecked ?
                    R.drawable.icon_settings_on : R.drawable.icon_settings_off);

            mBtnStart.setEnabled(isChecked);

            if (!isChecked) {
                // Unticking clears the stored flag, but ticking again does not set it. Only
                // onStartClick sets it.
                AppEnvironment.setAgreementPassed(false);
            }

            ReportDispatcher.getInstance().reportEventFlag("privacy_policy_guide", isChecked ? "privacy_policy_open" : "privacy_policy_close", false);
        });


        mBtnStart.setOnClickListener(v -> onStartClick());
    }

    private void onStartClick() {
        ReportDispatcher.getInstance().reportEventFlag("privacy_policy_guide", "open_click", false);
        // Saves acceptance first, then runs the permission check, which leads to
        // onPermissionGranted or onPermissionDenied.
        AppEnvironment.setAgreementPassed(true);
        checkPermission(true, true);
    }

    /**
     * Joins the prefix and suffix strings, finds each link term with indexOf, and gives it click,
     * bold, underline and white color spans. Each term must appear in the joined text, because
     * indexOf gives -1 when it is absent.
     */
    private SpannableString buildAgreementDesc() {
        String userAgreement = getString(R.string.user_agreement);
        String privacy = getString(R.string.privacy_policy);
        String privacyText = getString(R.string.agree_agreement_pre, userAgreement) +
                " " +
                getString(R.string.agree_agreement_suffix, privacy);
        SpannableString spannableString = new SpannableString(privacyText);
        int bold_color = Color.parseColor("#FFFFFF");

        // 1.首先找到用户协议的位置
        int startIndex = privacyText.indexOf(userAgreement);
        // The end index is exclusive. For example, a term of length 5 found at 9 gets spans
        // covering 9 to 14.
        int endIndex = startIndex + userAgreement.length();

        ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onUserAgreementClick();
            }
        };
        // 2.设置点击的位置和事件
        spannableString.setSpan(userAgreementClickableSpan,
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 3.设置点击的文字的样式
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(bold_color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // 1.首先找到隐私政策的位置
        int startIndex1 = privacyText.indexOf(privacy);
        // indexOf finds the first match. If the term also appeared earlier in the text, the span
        // would land on that earlier match.
        int endIndex1 = startIndex1 + privacy.length();

        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onPrivacyPolicyClick();
            }
        };
        // 2.设置点击的位置和事件
        spannableString.setSpan(privacyPolicyClickableSpan,
                startIndex1,
                endIndex1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 3.设置点击的文字的样式
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(bold_color), startIndex1, endIndex1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spannableString;
    }

    private void onPrivacyPolicyClick() {
        // Opens the privacy policy page in PrivacyPolicyActivity with a localized title, then
        // reports the click.
        PrivacyPolicyActivity.start(this, "https://policy.example/cms/privacy.html", getString(R.string.privacy_policy));
        ReportDispatcher.getInstance().reportEventFlag("privacy_policy_guide", "privacy_policy_click", false);
    }

    private void onUserAgreementClick() {
        // Opens the terms page the same way as the privacy policy, with its own title and report
        // event.
        PrivacyPolicyActivity.start(this, "https://policy.example/cms/terms.html", getString(R.string.user_agreement));
        ReportDispatcher.getInstance().reportEventFlag("privacy_policy_guide", "user_agreement_click", false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the main resume interstitial only after the first call. It also requires that
     * onPermissionGranted has passed the update check and that the app's own activity is in front.
     */
    public void showResumeAd() {
        if (mFirstEnter) {
            mFirstEnter = false;
            Logger.d("AdMgr", "第一次进入，不需要展示开屏");
            return;
        }

        // Stays false for the whole session when an update dialog or app jump took over in
        // onPermissionGranted.
        if (!isAgreementPassReqPermission) {
            return;
        }
        if (ActivityTracker.isInOwnApp()) {
            AdManager.getInstance().showInsert(this, AdSceneKeys.mainResumeInsert);
        } else {
            Logger.d("AdMgr", "非本应用Activity onResume 里面不显示开屏广告");
        }
    }
}
