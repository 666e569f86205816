/*
 * Manages two overlay windows added directly to the WindowManager: a full-screen lock verification
 * view and a small centered menu. showLockView removes any attached lock view before adding a new
 * one. The notify, refresh and forward calls then act on the view it tracks. init builds the menu
 * view once, and it is then reused. showMenu adds it at most once every two seconds, and
 * dismissMenu removes it only while it is attached.
 */
package app.lock2;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.talrobex.superlock.lib.R;
import com.talrobex.clean.lite.ui.activity.lock.FloatingMenuClickListener;
import com.talrobex.superlock.lib.core.ui.view.floating.BaseLockVerifyFloatingView;
import com.talrobex.superlock.lib.core.ui.view.floating.PopupMenuView;

import app.lock.config.LaunchParams;
import app.util.OverlayPermissionUtils;
import app.common.log.Logger;

public class LockFloatingManager {

    /**
     * The lock view that was added or last created; removeLockView clears it only when it has a
     * parent.
     */
    private BaseLockVerifyFloatingView mFloatingView;

    /**
     * Null until init runs; showMenu does nothing while it is null.
     */
    private View mMenuView;

    /**
     * Wall-clock time of the last successful showMenu. Starting at 0 lets the first call pass the
     * two-second check.
     */
    private long mLastShowTime;

    private LockFloatingManager() {
    }

    public static LockFloatingManager getInstance() {
        return FloatingHolder.INSTANCE;
    }

    private static class FloatingHolder {
        private static final LockFloatingManager INSTANCE = new LockFloatingManager();
    }

    /**
     * Builds the menu that showMenu adds after too many wrong entries; back and a touch outside
     * close it. Only the first call builds it.
     */
    public void init(Context context) {
        if (mMenuView == null) {
            PopupMenuView menuView = new PopupMenuView(context, true);
            menuView.setListener(new FloatingMenuClickListener(context));
            mMenuView = menuView;
        }
    }

    /**
     * 创建和显示悬浮锁, 并添加到Window
     *
     * @param launchParams 锁的配置
     */
    public void showLockView(Context context, LaunchParams launchParams) {

        // Removes an attached previous lock view first, so repeated calls replace the view rather
        // than stack it.
        removeLockView(context);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.windowAnimations = R.style.FloatingWindowAnim;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.flags = android.R.string.config_feedbackIntentNameKey;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later this value replaces the one above. It adds hardware
            // acceleration and a full-screen layout over the entire screen. Touches outside the
            // window go to the windows behind, and this window still gets an outside-touch event.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        }
        layoutParams.type = OverlayPermissionUtils.getWindowType();

        // If create returns null, nothing is added and mFloatingView stays null, so later notify,
        // refresh and forward calls do nothing.
        mFloatingView = BaseLockVerifyFloatingView.create(context, launchParams.pwdType, launchParams.appPkgName);
        if (mFloatingView != null) {
            Logger.debug("AppLockManager", "show float lock view");
            windowManager.addView(mFloatingView, layoutParams);
        }
    }

    public void notifySuccess() {
        if (mFloatingView != null) {
            mFloatingView.onSuccess(3, 3);
        }
    }

    /**
     * 仅仅是刷新View
     */
    public void refreshLockView() {
        if (mFloatingView != null) {
            mFloatingView.onShow();
        }
    }

    /**
     * 移除悬浮锁
     */
    public void removeLockView(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A view that is not attached stays in mFloatingView, and showLockView simply overwrites
        // it.
        if (isFloatingViewAttached() && windowManager != null) {
            windowManager.removeView(mFloatingView);
            mFloatingView = null;
        }
    }

    /**
     * 显示menu弹框
     */
    public void showMenu(Context context) {

        // Dismissal runs before the throttle check, so a call within two seconds of the last show
        // removes the menu and leaves it hidden.
        dismissMenu(context);
        // 距上次显示不足2秒时不再显示
        long duration = System.currentTimeMillis() - mLastShowTime;
        // Example: if the menu was shown at t=10000 ms, a call at 11500 gives a duration of 1500
        // and returns, while a call at 12000 gives 2000 and shows.
        if (duration < 2000) {
            Logger.error("LockFloatingManager", "showMenu return, duration time too short");
            return;
        }

        if (mMenuView == null) {
            return;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.windowAnimations = R.style.FloatingWindowAnim;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Touches outside the menu pass to the windows behind but are still reported to the menu,
        // and the menu may extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.type = OverlayPermissionUtils.getWindowType();

        windowManager.addView(mMenuView, layoutParams);
        // Recorded only after addView returns, so the early returns above leave the throttle clock
        // unchanged.
        mLastShowTime = System.currentTimeMillis();
    }

    /**
     * 若悬浮锁还显示在界面上, 将外部传入的输入转发给悬浮锁
     */
    public void forwardInput(String input) {
        if (mFloatingView != null) {
            mFloatingView.showMessage(input);
        }
    }

    private boolean isFloatingViewAttached() {
        if (mFloatingView == null) {
            return false;
        } else if (mFloatingView.getParent() == null) {
            // mFloatingView!=null但是没有add到window上这时候调用remove后会crash，所以加这个判断. addView
            // gives the view its parent at once but attaches it only on the next frame, so a second
            // show before then still removes the first view.
            return false;
        }
        return true;
    }

    /**
     * 隐藏menu弹框
     */
    public void dismissMenu(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null && mMenuView != null) {
            if (!ViewCompat.isAttachedToWindow(mMenuView)) {
                Logger.error("LockFloatingManager", "dismissDialogView mMenu is not attached");
                return;
            }
            windowManager.removeView(mMenuView);
        } else {
            Logger.error("LockFloatingManager", "dismissDialogView windowManager is null or mMenuView is null");
        }
    }

}
