package app.lock.lib.core.main.ui.floating.presenter;

import android.text.TextUtils;

import com.talrobex.superlock.lib.R;
import com.talrobex.superlock.lib.core.ui.view.floating.BaseLockVerifyFloatingView;
import com.talrobex.superlock.lib.core.ui.view.numpad.LockNumberView;
import com.talrobex.superlock.lib.core.ui.view.pattern.LockPatternView;

import app.lock.data.AppLockDataManager;
import app.lock.lib.core.util.PasswordConverter;
import app.lock2.AppLockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks what is entered on the floating lock against the stored password and reports to the
 * attached view as a verify result (type 3): onSuccess, or onFailure with the message to show.
 */
public class FloatingPresenter implements LockNumberView.NumPadListener, LockPatternView.PatternListener {

    private BaseLockVerifyFloatingView mView;

    /**
     * Digits entered so far; cleared after each check and by the view's reset.
     */
    private final List<Integer> mDigits = new ArrayList<>();

    public void attachView(BaseLockVerifyFloatingView view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    @Override
    public void onDigitSelected(int number) {
        int length = AppLockManager.getInstance().getConfig().passwordLength;
        if (mDigits.size() < length) {
            mDigits.add(number);
        }
        if (mDigits.size() == length && mView != null) {
            mView.numberView.showInputComplete();
            String pwd = PasswordConverter.digitsToString(mDigits);
            mDigits.clear();
            if (TextUtils.equals(pwd, AppLockDataManager.getInstance().getNumberPwd())) {
                mView.onSuccess(3, 2);
            } else {
                mView.onFailure(3, 2, mView.getContext().getString(R.string.number_password_do_not_match));
            }
        }
    }

    @Override
    public void onClearSelected() {
        mDigits.clear();
    }

    @Override
    public void onDeleteSelected() {
        if (mDigits.size() > 0) {
            mDigits.remove(mDigits.size() - 1);
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternProgress(List<LockPatternView.Cell> cells) {
    }

    /**
     * Fewer than four cells is refused like a wrong pattern, as on the verify activity.
     */
    @Override
    public void onPatternComplete(List<LockPatternView.Cell> cells) {
        if (mView == null) {
            return;
        }
        if (cells == null || cells.size() < 4) {
            mView.onFailure(3, 1, mView.getContext().getString(R.string.draw_at_least_four_dots));
        } else if (TextUtils.equals(PasswordConverter.patternToString(cells),
                AppLockDataManager.getInstance().getPatternPwd())) {
            mView.onSuccess(3, 1);
        } else {
            mView.onFailure(3, 1, mView.getContext().getString(R.string.pattern_do_not_match));
        }
    }
}
