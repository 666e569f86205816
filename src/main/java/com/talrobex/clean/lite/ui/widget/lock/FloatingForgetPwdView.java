/*
 * Floating confirmation panel for a forgotten lock password: it inflates a title, a message and
 * two buttons, then routes button clicks, the back key and outside touches to the shared
 * LockFloatingManager. The confirm button dismisses the menu, removes the lock view, opens
 * RetrievePwdActivity and reports two events. Cancel, back and an outside touch only dismiss the
 * menu; cancel also reports one event. The back-key and outside-touch paths call dismissMenu only
 * while this view is still attached to a window.
 */
package com.talrobex.clean.lite.ui.widget.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.talrobex.clean.lite.ui.activity.lock.RetrievePwdActivity;
import com.tradplus.crosspro.R;

import app.statistics.ReportDispatcher;
import app.lock2.LockFloatingManager;

public class FloatingForgetPwdView extends FrameLayout implements View.OnClickListener, View.OnKeyListener {

    public Context context;
    public TextView titleView, messageView;
    public TextView forgetPwdButton, cancelButton;


    public FloatingForgetPwdView(@NonNull Context context) {
        this(context,null);
    }

    public FloatingForgetPwdView(@NonNull Context context,@Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Both shorter constructors delegate here. Key events go to the focused view, so the view must
     * be focusable in touch mode for onKey to receive the back key.
     */
    public FloatingForgetPwdView(@NonNull Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
        // 设置监听back键
        this.setFocusableInTouchMode(true);
        this.setOnKeyListener(this);
    }

    /**
     * Texts are set from string resources after inflation, and both buttons share this class's
     * onClick, which tells them apart by view id.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(2131427419, this);
        titleView = (TextView) findViewById(2131231841);
        messageView = (TextView) findViewById(2131231796);
        forgetPwdButton = (TextView) findViewById(2131230831);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);

        titleView.setText(2131755180);
        messageView.setText(2131755181);
        forgetPwdButton.setText(2131755677);
        cancelButton.setText(2131755058);

        forgetPwdButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Clicks from any id other than the two buttons fall through and do nothing. In the confirm
     * branch the menu and the lock view are removed before RetrievePwdActivity is started with
     * true.
     */
    @Override public void onClick(View view) {
        if (2131230831 == view.getId()) {
            LockFloatingManager.getInstance().dismissMenu(context);
            LockFloatingManager.getInstance().removeLockView(context);
            RetrievePwdActivity.start(context, true);
            ReportDispatcher.getInstance().reportEventFlag("app_lock", "lock_click_forget_password", false);
            ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "forget_pwd_ok", false);
        } else if (R.id.btn_cancel == view.getId()) {
            LockFloatingManager.getInstance().dismissMenu(context);
            ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "forget_pwd_close", false);
        }
    }


    /**
     * No KeyEvent action is checked, so the back key is consumed on both its down and its up
     * event, and also while the view is detached. Every other key returns false so normal handling
     * continues.
     */
    @Override public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (KeyEvent.KEYCODE_BACK == i) {
            if (ViewCompat.isAttachedToWindow(this)) {
                //多重退出菜单处理,接收到返回键后只触发一次dismiss菜单
                LockFloatingManager.getInstance().dismissMenu(this.getContext());
            }
            return true;
        }
        return false;
    }

    /**
     * ACTION_OUTSIDE arrives only when the hosting window watches outside touches. Such a touch is
     * consumed and treated like a back press; every other touch goes to FrameLayout.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            if (ViewCompat.isAttachedToWindow(this)) {
                LockFloatingManager.getInstance().dismissMenu(this.getContext());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
