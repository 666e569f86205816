/*
 * Pattern counterpart of the number fragment: it builds a LockPatternView and handles each
 * completed pattern by status. Status 1 records the pattern and moves to status 2, status 2 saves
 * it when the confirmation matches, and status 3 compares it with the stored pattern. Patterns of
 * fewer than four cells are rejected in every status except 2. Errors notify the host first, then
 * mark the view wrong and clear it after the configured resetDelay. Results carry fragment type 1.
 */
package com.talrobex.superlock.lib.core.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talrobex.superlock.lib.R;
import com.talrobex.superlock.lib.core.ui.view.pattern.LockPatternView;

import app.lock2.AppLockManager;
import app.lock.data.AppLockDataManager;
import app.lock.lib.core.util.PasswordConverter;

import java.util.List;

public class LockPatternFragment extends BaseLockFragment implements LockPatternView.PatternListener {

    public String firstPattern;

    public LockPatternView patternView;

    @Override
    public int getFragmentType() {
        return 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        patternView = new LockPatternView(getActivity(), supportSkin);
        patternView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isVibration());
        // The stored hide-line preference applies only when checking an existing pattern (status
        // 3); while a pattern is being created the line is always shown.
        if (getPwdStatus() == 3) {
            patternView.setHideLine(AppLockDataManager.getInstance().isHidePatternLine());
        } else {
            patternView.setHideLine(false);
        }
        patternView.setOnPatternListener(this);
        return patternView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        patternView.removeCallbacks(resetRunnable);
    }

    @Override
    public void onPatternStart() {
        notifyInputPwdStart();
    }

    @Override
    public void onPatternProgress(List<LockPatternView.Cell> cells) {

    }

    @Override
    public void onPatternComplete(List<LockPatternView.Cell> cells) {
        // For example, three cells in status 1 or 3 give an error and stop here; in status 2 a
        // short pattern goes on to the comparison.
        if (cells == null || cells.size() < 4) {
            if (getPwdStatus() != 2) {
                showError(getString(R.string.draw_at_least_four_dots));
                return;
            }
        }
        switch (getPwdStatus()) {
            case 1:
                //首次绘制，记录后进入确认绘制
                firstPattern = PasswordConverter.patternToString(cells);
                // Unlike the number fragment, status 1 reports success to the host, with status
                // still 1, before moving to confirmation.
                notifySuccess();
                int newPwdStatus = 2;
                this.pwdStatus = newPwdStatus;
                notifyCreateStatusChange();
                // Clears the drawing so the confirmation starts on an empty grid.
                patternView.clearPattern();
                break;
            case 2:
                //确认绘制，与首次绘制一致则保存
                String pwd = PasswordConverter.patternToString(cells);
                if (TextUtils.equals(firstPattern, pwd)) {
                    AppLockDataManager.getInstance().setPatternPwd(firstPattern);
                    notifySuccess();
                } else {
                    showError(getString(R.string.pattern_do_not_match));
                }
                break;
            case 3:
                //与已保存的图案校验
                firstPattern = PasswordConverter.patternToString(cells);
                String savePwd = AppLockDataManager.getInstance().getPatternPwd();
                if (TextUtils.equals(firstPattern, savePwd)) {
                    notifySuccess();
                } else {
                    showError(getString(R.string.pattern_do_not_match));
                }
                break;
        }
    }

    @Override
    public void onPatternCleared() {

    }

    /**
     * The host hears of the failure before the view changes to the wrong state.
     */
    public final void showError(String error) {
        notifyFailure(error);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(resetRunnable);
        // The delay comes from the shared config; removing first keeps a single pending clear.
        patternView.postDelayed(resetRunnable, AppLockManager.getInstance().getConfig().resetDelay);
    }

    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the drawing is cleared; the status and firstPattern stay as they are.
            patternView.clearPattern();
        }
    };
}
