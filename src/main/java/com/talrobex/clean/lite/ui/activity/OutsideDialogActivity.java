/*
 * Shows one promotional dialog over whatever is on screen, chosen by an integer type from the
 * launch intent, and keeps this activity alive only as long as that dialog. createIntent packs a
 * package name and a type into extras, and onCreate reads them back and calls showDialog.
 * showDialog builds the dialog for type 1001/1002 (per-app junk), 4 (uninstall residue), 1003
 * (temperature) or 1004 (battery level), records show times and report events, and shows it. Each
 * built dialog's dismiss listener finishes the activity without a transition, and every click
 * handler ends by dismissing the dialog. onPause tears the dialog down and finishes, so the dialog
 * never outlives the screen being left.
 */
package com.talrobex.clean.lite.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ads.manager.AdManager;
import app.clean.scan2.AppIconLoader;
import cache.scan.OutsideScanManager;
import app.push.settings.PushSettings;
import app.lock.AppLockAppInfo;
import app.util.AppContext;
import app.util.BatteryHelper;
import app.util.SettingsStore;
import app.statistics.ReportDispatcher;
import app.common.log.Logger;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.professional.ProfessionalMainActivity;
import com.talrobex.clean.lite.ui.dialog.CommonOutSideDialog;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

public class OutsideDialogActivity extends Activity {

    /**
     * Set only inside showDialog, and it stays null when the type matches no case; the null checks
     * in onPause and at the end of showDialog rely on that.
     */
    public CommonOutSideDialog dialog;
    public int dialogType;
    public String packageName;

    /**
     * onCreate reads both extras back under the same keys, and NEW_TASK lets a non-activity
     * context start this activity.
     */
    public static Intent createIntent(Context context, String packageName, int dialogType) {
        Intent intent = new Intent(context, OutsideDialogActivity.class);
        intent.putExtra("package_name", packageName);
        intent.putExtra("key_dialog_type", dialogType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Back finishes immediately with no exit animation, the same way the dismiss listeners close
     * it.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getIntent().getStringExtra("package_name");
        // A missing type defaults to 0, which matches no case in showDialog, so no dialog is built
        // or shown.
        dialogType = getIntent().getIntExtra("key_dialog_type", 0);
        showDialog(packageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            // The dismiss listener is removed first so that dismissing here does not run it. For
            // type 4 it would otherwise report the residual close event, and in every case it
            // would call finish a second time.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        // Finish runs even when no dialog exists, so any pause ends this activity.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are preloaded only for the uninstall-residue type, and this happens again on every
        // resume.
        if (dialogType == 4) {
            AdManager.getInstance().preloadAll(this);
        }
    }

    @SuppressLint("StringFormatMatches")
    public void showDialog(final String packageName) {
        Logger.log("OutsideScanMgr", "showDialog");
        // The app name is looked up before the switch, but only the generic branch of types
        // 1001/1002 uses it.
        String appName = AppIconLoader.getInstance().getAppName(packageName);
        String msg = "";
        CommonOutSideDialog.Builder builder;
        switch (dialogType) {
            case 1001:
            case 1002:
                long junkSize = OutsideScanManager.getInstance().getJunkSize(packageName);
                // One specific package gets its own message template, show-time suffix and event
                // names, and every other package shares the generic ones. Both branches stamp the
                // current time under their suffix.
                if (TextUtils.equals(packageName, "com.whatsapp")) {
                    msg = String.format(getString(R.string.outside_dialog_msg_whatsapp), FormatUtils.formatTrashSize(junkSize));
                    SettingsStore.setOutsideDialogShowTimeForSuffix("whatsapp_clean", System.currentTimeMillis());
                    ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "whatsapp_recommend_show", false);
                } else {
                    msg = getString(R.string.outside_dialog_msg, appName, FormatUtils.formatTrashSize(junkSize));
                    SettingsStore.setOutsideDialogShowTimeForSuffix("clean", System.currentTimeMillis());
                    ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "app_recommend_show", false);
                }
                builder = new CommonOutSideDialog.Builder(this);
                builder.setPositive(getString(R.string.clean_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(packageName, "com.whatsapp")) {
                            ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "whatsapp_recommend_click", false);
                        } else {
                            ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "app_recommend_click", false);
                        }
                        // The clean button sends the special package to the professional screen
                        // and passes the package along. Other packages go to the general
                        // trash-clear screen with no package argument.
                        Intent intent;
                        if (TextUtils.equals(packageName, "com.whatsapp")) {
                            intent = ProfessionalMainActivity.createIntent(AppContext.getContext(), "from_outside_dialog", packageName);
                            intent.putExtra("intent_key_from", "from_toolbar");
                            startActivity(intent);
                        } else {
                            intent = TrashClearActivity.createIntent(AppContext.getContext(), "from_toolbar");
                            startActivity(intent);
                        }
                        // Dismissing fires the dismiss listener below, which finishes this
                        // activity after the target screen has been started.
                        dialog.dismiss();
                    }
                });
                builder.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(packageName, "com.whatsapp")) {
                            ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "whatsapp_recommend_close", false);
                        } else {
                            ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "app_recommend_close", false);
                        }
                        dialog.dismiss();
                    }
                });
                // The listeners above read the dialog field when clicked, so the field must be
                // assigned here before the dialog can be shown.
                dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                // The icon is set on the built dialog here, whereas case 4 sets it through the
                // builder.
                dialog.setIcon(OutsideScanManager.getInstance().getAppIcon(packageName));
                break;
            case 4:
                // When the scanner returns no app info, the launcher icon is used instead.
                AppLockAppInfo appInfo = OutsideScanManager.getInstance().getMediaScanner();
                Drawable icon = appInfo == null ? ContextCompat.getDrawable(this, R.drawable.ic_launcher) : appInfo.icon;
                msg = getString(R.string.uninstall_clean_residual_find);
                builder = new CommonOutSideDialog.Builder(this);
                builder.setPositive(getString(R.string.clean_now), view -> {
                    ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "dialog_residual_click", false);
                    // This uses the packageName field from the intent, which equals the parameter
                    // because onCreate passes the field in.
                    UnInstallClearActivity.start(AppContext.getContext(), this.packageName);
                    dialog.dismiss();
                });
                builder.setTitle(getString(R.string.uninstall_clean_residual_title));
                builder.setIcon(icon);
                builder.setCloseListener(view -> dialog.dismiss());
                dialog = builder.create();
                // For this type only, the close event is reported from the dismiss listener. It
                // therefore fires for the close button, an outside touch and the positive button
                // alike, and onPause removes the listener so it is not reported there.
                dialog.setOnDismissListener(di -> {
                    ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "dialog_residual_close", false);
                    finish();
                    overridePendingTransition(0, 0);
                });
                break;
            case 1003:
                // The temperature is truncated to an int before any conversion.
                int temp = (int) BatteryHelper.getTemperatureCelsius();
                // Unit 1 selects Fahrenheit. The conversion is integer arithmetic evaluated before
                // the string concatenation, so 37 becomes 37*9=333, then 333/5=66, then 66+32=98,
                // and the text reads 98 followed by the Fahrenheit suffix.
                if (SettingsStore.getTemperatureUnit() == 1) {
                    msg = getString(R.string.cooler_power_high,
                            temp * 9 / 5 + 32 + AppContext.getContext().getString(R.string.fahrenheit_with_degree));
                } else {
                    msg = getString(R.string.cooler_power_high,
                            temp + AppContext.getContext().getString(R.string.celsius_with_degree));
                }
                builder = new CommonOutSideDialog.Builder(this);
                builder.setPositive(getString(R.string.cool_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "device_cooler_click", false);
                        Intent intent = CoolingActivity.createIntent(AppContext.getContext(), "from_toolbar");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "device_cooler_close", false);
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                // When the push-and-outside avoidance setting is on, this dialog also stamps the
                // current time as the last push for id 4, and the battery case below uses id 5.
                if (PushSettings.isAvoidPushAndOutside()) {
                    PushSettings.setLastPushTimeWithId(4, System.currentTimeMillis());
                }
                dialog.setIcon(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.outside_icon_cool));
                SettingsStore.setOutsideDialogShowTimeForSuffix("cool", System.currentTimeMillis());
                ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "device_cooler_show", false);
                break;
            case 1004:
                int level = BatteryHelper.getBatteryLevelPercent();
                // The battery level percent is passed as the format argument of the message
                // string.
                msg = getString(R.string.outside_power_save_msg, level);
                builder = new CommonOutSideDialog.Builder(this);
                builder.setPositive(getString(R.string.power_save_now), view -> {
                    ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "battery_saver_click", false);
                    startActivity(PowerSavingActivity.createIntent(AppContext.getContext(), "from_toolbar"));
                    dialog.dismiss();
                });
                builder.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "battery_saver_close", false);
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
                if (PushSettings.isAvoidPushAndOutside()) {
                    PushSettings.setLastPushTimeWithId(5, System.currentTimeMillis());
                }
                dialog.setIcon(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.outside_icon_power_save));
                SettingsStore.setOutsideDialogShowTimeForSuffix("power_save", System.currentTimeMillis());
                ReportDispatcher.getInstance().reportEventFlag("dialog_recommend", "battery_saver_show", false);
                break;
        }
        // Only a type that matched a case leaves the dialog non-null. The message is applied here,
        // after creation, because each case only computed it.
        if (dialog != null) {
            dialog.setMessageText(msg);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // Besides the per-kind suffix times recorded in the cases, this records one global
            // last-shown time for any dialog.
            SettingsStore.setLastOutsideDialogShowTime(System.currentTimeMillis());
        }
    }


}
