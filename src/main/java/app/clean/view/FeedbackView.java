/*
 * View side of feedback: a dialog, a progress indicator, then success or an error message.
 */
package app.clean.view;

import app.ui.mvp.PresenterView;

public interface FeedbackView extends PresenterView {
    void showFeedbackDialog();

    void showProgressDialog();

    void dismissProgressDialog();

    void onFeedbackSuccess();

    void onFeedbackFailure(String errorMsg);
}
