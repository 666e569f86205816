/*
 * Shows update notes from an UpdateInfo with cancel and update buttons, and records each click
 * through ReportDispatcher. A forced update hides cancel and ignores the back key, so the dialog
 * stays up. Tapping update first tries to open another app when UpdateHelper allows it, finishing
 * the activity on success. Otherwise it falls back to UpdateHelper.jumpToUpdate.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.statistics.ReportDispatcher;
import app.update.UpdateHelper;
import app.update.UpdateInfo;
import app.common.log.Logger;
import com.talrobex.clean.lite.R;

public class UpdateDialog extends Dialog {
    public UpdateInfo info;
    /**
     * Used to launch the other app, to finish afterwards, and as the context for the update jump.
     */
    public Activity activity;
    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public TextView updateView;

    public UpdateDialog(@NonNull Activity activity, @NonNull UpdateInfo info) {
        super(activity, R.style.MainUpdateDialog);
        this.activity = activity;
        this.info = info;
        initViews();
    }

    public final void initViews() {
        setContentView(R.layout.dialog_update);

        titleView = findViewById(R.id.text_hint);
        contentView = findViewById(R.id.text_content);
        cancelView = findViewById(R.id.text_cancel);
        updateView = findViewById(R.id.text_update);

        // The notes arrive as a JSON array in info.updateInfo and are turned into display text by
        // UpdateHelper.
        contentView.setText(UpdateHelper.jsonArrayToText(info.updateInfo));

        if (info.forceUpdate) {
            cancelView.setVisibility(View.GONE);
            // With cancel hidden and the back key ignored, the update button is the only way out.
            setCancelable(false);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            setCancelable(true);
        }

        cancelView.setOnClickListener(view -> {
            ReportDispatcher.getInstance().reportEventWithExtraFlag("update",
                    "dialog_click_cancel", UpdateHelper.getEventName(info.type), false);
            this.dismiss();
        });
        updateView.setOnClickListener(view -> onUpdateClick());

        // Outside taps never dismiss, even when the update is optional.
        setCanceledOnTouchOutside(false);
    }

    public final void onUpdateClick() {
        // A forced update keeps the dialog showing after the tap.
        if (!info.forceUpdate) {
            this.dismiss();
        }

        ReportDispatcher.getInstance().reportEventWithExtraFlag("update",
                "dialog_click_update", UpdateHelper.getEventName(info.type), false);

        // A successful launch reports the package name and returns early, skipping the update
        // jump.
        if (launchOtherApp(info, false)) {
            ReportDispatcher.getInstance().reportEventWithExtraFlag("update",
                    "dialog_start_other_app", info.packageName, false);
            return;
        }
        UpdateHelper.jumpToUpdate(activity, info.type, info.packageName);
    }


    public final boolean launchOtherApp(UpdateInfo info, boolean neverCheck) {
        // The && short-circuit means launchApp is tried only when isUpdateAllowed passes;
        // neverCheck is passed straight through to it.
        if (UpdateHelper.isUpdateAllowed(info, neverCheck) && UpdateHelper.launchApp(activity, info.packageName)) {
            Logger.log("UpdateHelper", "跳转到其他应用");
            activity.finish();
            return true;
        }
        return false;
    }
}
