/*
 * Base for the lock input fragments. It binds the hosting context as the result callback when that
 * context implements LockResultCallback, and reads a password status and a skin flag from its
 * arguments in onCreate. It then forwards status changes, input start, success and failure to that
 * callback, tagging each result with the subclass's fragment type. putArguments has to run before
 * the fragment is created for readArguments to find anything; with no arguments the status stays 0
 * and the skin flag stays false.
 */
package com.talrobex.superlock.lib.core.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.lock.callback.LockResultCallback;
import app.lock.callback.LockStatusCallback;

public abstract class BaseLockFragment extends Fragment {

    /**
     * Stays null when the host does not implement LockResultCallback, and is cleared again in
     * onDetach, so every notify method checks it first.
     */
    public LockResultCallback listener;
    /**
     * 密码状态
     */
    public int pwdStatus;
    public boolean supportSkin;

    public void bindListener(Context context) {
        if (context instanceof LockResultCallback) listener = (LockResultCallback) context;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }

    public abstract int getFragmentType();

    public void notifyCreateStatusChange() {
        // Status callbacks are optional: only listeners that also implement LockStatusCallback
        // receive them.
        if (null != listener && listener instanceof LockStatusCallback) {
            ((LockStatusCallback) listener).onCreateStatusChange(pwdStatus);
        }
    }

    public void notifyInputPwdStart() {
        if (null != listener && listener instanceof LockStatusCallback) {
            ((LockStatusCallback) listener).onInputPwdStart();
        }
    }

    public void notifySuccess() {
        if (null != listener) listener.onSuccess(pwdStatus, getFragmentType());
    }

    public void notifyFailure(String error) {
        if (null != listener) listener.onFailure(pwdStatus, getFragmentType(), error);
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        if (null == arguments) return;
        // Missing keys fall back to 0 and false.
        pwdStatus = arguments.getInt("key_pwd_status");
        supportSkin = arguments.getBoolean("key_support_skin");
        // onAttach runs before onCreate, so the listener is already bound and learns the initial
        // status as soon as it is read.
        notifyCreateStatusChange();
    }

    public void putArguments(int pwdStatus, boolean supportSkin) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_pwd_status", pwdStatus);
        bundle.putBoolean("key_support_skin", supportSkin);
        setArguments(bundle);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindListener(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 onAttach(Context) does the binding, so here the binding happens only on
        // older releases, where that overload is not called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bindListener(activity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no notification reaches a host that is gone.
        if (null != listener) listener = null;
    }
}
