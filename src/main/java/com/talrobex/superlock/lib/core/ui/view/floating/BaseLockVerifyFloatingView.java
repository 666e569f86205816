/*
 * Abstract lock screen shown as a floating view. create builds the configured subclass by
 * reflection, then sets the package and password type, applies the background, loads data, adds
 * header and footer, and runs setup: onPrepare, initContainer, initContent, onShow. The password
 * type picks a number pad (2) or a pattern grid (1), and that view sends its input to a
 * FloatingPresenter. onFailure shows the wrong state and resets after the configured resetDelay.
 * While attached to a window the view registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS and
 * attaches the presenter, and the Back key removes the lock view and goes home.
 */
package com.talrobex.superlock.lib.core.ui.view.floating;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrobex.superlock.lib.R;
import com.talrobex.superlock.lib.core.receiver.HomeWatcherReceiver;
import com.talrobex.superlock.lib.core.ui.view.numpad.LockNumberView;
import com.talrobex.superlock.lib.core.ui.view.pattern.LockPatternView;

import app.lock.lib.core.listener.FloatingCallback;
import app.lock2.AppLockManager;
import app.lock2.LockFloatingManager;
import app.lock.callback.LockResultCallback;
import app.lock.data.AppLockDataManager;
import app.lock.lib.core.main.ui.floating.presenter.FloatingPresenter;
import app.lock.lib.core.skin.SkinManager;
import app.lock.lib.core.skin.SkinResource;
import app.util.OverlayPermissionUtils;
import app.lock.lib.core.util.PasswordChecker;

public abstract class BaseLockVerifyFloatingView extends FrameLayout implements View.OnKeyListener,
        LockResultCallback, FloatingCallback {

    /**
     * Root of the inflated layout; the background is applied to it.
     */
    public FrameLayout rootLayout;

    /**
     * Only one of these two is created, according to lockPwdType; the other stays null.
     */
    public LockNumberView numberView;
    public LockPatternView patternView;
    public HomeWatcherReceiver homeReceiver;
    public String appPkgName;
    /**
     * 密码类型
     */
    public int lockPwdType;

    /**
     * create calls this single-argument constructor by reflection, so each subclass needs a public
     * constructor taking only a Context.
     */
    public BaseLockVerifyFloatingView(@NonNull Context context) {
        this(context, null);
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setLockPwdType(int lockPwdType) {
        this.lockPwdType = lockPwdType;
    }

    public BaseLockVerifyFloatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Focus in touch mode is needed for key events such as Back to reach onKey; focus is
        // requested explicitly only from API 28.
        setFocusableInTouchMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requestFocus();
        }
        setOnKeyListener(this);
        // The presenter is created here, before initContainer hands it to the input view as
        // listener.
        presenter = new FloatingPresenter();
        LayoutInflater.from(context).inflate(R.layout.activity_lock_verify, this);
        rootLayout = findViewById(R.id.root_layout);
    }

    /**
     * Returns null when reflective construction throws. The type must be set before
     * updateBackground and setup, because both branch on it.
     */
    public static BaseLockVerifyFloatingView create(Context context, int lockPwdType, String pkgName) {
        Class<? extends BaseLockVerifyFloatingView> floatingViewClass = AppLockManager.getInstance().getConfig().viewConfig.floatingViewClass;
        BaseLockVerifyFloatingView floatingView = null;
        try {
            floatingView = floatingViewClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == floatingView) {
            return null;
        }
        floatingView.setAppPkgName(pkgName);
        floatingView.setLockPwdType(lockPwdType);
        floatingView.updateBackground();
        floatingView.loadData();
        floatingView.initHeaderAndFooter();
        floatingView.setup();
        return floatingView;
    }

    /**
     * Subclass hooks run before and after the input view is built, so onShow sees the finished
     * view tree.
     */
    public final void setup() {
        onPrepare();
        initContainer(getContext());
        initContent();
        onShow();
    }

    /**
     * A skin background is used only when the active skin fits the password type. For example,
     * type 2 with a skin that PasswordChecker reports as a number skin uses the skin's
     * lock_verify_background drawable, or its background color if there is no drawable. Otherwise
     * the subclass's drawable is used, falling back to its color.
     */
    public void updateBackground() {
        String currentSkin = SkinManager.getInstance().getCurrentSkin();
        boolean needInitNumberPwdBg = false;
        if (lockPwdType == 2 && PasswordChecker.isNumberPwd(currentSkin)) {
            needInitNumberPwdBg = true;
        }
        boolean needInitPatternPwdBg = false;
        if (lockPwdType == 1 && PasswordChecker.isPatternPwd(currentSkin)) {
            needInitPatternPwdBg = true;
        }
        if (needInitNumberPwdBg || needInitPatternPwdBg) {
            SkinResource resource = SkinManager.getInstance().getResource();
            Drawable drawable = resource.getDrawable("lock_verify_background");
            if (null != drawable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.setBackground(drawable);
                } else {
                    rootLayout.setBackgroundDrawable(drawable);
                }
            } else {
                int color = resource.getColor("color_lock_verify_background");
                rootLayout.setBackgroundColor(color);
            }
        } else {
            Drawable background = getBackgroundDrawable();
            if (null != background) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.setBackground(background);
                } else {
                    rootLayout.setBackgroundDrawable(background);
                }
            } else {
                rootLayout.setBackgroundColor(getBackgroundColor());
            }
        }
    }

    public abstract void onPrepare();

    public abstract void loadData();

    public abstract void onShow();

    public final void initHeaderAndFooter() {
        // The header and footer containers must be RelativeLayouts, because they are passed
        // straight to the abstract builders.
        createHeader(findViewById(R.id.layout_header));
        createFooter(findViewById(R.id.layout_footer));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is registered on attach and removed on detach, which pairs it with the
        // view's time in a window.
        registerHomeReceiver(getContext());
        if (null != presenter) presenter.attachView(this);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterHomeReceiver(getContext());
        if (null != presenter) presenter.detachView();
    }

    public final void registerHomeReceiver(Context context) {
        // The null check stops a second registration when the view is attached again without a
        // detach.
        if (null == homeReceiver) {
            homeReceiver = new HomeWatcherReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeReceiver, intentFilter);
        }
    }

    public final void unregisterHomeReceiver(Context context) {
        if (null != homeReceiver) {
            context.unregisterReceiver(homeReceiver);
            // Reset to null so a later attach registers a fresh receiver.
            homeReceiver = null;
        }
    }

    /**
     * 初始化布局
     */
    public void initContainer(@NonNull Context context) {
        FrameLayout container = findViewById(R.id.container);
        // Types other than 1 and 2 leave the container empty.
        if (2 == lockPwdType) {
            //初始化数字锁
            numberView = (LockNumberView) LayoutInflater.from(context).inflate(R.layout.view_lock_number_skin, null);
            numberView.setOnNumPadListener(presenter);
            numberView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isVibration());
            container.addView(numberView);
        } else if (1 == lockPwdType) {
            //初始化图案锁
            patternView = new LockPatternView(context, true);
            patternView.setOnPatternListener(presenter);
            patternView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isVibration());
            patternView.setHideLine(AppLockDataManager.getInstance().isHidePatternLine());
            container.addView(patternView);
        }
    }

    /**
     * 初始化顶部布局
     */
    public abstract View createHeader(RelativeLayout parent);

    /**
     * 初始化底部布局
     */
    public abstract View createFooter(RelativeLayout bottomLayout);

    /**
     * 初始化内容布局
     */
    public abstract void initContent();

    @ColorInt
    public abstract int getBackgroundColor();

    public abstract Drawable getBackgroundDrawable();

    public abstract void showMessage(String message);

    @Override
    public void onFailure(int pwdStatus, int type, String error) {
        // The type decides which input view shows the error, so it must match the view built for
        // lockPwdType.
        if (2 == type) {
            numberView.showWrongState();
            numberView.removeCallbacks(numberResetRunnable);
            numberView.postDelayed(numberResetRunnable, AppLockManager.getInstance().getConfig().resetDelay);
        } else if (1 == type) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            patternView.removeCallbacks(patternResetRunnable);
            patternView.postDelayed(patternResetRunnable, AppLockManager.getInstance().getConfig().resetDelay);
        }
    }

    public abstract void onReset();

    /**
     * Clears the presenter's entered digits through its clear handler, then empties the pad.
     */
    public Runnable numberResetRunnable = new Runnable() {
        @Override
        public void run() {
            //重置回滚为初始值
            presenter.onClearSelected();
            numberView.resetInput();
        }
    };

    public Runnable patternResetRunnable = new Runnable() {
        @Override
        public void run() {
            //重置回滚为初始值
            patternView.clearPattern();
        }
    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed after the lock view is removed and the home screen is opened; other
        // keys are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LockFloatingManager.getInstance().removeLockView(getContext());
            OverlayPermissionUtils.goHome(getContext());
            return true;
        }
        return false;
    }

    /**
     * Assigned in the constructor and used by both input views as their listener.
     */
    public FloatingPresenter presenter;
}
