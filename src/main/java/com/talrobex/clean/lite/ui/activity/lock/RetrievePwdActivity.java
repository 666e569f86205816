/*
 * Password-recovery screen that hosts InputEmailFragment and records whether it was opened from
 * the floating lock over another app. Back, from either the toolbar or the system, finishes the
 * screen when the fragment back stack is empty. When the stack has entries it asks for
 * confirmation first, and confirming pops one entry. No presenter is used.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.applovin.mediation.adapters.facebook.R;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.ui.dialog.CommonPromptDialog;
import com.talrobex.clean.lite.ui.fragment.InputEmailFragment;

import app.ui.mvp.BasePresenter;
import app.statistics.ReportDispatcher;

public class RetrievePwdActivity extends BaseActivity {
    public static final String KEY_LOCK_FROM_OTHER_APP = "key_lock_from_other_app";
    public boolean mFromLockOtherApp;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as the floating
     * lock view's context.
     */
    public static void start(Context context, boolean fromOtherApp) {
        Intent intent = new Intent(context, RetrievePwdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_LOCK_FROM_OTHER_APP, fromOtherApp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isFromLockOtherApp() {
        return mFromLockOtherApp;
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle persistentState) {
        // Read before the toolbar and fragment are set up, and defaults to false when the extra is
        // missing.
        mFromLockOtherApp = getIntent().getBooleanExtra(KEY_LOCK_FROM_OTHER_APP, false);
        initToolbar();
        initFragment();
    }

    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added without addToBackStack, so the back stack count stays 0 on the first step and back
        // there finishes at once.
        ft.add(R.id.fg_container, new InputEmailFragment());
        ft.commit();
    }

    @Override
    public int getLayoutId() {
        return 2131427382;
    }


    @Override
    public BasePresenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        // Leaving a later step needs confirmation; on the first step back exits without a dialog.
        if (count > 0) {
            showExitPrompt();
        } else {
            finish();
        }
    }

    private void showExitPrompt() {

        CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
        builder.setTitle(getString(2131755667));
        builder.setMessage(getString(2131755666));
        builder.setPositiveButton(getString(2131755668), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentManager fm = getSupportFragmentManager();
                int count = fm.getBackStackEntryCount();
                if (count > 0) {
                    // Pops one entry, so confirming returns to the previous step instead of
                    // closing the screen.
                    fm.popBackStack();
                }
                ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "retrieve_pwd_ok", false);
            }
        });
        builder.setNegativeButton(getString(2131755665), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling keeps the user on the current step; only the choice is logged.
                ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "retrieve_pwd_close", false);
            }
        });
        builder.create().show();
        // The show event is logged each time the dialog is built and shown.
        ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "retrieve_pwd_show", false);
    }
}
