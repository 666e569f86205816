/*
 * Collects an email address for password recovery, checks it through EmailPresenter, saves it, and
 * emails a freshly generated six-digit code through FeedbackApi. When that send succeeds, the code
 * goes into LockPrefs and the container is replaced with VerifyEmailCodeFragment, which checks the
 * code. If LockPrefs already holds an address, the field is prefilled and locked and the confirm
 * button starts enabled. Otherwise a text watcher enables the button only once the field has
 * non-blank text. Repeat sends are skipped for a short window that starts at the last successful
 * send, stored in mLastSendCodeTime on this instance.
 */
package com.talrobex.clean.lite.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.dialog.CustomLoadingDialog;
import com.talrobex.clean.lite.ui.widget.EmailAutoCompleteTextView;

import app.lock.config.LockPrefs;
import app.account.presenter.EmailPresenter;
import app.util.ToastUtil;
import app.common.config.FeedbackApi;
import notification.listener.ResultCallback;

import java.security.SecureRandom;
import java.util.Random;

public class InputEmailFragment extends Fragment implements View.OnClickListener {

    public EmailAutoCompleteTextView mEditText;
    public Button mBtnConfirm;
    public String mEmail;

    public EmailPresenter mPresenter;
    public CustomLoadingDialog mProgressDialog;
    /**
     * Measured in whole minutes, because sendCodeToEmail divides the elapsed milliseconds with
     * integer division. A send 119,999 ms ago gives 1 and is skipped; a send 120,000 ms ago gives
     * 2 and goes out.
     */
    public static final int SEND_CODE_DURATION = 1;
    /**
     * Zero until the first successful send, so on the first call the elapsed time is huge and a
     * send happens. It is written only in success(), so a failed send never blocks a retry.
     */
    public long mLastSendCodeTime;

    /**
     * Makes the keyboard's Done key run the same save-and-send path as the button. It returns
     * false for any other action, so that action gets its default handling.
     */
    public TextView.OnEditorActionListener mEnterListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveEmail();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new EmailPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_email, null);
        initView(view);
        return view;
    }

    /**
     * 生成6位数随机验证码
     */
    private String generateEmailCode() {
        // Each of the six digits is drawn from 0–9 on its own, so leading zeros are kept, for
        // example "042917". That is why the code is built and returned as a String.
        StringBuilder code = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < 6; i++) {
            int s = random.nextInt(10);
            code.append(s);
        }
        return code.toString();
    }


    /**
     * 初试化view
     */
    private void initView(View view) {
        mEditText = view.findViewById(R.id.et_input_email);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        // Whether an address is already stored decides which of the two setups below is used.
        mEmail = LockPrefs.getRetrieveEmail();
        if (!TextUtils.isEmpty(mEmail)) {
            mEditText.setText(mEmail);
            mEditText.setEnabled(false);
            //关闭自动补全下拉框
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    mEditText.dismissDropDown();
                }
            });
            mBtnConfirm.setEnabled(true);
        } else {
            mEditText.setEnabled(true);
            mEditText.addTextChangedListener(new EmailInputWatcher());
            mEditText.setOnEditorActionListener(mEnterListener);
            // Starts disabled; EmailInputWatcher enables it as soon as the field holds non-blank
            // text.
            mBtnConfirm.setEnabled(false);
        }

        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * 保存邮箱并发送验证码，格式错误则toast提示
     */
    private void saveEmail() {
        // The trimmed text is what gets validated, saved and sent to. If it is invalid, mEmail
        // still keeps the rejected value, but nothing is saved or sent.
        mEmail = mEditText.getText().toString().trim();
        if (mPresenter.validateEmail(mEmail)) {
            // Saved before the send, so the address stays stored even if the send then fails.
            mPresenter.saveEmail(mEmail);
            sendCodeToEmail();
        } else {
            ToastUtil.showToast(getString(R.string.email_format_error_tip));
        }
    }


    /**
     * 向接受邮箱发送验证码，成功则跳入输入验证码，失败toast提示
     */
    private void sendCodeToEmail() {
        /*
         1分钟内已发送不在重新发送
         */
        final long now = System.currentTimeMillis();
        long delta = now - mLastSendCodeTime;
        long mins = delta / (1000 * 60);
        // Inside the window no new code is made; it goes straight to verification, which relies on
        // the code stored by the earlier successful send.
        if (mins <= SEND_CODE_DURATION) {
            toVerifyEmailCode();
            return;
        }
        // A new code is made for each send but stored only in success(), so after a failed send
        // the previously stored code stays valid.
        final String code = generateEmailCode();
        showProgressDialog();
        FeedbackApi.sendPasswordEmail(mEmail, code, new ResultCallback() {
            @Override
            public void success() {
                dismissProgressDialog();
                ToastUtil.showToast(getString(R.string.code_sent));
                // Uses the time taken before the request, so the resend window counts from when
                // the request started.
                mLastSendCodeTime = now;
                LockPrefs.setRetrieveEmailCode(code);
                toVerifyEmailCode();
            }

            @Override
            public void failure() {
                dismissProgressDialog();
                ToastUtil.showToast(getString(R.string.email_error));
            }
        });
    }

    /**
     * 跳转到验证验证码页面
     */
    private void toVerifyEmailCode() {
        // Replaces the content of the verify_fragment container and adds the step to the back
        // stack, so Back returns to email entry.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment program = new VerifyEmailCodeFragment();
        ft.replace(R.id.verify_fragment, program);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Description:监听邮箱变化
     */
    public class EmailInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s1) {
            // Reads the field directly instead of s1. Whitespace-only text counts as empty and
            // keeps the button disabled.
            String s = mEditText.getText().toString();
            if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim())) {
                mBtnConfirm.setEnabled(false);
            } else {
                mBtnConfirm.setEnabled(true);
            }
        }
    }

    /**
     * Creates the dialog the first time it is needed and reuses it after that; the isShowing check
     * stops a second show.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new CustomLoadingDialog(getActivity());
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * The null check covers a dismiss that comes before any dialog was created.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                saveEmail();
                break;
        }
    }
}
