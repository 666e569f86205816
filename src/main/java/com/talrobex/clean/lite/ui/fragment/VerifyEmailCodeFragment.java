/*
 * Shows the code-entry screen reached from the email step and opens the soft keyboard when the
 * view is built. When the input widget reports a finished code, the check runs 200 ms later
 * against the code stored in LockPrefs. On a match it shows a toast, starts the lock reset with
 * the stored password type and finishes the host activity. On a mismatch it shows an error toast
 * and clears the input so the user can try again.
 */
package com.talrobex.clean.lite.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.lock.RetrievePwdActivity;
import com.talrobex.clean.lite.ui.widget.lock.VerifyCodeEditText;

import app.lock.config.LockPrefs;
import app.util.ToastUtil;
import app.lock2.AppLockManager;
import app.lock.data.AppLockDataManager;

public class VerifyEmailCodeFragment extends Fragment implements VerifyCodeEditText.DoneActionListener {

    public VerifyCodeEditText mEditText;
    public static final int REQUST_CODE = 1000;
    public void forceOpenSoftKeyboard(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method service is unavailable, nothing happens and the keyboard is not
        // opened.
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_code_retrieve, null);
        mEditText = view.findViewById(R.id.vce_verify_fmt_code);
        // Registers this fragment so onDoneAction receives the code the user entered.
        mEditText.setVerifyCodeActionListener(this);
        forceOpenSoftKeyboard(getActivity());

        return view;
    }

    @Override
    public void onDoneAction(final String code) {
        //延迟200毫秒后校验验证码
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String mCode = LockPrefs.getRetrieveEmailCode();
                // An exact string match against the code saved after the last successful email
                // send. If no code was stored, a non-null entry never matches.
                if (TextUtils.equals(mCode, code)) {
                    // The activity may have gone away or started finishing during the 200 ms
                    // delay, so the success path runs only while it is still active.
                    if(getActivity() != null && !getActivity().isFinishing()){
                        boolean fromLockOtherApp = false;
                        // Stays false unless the host is a RetrievePwdActivity, which supplies the
                        // real value.
                        if(getActivity() instanceof RetrievePwdActivity){
                            fromLockOtherApp = ((RetrievePwdActivity)getActivity()).isFromLockOtherApp();
                        }
                        ToastUtil.showToast(getString(R.string.verify_success));
                        AppLockManager.getInstance().startLockReset(getActivity(), AppLockDataManager.getInstance().getPwdType(),fromLockOtherApp);
                        getActivity().finish();
                    }
                } else if (getActivity() != null) {
                    ToastUtil.showToast(getString(R.string.verify_code_error));
                    mEditText.resetInput();
                }
            }
        }, 200);

    }
}
