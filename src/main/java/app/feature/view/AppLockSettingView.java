/*
 * Callbacks a presenter uses to ask the app-lock settings screen for the fingerprint dialog and to
 * report four setting changes, each with a position and tip.
 */
package app.feature.view;

import app.lock.tip.DetailedTipInfo;
import app.ui.mvp.PresenterView;

public interface AppLockSettingView extends PresenterView {

    void showOpenFingerprintDialog();

    void onPwdTypeChanged(int position, DetailedTipInfo tip);

    void onFingerprintChanged(int position, DetailedTipInfo tip);

    void onVibrationPromptChanged(int position, DetailedTipInfo tip);

    void onNewAppPromptChanged(int position, DetailedTipInfo tip);
}
