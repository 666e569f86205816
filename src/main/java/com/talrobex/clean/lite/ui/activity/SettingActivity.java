/*
 * Settings screen. Two switch rows toggle the fast-clean and notification preferences through
 * PermanentNotificationPresenter, and text rows open feedback, the privacy policy, the terms and
 * the update check. Each action reports a statistics event under home_set. onScreenInit reads the
 * presenter's current values into the switches, so the presenter must already exist when it runs.
 */
package com.talrobex.clean.lite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.applovin.mediation.adapters.facebook.R;
import com.applovin.sdk.AppLovinSdk;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.ui.widget.ItemSettingSwitcher;

import app.feature.view.EmptyView;
import app.clean.presenter.PermanentNotificationPresenter;
import app.statistics.ReportDispatcher;
import app.util.MarketUtils;
import app.update.UpdateHelper;
import app.update.UpdateInfo;

import java.util.Locale;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity<PermanentNotificationPresenter> implements EmptyView, View.OnClickListener,
        ItemSettingSwitcher.OnSwitchListener {
    public ItemSettingSwitcher mNotificationSwitcher;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public void onBackPressed() {
        // When isFromNotification is true, back starts the main screen first and then closes this
        // one.
        if(isFromNotification()) {
            startActivity(MainActivity.createIntent(SettingActivity.this, "from_setting"));
        }
        super.onBackPressed();
    }

    @Override
    public void onScreenInit(View rootView, @Nullable Bundle savedInstanceState, @Nullable Bundle containerState) {
        findViewById(R.id.tv_company_id).setOnClickListener(this);
        findViewById(R.id.tv_company_id).setVisibility(View.VISIBLE);

        ItemSettingSwitcher notificationSwitcher = findViewById(R.id.item_notification);
        // The tv_company_id view is the notification switcher; its clicks fall to the default
        // branch of onClick, and the work happens in onSwitch.
        mNotificationSwitcher = findViewById(R.id.tv_company_id);
        notificationSwitcher.setChecked(this.presenter.isFastCleanEnabled());
        notificationSwitcher.setOnSwitchListener(this);
        mNotificationSwitcher.setOnSwitchListener(this);
        mNotificationSwitcher.setSwitchAuto(false);
        mNotificationSwitcher.setChecked(this.presenter.isNotificationEnabled());

        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.term_of_service).setOnClickListener(this);
        findViewById(R.id.check_update).setOnClickListener(this);
        initToolbar(true, getString(2131755407));


    }

    private void showMediationDebugger(View view) {
        AppLovinSdk.getInstance(this).showMediationDebugger();
    }

    @Override
    public int getLayoutId() {
        return 2131427383;
    }

    @Override
    public void onSwitch(ItemSettingSwitcher switcher, boolean checked) {
        // Dispatches on view id, and the event name follows the new state: turning fast clean off
        // reports fastclean_close.
        switch (switcher.getId()) {
            case R.id.item_notification:
                this.presenter.setFastCleanEnabled(checked);
                String event = checked ? "fastclean_open" : "fastclean_close";
                ReportDispatcher.getInstance().reportEventFlag("home_set", event,false);
            break;

            case R.id.tv_company_id:
                String eventName = checked ? "home_set_notification_open" : "home_set_notification_close";

                ReportDispatcher.getInstance().reportEventFlag("home_set", eventName,false);

                // This switcher had setSwitchAuto(false) in onScreenInit, and its checked state is
                // set here explicitly before the preference is saved.
                mNotificationSwitcher.setChecked(checked);
                this.presenter.setNotificationEnabled(checked);

                break;
        }
    }

    @Override
    public PermanentNotificationPresenter createPresenter() {
        return new PermanentNotificationPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback: {
                ReportDispatcher.getInstance().reportEventWithExtraFlag("home_set",
                        "feedback",
                        "from_setting",false);

                FeedbackActivity.start(this);
            }
            break;
            case R.id.privacy_policy:
                ReportDispatcher.getInstance().reportEventFlag("home_set","privacy_policy",false);

                PrivacyPolicyActivity.start(this, "https://docs.example/cms/guoji/cleanlite.privacy.html", getString(2131755633));
                break;
            case R.id.term_of_service:
                ReportDispatcher.getInstance().reportEventFlag("home_set","terms_of_service",false);

                PrivacyPolicyActivity.start(this, "https://docs.example/cms/guoji/cleanlite.terms.html", getString(2131755651));
                break;
            case R.id.check_update:
                checkUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * 检查升级
     */
    private void checkUpdate() {
        // Falls back to this app's store page when there is no usable update info: info is null,
        // the package is empty, updates are disabled, or the type is 1001.
        UpdateInfo info = UpdateHelper.getInfo();
        // When there is no info, type defaults to 0, so reading it never dereferences null.
        int type = info == null ? 0 : info.type;
        if (info == null || TextUtils.isEmpty(info.packageName) || !info.enable || type == 1001) {
            // 跳商店
            MarketUtils.openMarket(this, "com.talrobex.clean.lite", String.format(Locale.getDefault(), "from_self_update_v%d", 11));
            ReportDispatcher.getInstance().reportEventWithExtraFlag("home_set", "check_update","com.talrobex.clean.lite",false);
            return;
        }
        // Otherwise the report's extra is the update's package name, where the fallback reports
        // this app's own package, and UpdateHelper gets the type and package.
        ReportDispatcher.getInstance().reportEventWithExtraFlag("home_set", "check_update",info.packageName,false);
        UpdateHelper.jumpToUpdate(this, info.type, info.packageName);
    }
}
