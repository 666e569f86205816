/*
 * Shows a PushDialog for the IPushCondition passed as the "condition" extra, and finishes at once
 * when the extra is missing. The dialog appears once, on the first onResume, which also reports a
 * show event. Dismissing it by either button finishes the activity. Confirm reports a click and
 * broadcasts the condition to the app's own NotificationClick receivers.
 */
package com.talrobex.clean.lite.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.talrobex.clean.lite.work.push.info.IPushCondition;

import app.ui.dialog.PushDialog;
import app.util.AppContext;
import app.statistics.ReportDispatcher;

public class PushActivity extends Activity {
    public IPushCondition condition;
    public boolean isShown = false;
    public PushDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        condition = getIntent().getParcelableExtra("condition");
        if (condition == null) {
            finish();
            return;
        }
        dialog = new PushDialog(this, condition);
        // Both buttons dismiss the dialog, so this listener is the single place where the activity
        // finishes.
        dialog.setOnDismissListener(dialog1 -> finish());
        // 设置点击操作
        dialog.setListener(new PushDialog.PushDialogListener() {
            @Override
            public void onCloseClick(PushDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick(IPushCondition condition, PushDialog dialog) {
                // 上报点击
                ReportDispatcher.getInstance().reportEventFlag("push_floatwindow", PushActivity.this.condition.getTagPrefix() + "activity_click", false);
                dialog.dismiss();
                Intent intent = new Intent("com.talrobex.clean.lite.notification.NotificationClick");
                // setPackage limits the broadcast to receivers in this app's package.
                intent.setPackage(getPackageName());
                intent.putExtra("condition", condition);
                AppContext.getContext().sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // isShown guards against a second show. A resume after a pause neither shows the dialog
        // again nor reports another show event.
        if (!isShown) {
            ReportDispatcher.getInstance().reportEventFlag("push_floatwindow", condition.getTagPrefix() + "activity_show", false);
            dialog.show();
            isShown = true;
        }
    }
}
