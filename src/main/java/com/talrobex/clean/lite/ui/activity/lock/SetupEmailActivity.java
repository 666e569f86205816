/*
 * A screen where the user enters an email address for the lock feature, with validation and saving
 * done by EmailPresenter. The outcome comes back through the EmailInputView callbacks. On start it
 * fills in the address the presenter has already saved. If there is none, it asks for GET_ACCOUNTS
 * and fills in the device's Google account instead: before Android O the presenter looks it up
 * directly, and from O on the system account chooser is shown and answered in onActivityResult.
 * When it is launched as part of first-time setup, the toolbar is hidden and the app lock main
 * screen opens after a successful save. Whether the suggestion dropdown was open is remembered
 * across pause and resume.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.adapters.facebook.R;
import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.ui.widget.EmailAutoCompleteTextView;

import app.account.presenter.EmailPresenter;
import app.feature.view.EmailInputView;
import app.statistics.ReportDispatcher;
import app.util.ToastUtil;

public class SetupEmailActivity extends BaseActivity<EmailPresenter> implements EmailInputView, View.OnClickListener {

    /**
     * Intent extra read in onScreenInit; when true the screen runs as first-time setup, which
     * changes both the toolbar and what happens after a save.
     */
    public static final String KEY_SETUP_FOR_INIT = "key_setup_for_init";

    public Button mBtnConfirm;
    public EmailAutoCompleteTextView mEditEmail;
    /**
     * Last address taken from the field (trimmed) or from a device account.
     */
    public String mEmail;
    public boolean mSetupForInit;
    public TextView mTvSkip;
    /**
     * The keyboard's Done action submits just like the confirm button. Returning true consumes it;
     * any other action returns false and keeps its default handling.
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

    /**
     * Records whether the autocomplete popup was open at onPause, so onResume can reopen it.
     */
    public boolean isShowing;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in is expected to be an Activity.
     */
    public static void start(Context context, boolean setupForInit) {
        Intent intent = new Intent(context, SetupEmailActivity.class);
        intent.putExtra(KEY_SETUP_FOR_INIT, setupForInit);
        context.startActivity(intent);
    }

    /**
     * Request code matched in onActivityResult for the account chooser; 1000 below is matched in
     * onRequestPermissionsResult.
     */
    public static final int PICK_ACCOUNT_REQUEST = 1002;
    public static final int REQUEST_CODE = 1001;
    public static final int REQUEST_CODE_ACCOUNT_PERMISSION = 1000;


    /**
     * Below Android O (API 26) the presenter reads the Google account directly and the result goes
     * straight to setEmail. From O on, a system chooser limited to the "com.google" account type
     * is started, and its answer arrives in onActivityResult.
     */
    private void requestAccountEmail() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Account account = presenter.findGoogleAccount();
            setEmail(account);
        } else {
            Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
            startActivityForResult(intent, PICK_ACCOUNT_REQUEST);
        }
    }

    /**
     * Only a successful chooser result is handled. The Account is rebuilt from the returned name
     * and type and goes through setEmail, so it gets the same validation as the pre-O path.
     * Cancelling leaves the field as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_ACCOUNT_REQUEST && resultCode == RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
            Account account = new Account(accountName, accountType);
            setEmail(account);
        }

    }

    /**
     * When the permission is already granted the lookup runs at once; otherwise it continues in
     * onRequestPermissionsResult once the user answers.
     */
    private void checkAccountPermission() {
        if (ContextCompat.checkSelfPermission(CleanLiteApplication.context(), Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            requestAccountEmail();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_ACCOUNT_PERMISSION);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setup_email;
    }

    /**
     * Views are bound and the text watcher is attached before any text is set, so a prefilled
     * address enables the confirm button. mSetupForInit is read before initToolbar because it
     * decides the toolbar's visibility.
     */
    @Override
    public void onScreenInit(View view, @Nullable Bundle savedInstanceState, @Nullable Bundle bundle) {
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mEditEmail = findViewById(R.id.edit_email);
        mTvSkip = findViewById(R.id.tv_skip);
        mBtnConfirm.setOnClickListener(this);
        mEditEmail.addTextChangedListener(new EmailTextWatcher());
        mEditEmail.setOnEditorActionListener(mEnterListener);
        String savedEmail = presenter.getSavedEmail();
        if (!TextUtils.isEmpty(savedEmail)) {
            mEditEmail.setText(savedEmail);
            mEditEmail.setSelection(savedEmail.length());
            // Setting text on the autocomplete field can raise its suggestion list; posting the
            // dismiss closes it after that, so the saved address shows without a popup.
            mEditEmail.post(new Runnable() {
                @Override
                public void run() {
                    mEditEmail.dismissDropDown();
                }
            });
        } else {
            // Nothing saved yet: offer the device's Google account; typing stays possible.
            checkAccountPermission();
        }
        // Defaults to false when the extra is absent, so the screen then behaves as a normal
        // settings page with a toolbar.
        mSetupForInit = getIntent().getBooleanExtra(KEY_SETUP_FOR_INIT, false);
        initSkipView();
        initToolbar();

    }

    @Override
    public void onClick(View view) {
        // Skip opens the main lock screen and closes this one without saving anything.
        if (view.getId() == R.id.btn_confirm) {
            saveEmail();
        } else if (view.getId() == R.id.tv_skip) {
            startMainActivity();
            finish();
        }

    }


    private void initSkipView() {
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, AppLockMainActivity.class);
        startActivity(intent);

    }

    /**
     * In setup mode the toolbar is hidden and never installed as the action bar. Otherwise its
     * navigation icon acts as Back.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(mSetupForInit ? View.GONE : View.VISIBLE);
        if (!mSetupForInit) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


    }

    private void saveEmail() {
        mEmail = mEditEmail.getText().toString().trim();
        if (presenter.validateEmail(mEmail)) {
            presenter.saveEmail(mEmail);
        }
    }

    @Override
    public EmailPresenter createPresenter() {
        return new EmailPresenter();
    }

    /**
     * A success event is reported. In setup mode the main lock screen is opened before finishing;
     * the toast and finish happen in both modes.
     */
    @Override
    public void onEmailSaved() {
        ReportDispatcher.getInstance().reportEventFlag("app_lock_setting_page", "setting_mail_success", false);
        if (mSetupForInit) {
            startMainActivity();
        }
        ToastUtil.showToast(getString(R.string.new_emal_save_success));
        finish();

    }


    @Override
    public void onEmailInputEmptyError() {
        // The empty and malformed cases show the same message.
        ToastUtil.showToast(getString(R.string.invalid_email));
    }

    @Override
    public void onEmailInputInValid() {
        ToastUtil.showToast(getString(R.string.invalid_email));
    }


    /**
     * An account is used only if its name is non-empty and passes the same validation as typed
     * input. Filling the field then lets the text watcher enable confirm. A null account, e.g.
     * when the pre-O lookup finds none, disables confirm until the user types.
     */
    private void setEmail(Account account) {
        if (account != null && !TextUtils.isEmpty(account.name) && presenter.validateEmail(account.name)) {
            String exitName = account.name;
            mEmail = exitName;
            mEditEmail.setText(exitName);
        } else {
            mBtnConfirm.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        // Read before super.onPause, while the popup state still reflects what the user saw.
        isShowing = mEditEmail.isPopupShowing();
        super.onPause();
    }

    /**
     * Searches the returned arrays for GET_ACCOUNTS rather than assuming its position. If it is
     * denied, or the arrays are empty, nothing happens and the field stays open for typing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ACCOUNT_PERMISSION) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.GET_ACCOUNTS.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        requestAccountEmail();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowing) {
            // Posted, so the dropdown is reopened only after the resumed view is ready to show it.
            mEditEmail.post(new Runnable() {
                @Override
                public void run() {
                    mEditEmail.showDropDown();
                }
            });
        }
    }

    /**
     * Keeps confirm enabled only while the field holds non-whitespace text; e.g. "   " disables
     * it, and "a" enables it.
     */
    public class EmailTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String content = mEditEmail.getText().toString();
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                mBtnConfirm.setEnabled(false);
            } else {
                mBtnConfirm.setEnabled(true);
            }
        }
    }


}
