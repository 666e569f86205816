/*
 * Popup menu inflated from window_popup_menu with settings, forget-password and themes items. Only
 * the forget-password click is passed to the listener, and a touch outside the view is reported to
 * the listener as well. The Back key dismisses the menu through LockFloatingManager only when
 * dismissOnBack is set.
 */
package com.talrobex.superlock.lib.core.ui.view.floating;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrobex.superlock.lib.R;

import app.lock2.LockFloatingManager;

public class PopupMenuView extends RelativeLayout implements View.OnKeyListener,View.OnClickListener, View.OnTouchListener {

    public PopupMenuListener listener;

    public LinearLayout settingsItem;
    public LinearLayout forgetPwdItem;
    public LinearLayout themesItem;
    public boolean dismissOnBack;

    public PopupMenuView(Context context) {
        // By default Back is not consumed and falls through to other handlers.
        this(context, false);
    }

    public PopupMenuView(Context context, boolean dismissOnBack) {
        super(context);
        this.dismissOnBack = dismissOnBack;
        // Must be focusable for onKey to receive Back.
        setFocusableInTouchMode(true);
        setOnKeyListener(this);
        initView(context);
    }

    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.window_popup_menu, this);
        settingsItem = view.findViewById(R.id.ll_settings);
        forgetPwdItem = view.findViewById(R.id.ll_forget_pwd);
        themesItem = view.findViewById(R.id.ll_themes);
        // All three items get this click listener, but onClick reacts only to forget-password.
        settingsItem.setOnClickListener(this);
        forgetPwdItem.setOnClickListener(this);
        themesItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_forget_pwd) {
            if (null != listener) listener.onForgetPwdItemClick();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && dismissOnBack) {
            LockFloatingManager.getInstance().dismissMenu(getContext());
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE is delivered only when the hosting window asks for outside touches; the
        // event is consumed even if no listener is set.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            if (null != listener) listener.onMenuOutSideClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface PopupMenuListener {
        void onMenuOutSideClick();

        void onForgetPwdItemClick();
    }

    /**
     * A null listener is allowed; clicks and outside touches are then ignored.
     */
    public void setListener(PopupMenuListener listener) {
        this.listener = listener;
    }
}
