/*
 * Email input outcomes: saved, empty input, or invalid input.
 */
package app.feature.view;

import app.ui.mvp.PresenterView;

/**
 * 邮箱输入视图
 */
public interface EmailInputView extends PresenterView {
    void onEmailSaved();
    void onEmailInputEmptyError();
    void onEmailInputInValid();
}
