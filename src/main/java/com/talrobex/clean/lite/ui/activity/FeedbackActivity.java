/*
 * Screen where the user writes feedback and submits it through FeedbackPresenter, which answers
 * through the FeedbackView callbacks below. A submit click hands the trimmed text fields to the
 * presenter, which then drives the loading dialog via showProgressDialog and
 * dismissProgressDialog. It ends in onFeedbackSuccess, which closes the screen, or
 * onFeedbackFailure, which leaves it open for another try. A FeedbackDialog of AppShortcutInfo
 * items offers a second route: picking one sends the same text through the presenter.
 */
package com.talrobex.clean.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.ui.dialog.CustomLoadingDialog;
import com.talrobex.clean.lite.ui.dialog.FeedbackDialog;

import app.lock.AppShortcutInfo;
import app.clean.presenter.FeedbackPresenter;
import app.clean.view.FeedbackView;

public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements FeedbackView, View.OnClickListener, FeedbackDialog.FeedbackItemListener {


    public EditText mFeedbackEdt;
    public EditText mEmailEdt;


    /**
     * Starts the screen with a plain intent and no extras; the context must be able to start
     * activities.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    private void startSendingAnim() {
        showLoadingDialog();
    }

    private void stopSendingAnim() {
        dismisLoadingDialog();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle savedInstanceState2) {

        initToolbar(true, getString(R.string.feedback));

        findViewById(R.id.submit).setOnClickListener(this);
        mFeedbackEdt = findViewById(R.id.feedback_edit);

        mEmailEdt = findViewById(R.id.email_edit);

        // The second field is pre-filled with the presenter's device info text rather than left
        // empty, so onClick later sends that text unless the user edits it.
        String deviceInfo = presenter.getDeviceInfo();
        mEmailEdt.setText(deviceInfo);
    }


    /**
     * Both dialogs are closed when the screen leaves view, so none stays attached to a stopped
     * activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopSendingAnim();
        hiddenFeedbackDialog();
    }

    public FeedbackDialog mFeedbackDialog;


    /**
     * Safe to call before the dialog was ever created or while it is hidden; either case returns
     * early.
     */
    private void hiddenFeedbackDialog() {
        if (mFeedbackDialog == null) {
            return;
        }
        if (!mFeedbackDialog.isShowing()) {
            return;
        }
        mFeedbackDialog.dismiss();
    }

    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public void onClick(View v) {
        // Text is trimmed before sending, so input of only spaces reaches the presenter as an
        // empty string.
        if (v.getId() == R.id.submit) {
            String content = mFeedbackEdt.getText().toString().trim();
            String email = mEmailEdt.getText().toString().trim();
            presenter.submitFeedback(email, content);
        }
    }

    @Override
    public void onFeedbackSuccess() {
        Toast.makeText(this, getString(R.string.feedback_send_finished), Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
        finish();
    }

    /**
     * The error text is ignored and the same network message is always shown; the screen stays
     * open so the input is kept.
     */
    @Override
    public void onFeedbackFailure(String error) {
        Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        startSendingAnim();
    }

    @Override
    public void dismissProgressDialog() {
        stopSendingAnim();
    }

    /**
     * The dialog is created lazily once and reused; each call toggles it, hiding it if shown and
     * showing it otherwise.
     */
    @Override
    public void showFeedbackDialog() {
        if (mFeedbackDialog == null) {
            mFeedbackDialog = new FeedbackDialog(this);
            mFeedbackDialog.setListener(this);
        }
        if (mFeedbackDialog.isShowing()) {
            mFeedbackDialog.dismiss();
        } else {
            mFeedbackDialog.show();
        }
    }

    public CustomLoadingDialog mCustomLoadingDialog;

    /**
     * One loading dialog is reused across submissions instead of being created each time.
     */
    private void showLoadingDialog() {
        if (mCustomLoadingDialog == null) {
            mCustomLoadingDialog = new CustomLoadingDialog(this);
        }
        mCustomLoadingDialog.show();
    }

    private void dismisLoadingDialog() {
        if (mCustomLoadingDialog != null) {
            mCustomLoadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        String content = mFeedbackEdt.getText().toString().trim();
        // Leaves at once while a send is in progress or when nothing was typed; otherwise it asks
        // first, with the positive button finishing the screen and the negative one only closing
        // the prompt.
        if (presenter.isSubmitting() || TextUtils.isEmpty(content)) {
            super.onBackPressed();
        } else {
            // 反馈意见不为空， 退出时提示
            new AlertDialog.Builder(this).setMessage(R.string.feedback_back_dlg_msg).setPositiveButton(R.string.dlg_text_cancle, (dialog, which) -> finish()).setNegativeButton(R.string.dlg_text_confirm, (dialog, which) -> {

            }).create().show();
        }
    }

    @Override
    public void onItemClick(AppShortcutInfo item) {
        String content = mFeedbackEdt.getText().toString().trim();
        presenter.sendFeedbackVia(item, content);
    }
}
