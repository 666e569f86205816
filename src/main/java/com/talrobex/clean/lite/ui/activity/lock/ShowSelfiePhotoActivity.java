/*
 * Shows a one-time prompt with the cached screenshot bitmap as its header image; the positive
 * button opens IntruderSelfieActivity. The prompt appears only while LockPrefs' selfie-tips flag
 * is set, and showing it clears that flag. The activity exists only to host the dialog: every way
 * of closing the dialog also finishes the activity, and transition animations are turned off.
 */
package com.talrobex.clean.lite.ui.activity.lock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;

import com.talrobex.clean.lite.ui.dialog.CommonPromptDialog;

import app.clean.scan.lock.ScreenshotHistory;
import app.lock.config.LockPrefs;
import app.statistics.ReportDispatcher;
import app.util.AppContext;

public class ShowSelfiePhotoActivity extends Activity {

    public CommonPromptDialog promptDialog;

    /**
     * Built from the application context with FLAG_ACTIVITY_NEW_TASK, so it can be launched from
     * outside any activity.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(AppContext.getContext(), ShowSelfiePhotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The dialog is dismissed before finishing, so its window does not outlive the activity.
     */
    @Override
    public void onBackPressed() {
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate to suppress the entry animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setFinishOnTouchOutside(true);
        // When the flag is not set, the activity closes without showing anything.
        if (LockPrefs.isSelfieTipsDialogShown()) {
            showSelfieDialog();
        } else {
            finish();
        }
    }

    /**
     * Builds the dialog once and reuses it. The bitmap is checked after create: if it is null, the
     * dialog is dropped and the activity finishes before the flag is cleared, so the prompt can
     * still appear on a later launch.
     */
    public void showSelfieDialog() {
        if (promptDialog == null) {
            CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
            builder.setTitle(getString(2131755221));
            builder.setMessage(getString(2131755222));
            builder.setPositiveButton(getString(2131755320), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Started from the application context with NEW_TASK, because this activity
                    // finishes right after.
                    AppContext.getContext().startActivity(new Intent(AppContext.getContext(), IntruderSelfieActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "selfie_ok", false);
                    ShowSelfiePhotoActivity.this.promptDialog.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton(getString(2131755058), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "selfie_close", false);
                    ShowSelfiePhotoActivity.this.promptDialog.dismiss();
                    finish();
                    overridePendingTransition(0, 0);
                }
            });

            // Touching outside or pressing Back also finishes the activity. The isFinishing check
            // skips a second finish when a button has already called it.
            builder.setDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!ShowSelfiePhotoActivity.this.isFinishing()) {
                        ShowSelfiePhotoActivity.this.finish();
                    }
                }
            });
            this.promptDialog = builder.create();

            promptDialog.setCanceledOnTouchOutside(true);
            if (ScreenshotHistory.getInstance().cachedBitmap == null) {
                this.promptDialog = null;
                finish();
                overridePendingTransition(0, 0);
                return;
            }

            promptDialog.setHeaderImage(new BitmapDrawable(ScreenshotHistory.getInstance().cachedBitmap));
        }
        // The flag is cleared before showing, so each time it is set the prompt appears at most
        // once.
        LockPrefs.setSelfieTipsDialogShown(false);
        ReportDispatcher.getInstance().reportEventFlag("app_lock_dialog_action", "selfie_show", false);
        promptDialog.show();
    }
}
