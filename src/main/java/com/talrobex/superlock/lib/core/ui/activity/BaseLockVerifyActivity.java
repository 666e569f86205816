/*
 * Base screen for checking a lock password before the user can reach a locked target. lock() packs
 * LaunchParams into extras. onCreate reads them, inflates the verify layout and sets the
 * background. It then lets subclasses build helper, header and footer views before a number or
 * pattern fragment is added. Fingerprint authentication starts in onResume and stops in onPause
 * and onDestroy under the same conditions, and the footer is created only when canShowFingerprint
 * allows it.
 */
package com.talrobex.superlock.lib.core.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.talrobex.superlock.lib.R;
import com.talrobex.superlock.lib.core.fingerprint.FingerprintAuthCallback;
import com.talrobex.superlock.lib.core.ui.fragment.BaseLockFragment;
import com.talrobex.superlock.lib.core.ui.fragment.LockNumberFragment;
import com.talrobex.superlock.lib.core.ui.fragment.LockPatternFragment;

import app.lock2.AppLockManager;
import app.lock.callback.LockStatusCallback;
import app.lock.config.LaunchParams;
import app.lock.data.AppLockDataManager;
import applock.lib.lock.core.manager.fingerprint.FingerprintAuthManager;
import applock.lib.lock.core.verify.VerifyCallback;
import app.util.OverlayPermissionUtils;

/**
 * 校验相关的基类
 *
 */

public abstract class BaseLockVerifyActivity extends BaseLockActivity implements LockStatusCallback, VerifyCallback {

    /**
     * 数字锁还是图案锁
     */
    public static final String KEY_LOCK_PWD_TYPE = "key_lock_pwd_type";
    /**
     * 从哪个页面打开锁
     */
    public static final String KEY_FROM = "from";
    /**
     * 锁了 app 的来源 启动意图
     */
    public static final String KEY_NEXT_PAGE_INTENT = "key_next_page_intent";
    /**
     * 字符串文本。代表应用的包名
     */
    public static final String KEY_APP_PKG_NAME = "key_app_pkg_name";
    /**
     * 是否是首次锁的应用管理
     */
    public static final String KEY_FIRST_LOCK_MAIN = "key_first_lock_main";
    /**
     * 首次锁的隐私空间
     */
    public static final String KEY_FIRST_LOCK_PRIVACY = "key_first_lock_privacy";

    /**
     * 锁 主页
     */
    public static final String KEY_APPLOCK_MAIN = "key_applock_main";

    /**
     * Input fragment added once by initBody; unlike the create screen, this one always adds and
     * never replaces.
     */
    public BaseLockFragment mFragment;

    public FrameLayout mRootLayout;
    public SurfaceView mSurfaceView;

    /**
     * 是否是从应用管理锁过来的
     */
    public boolean mLockFromMain;
    /**
     * 当前锁的类型
     */
    public int mLockType;
    /**
     * 用户输入和系统判断逻辑正确后跳转的下一个页面的意图
     */
    public Intent mNextPageIntent;

    /**
     * 锁到应用的来源 app
     */
    public String mFrom;
    /**
     * 锁的 app 包名
     */
    public String mLockAppPkgName;
    /**
     * 标识是否是首次锁的隐私空间
     */
    public boolean mIsFristLockPrivacy;
    /**
     * 标识是否是首次锁的应用管理
     */
    public boolean mIsFristLockMain;

    /**
     * 验证界面
     *
     * @param context      上下文
     * @param launchParams 启动参数
     */
    public static void lock(Context context, LaunchParams launchParams) {
        // The activity class is taken from the app lock config, so the concrete subclass is chosen
        // by configuration.
        Class verifyActivity = AppLockManager.getInstance().getConfig().viewConfig.verifyActivity;
        Intent intent = new Intent(context, verifyActivity);
        intent.putExtra(BaseLockVerifyActivity.KEY_LOCK_PWD_TYPE, launchParams.pwdType);
        intent.putExtra(BaseLockVerifyActivity.KEY_NEXT_PAGE_INTENT, launchParams.nextPageIntent);
        intent.putExtra(BaseLockVerifyActivity.KEY_APP_PKG_NAME, launchParams.appPkgName);
        // KEY_FROM is copied out of the next-page intent's own extras. When nextPageIntent is null
        // it stays unset, and mFrom later reads back null.
        if (launchParams.nextPageIntent != null) {
            intent.putExtra(KEY_FROM, launchParams.nextPageIntent.getStringExtra(KEY_FROM));
        }
        intent.putExtra(BaseLockVerifyActivity.KEY_FIRST_LOCK_PRIVACY, launchParams.firstLockPrivacy);
        intent.putExtra(BaseLockVerifyActivity.KEY_FIRST_LOCK_MAIN, launchParams.firstLockMain);
        // 被锁的不是该包名时，在新任务中启动
        if (!"com.talrobex.clean.lite".equals(launchParams.appPkgName)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context.
            // For the one listed package, the screen instead joins the caller's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 获取锁的类型
     *
     * @return 锁的类型
     */
    @Override
    public int getPwdType() {
        return mLockType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBundle runs first because setBackground calls getPwdType, which returns the
        // mLockType read from the intent.
        initBundle();
        setContentView(R.layout.activity_lock_verify);
        // 让布局延伸到状态栏下方
        if (Build.VERSION.SDK_INT >= 21) {
            // The stable flag keeps content insets fixed while system bars show or hide.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setBackground();
        bindView();
        initView();
    }

    /**
     * 创建各种子控件
     */
    private void bindView() {
        mRootLayout = findViewById(R.id.root_layout);
        // initHelper runs before createHeaderView and createFooterView, so subclass helpers exist
        // when those views are built.
        initHelper();
        createHeaderView(findViewById(R.id.layout_header));
        RelativeLayout footerLayout = findViewById(R.id.layout_footer);
        // When fingerprint may not be shown, this class creates nothing in the footer layout.
        if (canShowFingerprint()) {
            createFooterView(footerLayout);
        }
    }

    /**
     * 能否展示指纹解锁view
     * @return 能否展示
     */
    private boolean canShowFingerprint() {
        // Example: when opened from main (mLockFromMain true) during its first lock,
        // mIsFristLockMain is true, so fingerprint is hidden. Otherwise the privacy flag decides.
        if (mLockFromMain) {
            return !mIsFristLockMain;
        } else {
            return !mIsFristLockPrivacy;
        }
    }

    /**
     * 设置锁的类型布局
     */
    private void initBody() {
        if (mLockType == -1) {
            return;
        }
        switch (mLockType) {
            case 2: {
                mFragment = new LockNumberFragment();
                break;
            }
            case 1: {
                mFragment = new LockPatternFragment();
                break;
            }
            default:
                break;
        }
        if (mFragment == null) {
            return;
        }
        // Argument 3 is passed here where the create screen passes 1, together with the skin flag,
        // which is false unless a subclass overrides supportSkin.
        mFragment.putArguments(3, supportSkin());
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.container, mFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        // Header content is filled before the fragment is added and footer content after it; every
        // call except initBody is a subclass hook.
        initHeaderView();
        initBody();
        initFooterView();
        initPermissionTip();
    }

    /**
     * 初始化预存数据
     */
    public void initBundle() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        mFrom = intent.getStringExtra(KEY_FROM);
        // Both first-lock flags default to false, so without them canShowFingerprint allows
        // fingerprint.
        mIsFristLockMain = intent.getBooleanExtra(KEY_FIRST_LOCK_MAIN, false);
        mIsFristLockPrivacy = intent.getBooleanExtra(KEY_FIRST_LOCK_PRIVACY, false);
        // 2 代表数字锁，1 代表图案锁
        mLockType = intent.getIntExtra(KEY_LOCK_PWD_TYPE, -1);
        mNextPageIntent = intent.getParcelableExtra(KEY_NEXT_PAGE_INTENT);
        mLockAppPkgName = intent.getStringExtra(KEY_APP_PKG_NAME);
    }

    /**
     * 创建顶部头布局，一般是界面的主要文案部分
     *
     * @param headerLayout 顶部布局
     * @return 子view
     */
    public abstract View createHeaderView(RelativeLayout headerLayout);

    /**
     * 创建界面背部layout。一般是文案部分
     *
     * @param footerLayout 设置背部布局
     * @return 背部view
     */
    public abstract View createFooterView(RelativeLayout footerLayout);

    /**
     * 初始化头布局内容
     */
    public abstract void initHeaderView();

    /**
     * 初始化背部内容
     */
    public abstract void initFooterView();

    /**
     * 初始化控制辅助类
     */
    public abstract void initHelper();

    /**
     * 申请权限提示
     */
    public abstract void initPermissionTip();

    @Override
    public int defaultBgColor() {
        // These defaults give color 0 (fully transparent), no drawable and no skin. setBackground
        // therefore paints the root transparent unless a subclass overrides one of them.
        return 0;
    }

    @Override
    @Nullable
    public Drawable defaultBgDrawable() {
        return null;
    }

    @Override
    public boolean supportSkin() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // For any package other than the listed one, an overlay permission tip is shown first; the
        // screen closes either way.
        if (!"com.talrobex.clean.lite".equals(mLockAppPkgName)) {
            OverlayPermissionUtils.showOverlayTip(this);
        }
        finish();
    }

    @Override
    public void onInputPwdStart() {

    }

    @Override
    public void onCreateStatusChange(int pwdStatus) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting here and stopping in onPause restarts authentication each time the screen
        // returns to the foreground.
        startFingerprintAuth();
    }

    /**
     * 启动指纹解锁
     */
    public void startFingerprintAuth() {
        // Authentication needs the fingerprint setting on, an available sensor, and
        // canShowFingerprint. stopFingerprintAuth checks the same three, so it only stops what
        // this screen could have started.
        if (AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintAuthManager.getInstance().isAvailable()) {
            if (canShowFingerprint()) {
                FingerprintAuthManager.getInstance().startAuth(new FingerprintAuthCallback(this));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopFingerprintAuth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopFingerprintAuth();
    }

    public void stopFingerprintAuth() {
        if (AppLockDataManager.getInstance().isFingerprintOpen() && FingerprintAuthManager.getInstance().isAvailable()) {
            if (canShowFingerprint()) {
                FingerprintAuthManager.getInstance().stopAuth();
            }
        }
    }
}
