/*
 * Validates an email address for the attached EmailInputView, stores it through LockPrefs, reads
 * it back, and finds the first device account of type com.google. A failed validation tells the
 * view whether the input was empty or malformed before returning false. saveEmail does not
 * validate, so the two calls are independent. Every view callback is skipped when no view is
 * attached.
 */
package app.account.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;

import com.talrobex.clean.lite.app.CleanLiteApplication;

import app.ui.mvp.BasePresenter;
import app.lock.config.LockPrefs;
import app.feature.view.EmailInputView;
import app.util.EmailValidator;

public class EmailPresenter extends BasePresenter<EmailInputView> {
    public EmailValidator emailValidator;

    /**
     * 校验邮件地址
     */
    public boolean validateEmail(String emailAddress) {
        if (TextUtils.isEmpty(emailAddress)) {
            if (getView() != null) {
                getView().onEmailInputEmptyError();
            }
            return false;
        }

        // The validator is created on the first non-empty input and then reused; one already
        // assigned to the public field is used instead.
        if (emailValidator == null) {
            emailValidator = new EmailValidator();
        }

        boolean valid = emailValidator.isValid(emailAddress);
        if (!valid && getView() != null) {
            getView().onEmailInputInValid();
        }
        return valid;
    }

    public void saveEmail(String emailAddress) {
        LockPrefs.setRetrieveEmail(emailAddress);
        if (getView() != null) {
            getView().onEmailSaved();
        }
    }

    public Account findGoogleAccount() {
        AccountManager accountManager = AccountManager.get(CleanLiteApplication.context());
        Account[] googleAccounts = accountManager.getAccountsByType("com.google");
        if (googleAccounts.length > 0) {
            return googleAccounts[0];
        }
        return null;
    }

    public String getSavedEmail() {
        return LockPrefs.getRetrieveEmail();
    }
}
