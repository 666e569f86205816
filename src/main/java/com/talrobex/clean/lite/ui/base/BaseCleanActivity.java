/*
 * Abstract base for clean screens that adds an open-screen report and one broadcast receiver on
 * top of BaseActivity. onCreate first runs the full parent setup, then reports open_clean and
 * registers the receiver for the subclass's actions plus ACTION_PROFESSIONAL_CLEAN_FINISH.
 * onDestroy unregisters the receiver before the parent teardown. The receiver sends any subclass
 * action to refreshNativeAd and the professional-finish action to refreshProfessionalItem.
 */
package com.talrobex.clean.lite.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.clean.result.ResultActionNames;
import app.feature.view.ResultTypeView;
import app.statistics.ReportDispatcher;
import app.ui.mvp.BasePresenter;

/**
 * 清理页面的基础 Activity，负责广告加载完成和专业版清理完成广播的刷新处理
 */
public abstract class BaseCleanActivity<P extends BasePresenter> extends BaseActivity<P>
        implements ResultTypeView {
    /**
     * Non-null only between registration in initReceiver and unregisterReceiver; the null check
     * there depends on this.
     */
    public ResultNativeAdLoadedReceiver mResultNativeAdLoadedReceiver;


    public void initReceiver() {
        String[] receiverActions = getReceiverActions();
        // A null action list registers nothing, not even the professional-finish action.
        if (receiverActions == null) {
            return;
        }
        mResultNativeAdLoadedReceiver = new ResultNativeAdLoadedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        for (String action : receiverActions) {
            intentFilter.addAction(action);
        }
        intentFilter.addAction(ACTION_PROFESSIONAL_CLEAN_FINISH);
        registerReceiver(mResultNativeAdLoadedReceiver, intentFilter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both steps run after the parent's onScreenInit, so getReportCleanType and
        // getReceiverActions can use state that subclass setup has set.
        doOpenCleanReport();
        initReceiver();
    }

    @Override
    public void onDestroy() {
        // Unregistered before the parent teardown, so no broadcast reaches the refresh methods
        // while the presenters are being destroyed.
        unregisterReceiver();
        super.onDestroy();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 监听广告加载完刷新原生广告，各自Activity自己处理
     */
    public class ResultNativeAdLoadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The list is read again on each broadcast; if it contains the professional-finish
            // action string, that match calls refreshNativeAd and returns first.
            String[] receiverActions = getReceiverActions();
            for (String mAction : receiverActions) {
                if (TextUtils.equals(action, mAction)) {
                    refreshNativeAd();
                    return;
                }
            }
            if (TextUtils.equals(action, ACTION_PROFESSIONAL_CLEAN_FINISH)) {
                refreshProfessionalItem();
            }
        }
    }


    /**
     * 上报打开清理页面
     */
    public void doOpenCleanReport() {
        final Intent intent = getIntent();
        // A missing Intent or a missing from extra falls back to FROM_LAUNCHER. This reads the
        // FROM key, not BaseActivity.KEY_FROM.
        String entranceFrom = intent != null ? intent.getStringExtra(FROM) : null;
        if (entranceFrom == null) {
            entranceFrom = FROM_LAUNCHER;
        }
        ReportDispatcher.getInstance().reportEventWithExtraFlag("open_clean", getReportCleanType(), entranceFrom, false);
    }


    /**
     * activity需要的广播数组
     */
    public abstract String[] getReceiverActions();

    /**
     * 刷新原生广告，该页面刷新广告控件
     */
    public abstract void refreshNativeAd();

    /**
     * 刷新专业版数据
     */
    public abstract void refreshProfessionalItem();

    /**
     * 上报用的清理类型
     */
    public abstract String getReportCleanType();

    /**
     * 显示清理页面统计
     */
    public void showCleanResultView() {
        // Looks up the event name for getResultType() in resultShowNames and reports it with the
        // show action.
        ReportDispatcher.getInstance().reportEventFlag(ResultActionNames.resultShowNames.get(getResultType()), CLEAN_RESULT_STATISTICS_SHOW_ACTION, false);
    }

    public void unregisterReceiver() {
        if (mResultNativeAdLoadedReceiver != null) {
            unregisterReceiver(mResultNativeAdLoadedReceiver);
            // Clearing the field makes any second call do nothing.
            mResultNativeAdLoadedReceiver = null;
        }
    }

    /**
     * 清理结果页展示统计的 action
     */
    public static final String CLEAN_RESULT_STATISTICS_SHOW_ACTION = "show";
    public static final String ACTION_PROFESSIONAL_CLEAN_FINISH = "action_professional_clean_finish";
    /**
     * Intent extra key read by doOpenCleanReport, separate from BaseActivity.KEY_FROM.
     */
    public static final String FROM = "from";
    public static final String FROM_LAUNCHER = "from_launcher";
    public static final String FROM_KEEP_ALIVE_NOTIFICATION = "from_keep_alive_notification";
    public static final String FROM_SHORTCUT = "from_shortcut";
    public static final String FROM_MAIN = "from_main";
    public static final String FROM_JUNK_RESULT = "from_junk_result";
    public static final String FROM_WHATSAPP_RESULT = "from_whatsapp_result";
    public static final String FROM_NOTIFICATION_PUSH = "from_notification_push";
    public static final String FROM_NOTIFICATION_GUIDE = "from_notification_guide";
    public static final String FROM_NOTIFICATION_RESULT = "from_notification_result";


}
