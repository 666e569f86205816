/*
 * Validates user feedback and submits it either through a share channel or to the server.
 * submitFeedback checks the network, then the content length, then marks submitting and stores the
 * email before picking a path. An empty email goes through submitByContact: it uses the server
 * when no channel exists, sends directly with exactly one channel, and asks the view for a dialog
 * when there are several. A non-empty email goes straight to submitFeedbackRequest.
 */
package app.clean.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.talrobex.clean.lite.R;

import app.clean.scan2.ShareChannelManager;
import app.clean.view.FeedbackView;
import app.common.config.FeedbackApi;
import app.lock.AppShortcutInfo;
import app.ui.mvp.BasePresenter;
import app.util.NetworkUtils;
import app.util.SettingsStore;

import notification.listener.ResultCallback;

import java.util.List;

/**
 * 反馈页面presenter
 */
public class FeedbackPresenter extends BasePresenter<FeedbackView> {
    /**
     * Set true once validation passes; read through isSubmitting.
     */
    public boolean submitting = false;

    public void submitFeedback(String email, final String content) {

        // Checked before validation, so an offline user sees only the network toast.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(getAttachedContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!validateFeedbackContent(content)) return;

        submitting = true;

        // Stored even when empty, before the path is chosen.
        SettingsStore.setFeedbackEmail(email);

        if (TextUtils.isEmpty(email)) {
            submitByContact(email, content);
        } else {
            submitFeedbackRequest(email, content);
        }

    }

    /**
     * 获取邮箱地址
     */
    public String getDeviceInfo() {
        return SettingsStore.getFeedbackEmailValue();
    }

    public boolean isSubmitting() {
        return submitting;
    }

    /**
     * 通过联系人的方式发送邮件
     */
    public final void submitByContact(String email, String content) {
        List<AppShortcutInfo> contacts = ShareChannelManager.getInstance().getChannels();
        if (contacts == null || contacts.size() == 0) {
            // 没有任何联系人，提交服务器
            submitFeedbackRequest(email, content);
        } else if (contacts.size() == 1) {
            sendFeedbackVia(contacts.get(0), content);
        } else {
            if (getView() != null) {
                getView().showFeedbackDialog();
            }
        }
    }

    /**
     * 验证意见反馈内容
     */
    public final boolean validateFeedbackContent(String content) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getAttachedContext(), R.string.feedback_content_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        //至少20字
        if (content.length() < 20) {
            // E.g. 15 characters gives 5, which fills the not-enough message; the accepted range
            // is 20 to 1000 characters inclusive.
            int needTextLength = 20 - content.length();
            String errorMsg = String.format(getAttachedContext().getString(R.string.feedback_content_not_enough), needTextLength);
            Toast.makeText(getAttachedContext(), errorMsg, Toast.LENGTH_SHORT).show();
            return false;
        }
        // 最多字数1000
        if (content.length() > 1000) {
            Toast.makeText(getAttachedContext(), R.string.feedback_content_too_long, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 请求联系人发送反馈邮件
     */
    public void sendFeedbackVia(final AppShortcutInfo appInfo, final String content) {
        // A null channel sends nothing and shows no message.
        if (appInfo == null) return;

        ShareChannelManager.getInstance().send(appInfo, content);
    }

    /**
     * 请求服务器提交反馈
     */
    public final void submitFeedbackRequest(String email, String content) {
        // The dialog shown here is dismissed in both callbacks, but only if the view is still
        // attached; failure passes an empty message.
        if (getView() != null) {
            getView().showProgressDialog();
        }
        FeedbackApi.uploadFeedback(email, content, new ResultCallback() {
            @Override
            public void success() {
                if (getView() != null) {
                    getView().dismissProgressDialog();
                    getView().onFeedbackSuccess();
                }
            }

            @Override
            public void failure() {
                if (getView() != null) {
                    getView().dismissProgressDialog();
                    getView().onFeedbackFailure("");
                }
            }
        });
    }
}
