/*
 * Collects digits from a number pad into a list and checks them against the password status once
 * the configured length is reached. Status 1 keeps the first entry and moves to status 2. Status 2
 * saves the password when the confirmation matches the first entry, and status 3 compares the
 * entry with the stored number password. A failure shows the wrong state, tells the host, and one
 * second later clears the input through resetRunnable. Results carry fragment type 2.
 */
package com.talrobex.superlock.lib.core.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talrobex.superlock.lib.R;
import com.talrobex.superlock.lib.core.ui.view.numpad.LockNumberView;

import app.lock2.AppLockManager;
import app.lock.data.AppLockDataManager;
import app.lock.lib.core.util.PasswordConverter;

import java.util.LinkedList;
import java.util.List;

public class LockNumberFragment extends BaseLockFragment implements LockNumberView.NumPadListener {

    /**
     * Holds the first entry in status 1; status 3 reuses it for the current entry.
     */
    public String firstPwd;
    public LockNumberView numberView;

    /**
     * Entered digits in order, never more than the configured password length.
     */
    public List<Integer> digits = new LinkedList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        int layoutRes;
        //开启皮肤时加载皮肤布局
        if (supportSkin) {
            layoutRes = R.layout.view_lock_number_skin;
        } else {
            layoutRes = R.layout.view_lock_number;
        }
        numberView = (LockNumberView) LayoutInflater.from(getActivity()).inflate(layoutRes, null);
        numberView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isVibration());
        numberView.setOnNumPadListener(this);
        return numberView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a pending reset so it cannot run against a detached fragment.
        numberView.removeCallbacks(resetRunnable);
    }

    @Override
    public int getFragmentType() {
        return 2;
    }

    @Override
    public void onDigitSelected(int digit) {
        // Signals the start of input only on the first digit of each entry.
        if (digits.size() == 0) notifyInputPwdStart();
        // Taps beyond the password length are not stored.
        if (digits.size() < AppLockManager.getInstance().getConfig().passwordLength) {
            digits.add(digit);
        }
        if (digits.size() == AppLockManager.getInstance().getConfig().passwordLength) {
            numberView.showInputComplete();
            // The 200 ms delay lets the completed state show before checking; isAdded skips the
            // check if the fragment has left its activity by then.
            numberView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) verifyInput();
                }
            }, 200);
        }
    }

    @Override
    public void onDeleteSelected() {
        if (digits.size() > 0) {
            digits.remove(digits.size() - 1);
        }
    }

    @Override
    public void onClearSelected() {
        if (digits.size() > 0) {
            digits.clear();
        }
    }

    public final void verifyInput() {
        // Only statuses 1, 2 and 3 are handled; any other status does nothing.
        switch (getPwdStatus()) {
            case 1:
                //首次输入，记录后进入确认输入
                firstPwd = PasswordConverter.digitsToString(digits);
                // Clearing the digits, switching to status 2 and resetting the view make the
                // confirmation start from an empty pad.
                digits.clear();
                int newPwdStatus = 2;
                this.pwdStatus = newPwdStatus;
                notifyCreateStatusChange();
                numberView.resetInput();
                break;
            case 2:
                //确认输入，与首次输入一致则保存
                String pwd = PasswordConverter.digitsToString(digits);
                // TextUtils.equals is null-safe, so a missing first entry simply compares unequal
                // to a real string.
                if (TextUtils.equals(firstPwd, pwd)) {
                    AppLockDataManager.getInstance().setNumberPwd(firstPwd);
                    notifySuccess();
                } else {
                    // On a mismatch the status stays 2, so the next attempt is compared with the
                    // same first entry.
                    showError(getString(R.string.number_password_do_not_match));
                }
                break;
            case 3:
                //与已保存的密码校验
                String savePwd = AppLockDataManager.getInstance().getNumberPwd();
                firstPwd = PasswordConverter.digitsToString(digits);
                if (TextUtils.equals(firstPwd, savePwd)) {
                    notifySuccess();
                } else {
                    showError(getString(R.string.number_password_do_not_match));
                }
                break;
        }
    }

    public final void showError(String error) {
        numberView.showWrongState();
        // Removing first keeps at most one reset pending, even if errors come in quick succession.
        numberView.removeCallbacks(resetRunnable);
        numberView.postDelayed(resetRunnable, 1000L);
        notifyFailure(error);
    }

    /**
     * 清空已经输入的内容
     */
    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // Empties the digits and the pad, then resends the current status so the host can
            // restore its prompt.
            if (isAdded()) {
                digits.clear();
                numberView.resetInput();
                notifyCreateStatusChange();
            }
        }
    };
}
