/*
 * Shows the result page for one cleaning function. The function is picked by the sceneType of the
 * ClearResultHeaderModel, which must arrive as a parcelable extra under KEY_RESULT_MODEL.
 * onPreInit reads the model and attaches native-ad components for the scene. onScreenInit plays
 * the header animation and posts an insert-ad attempt. When the header animation ends, the page
 * builds the list of follow-up items, slides it in, then offers rating and, for type 1003, a
 * shortcut. Item clicks open other features, create a shortcut or preload ads. Update dialogs
 * reach the page only while it is registered with UpdateManager.
 */
package com.talrobex.clean.lite.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.ui.activity.professional.ProfessionalMainActivity;
import com.talrobex.clean.lite.ui.adapter.result.CleanResultAdapter;
import com.talrobex.clean.lite.ui.widget.CleanResultView;

import app.ads.manager.AdManager;
import app.ads.manager.AdSceneKeys;
import app.ads.manager.AdShowRules;
import app.clean.result.model.CleanItem;
import app.clean.result.item.AdItem;
import app.clean.result.item.AppLockItem;
import app.clean.result.item.BaseResultItem;
import app.clean.result.item.PhoneBoostShortcutItem;
import app.result.animation.ResultAnimator;
import app.clean.scan.lock.AppLockLauncher;
import app.update.ui.UpdateDialogs;
import lib.clean.app.core.feature.update.UpdateManager;
import app.monitor.ActivityTracker;
import app.clean.presenter.ResultHeaderPresenter;
import app.clean.view.BaseScanView;
import app.ui.tree.listener.ResultClickListener;
import lib.clean.app.core.ui.lifecycle.ResultNativeAdComponent;
import app.clean.lite.core.ui.component.NativeAdLifecycleComponent;
import app.util.CameraHelper;
import app.util.RatingHelper;
import app.util.SettingsStore;
import app.util.ShortcutHelper;
import app.util.ToastUtil;
import app.statistics.ReportDispatcher;
import app.lock2.LockFloatingManager;
import app.common.log.Logger;

import java.util.List;

/**
 * 清理结果页.
 */
public class CleanResultActivity extends BaseReportOpenActivity<ResultHeaderPresenter> implements BaseScanView,
        ResultClickListener, ResultAnimator.HeaderAnimationListener, UpdateManager.UpdateSettings, AdManager.AdLoadListener {
    /**
     * Extra key shared by start, createIntent and onPreInit; a launch without this extra makes
     * onPreInit throw.
     */
    public static final String KEY_RESULT_MODEL = "result_model";
    /**
     * Request code that onActivityResult matches to retry shortcut creation after the permission
     * request.
     */
    public static final int REQUEST_CODE_SHORTCUT_PERMISSION = 10;

    public ClearResultHeaderModel mHeaderModel;
    public CleanResultAdapter mAdapter;

    public RelativeLayout mCleanResultLayout;
    public CleanResultView mResultListView;
    public ImageView mIvResultOk;
    public TextView mTvResult;
    public ResultAnimator mAnimHelper;

    /**
     * False after onStop and true again in onResume. Together with isNativeAdLoadSuccess, it
     * decides whether refreshNativeAd redraws the list.
     */
    public boolean isActivityVisible = true;
    public boolean isNativeAdLoadSuccess = false;

    @Override
    public void onBackPressed() {
        // Shortcut and notification launches both reopen the main screen, tagged with this page's
        // from value. Lock-screen launches also finish every tracked activity before the normal
        // back handling.
        if (TextUtils.equals(mFrom, "from_shortcut")) {
            startActivity(MainActivity.createIntent(this, buildIntentFrom()));
        } else if (isFromNotification()) {
            startActivity(MainActivity.createIntent(this, buildIntentFrom()));
        }
        if (isFromLockScreen()) {
            ActivityTracker.finishAll();
        }
        super.onBackPressed();
    }

    @Override
    public ResultHeaderPresenter createPresenter() {
        return new ResultHeaderPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clean_result;
    }

    @Override
    public void onPreInit() {
        super.onPreInit();

        overridePendingTransition(0, 0);
        mHeaderModel = getIntent().getParcelableExtra(KEY_RESULT_MODEL);
        // getParcelableExtra returns null when the extra is absent. Without the model the page
        // cannot pick its title, summary or ad scenes, so it fails at once.
        if (mHeaderModel == null) {
            throw new IllegalArgumentException("must deliver a clear result model");
        }

        String adNativeScene = CleanResultView.getAdNativeSceneFromResultType(mHeaderModel.sceneType);
        // Scene types with no native-ad scene get no ad components; the return skips only that
        // registration.
        if (TextUtils.isEmpty(adNativeScene)) {
            return;
        }
        addLifecycleComponent(new ResultNativeAdComponent(this, adNativeScene));
        addLifecycleComponent(new NativeAdLifecycleComponent(this, adNativeScene));
    }

    @Override
    public void onScreenInit(View contentView, @Nullable Bundle savedInstanceState, @Nullable Bundle extras) {
        LockFloatingManager.getInstance().removeLockView(getApplicationContext());

        initToolbar(true, getString(mHeaderModel.titleResId));
        mCleanResultLayout = (RelativeLayout) findViewById(R.id.clean_result_layout);
        mIvResultOk = (ImageView) findViewById(R.id.iv_result_ok);
        mTvResult = (TextView) findViewById(R.id.tv_result);
        mResultListView = (CleanResultView) findViewById(R.id.expandable_lv);

        mTvResult.setText(mHeaderModel.summary);
        mAnimHelper = new ResultAnimator(this, this);
        mAnimHelper.playCenterAnimation(mIvResultOk, mTvResult, (Toolbar) findViewById(R.id.toolbar));

        UpdateManager.getInstance().register(this);

        // Posting runs the insert-ad attempt from the layout's message queue, after the screen
        // setup above has finished.
        mCleanResultLayout.post(() -> tryShowInsertAd(mHeaderModel));

        // Example: type 1007 reports 'boost_show' with mFrom as the extra, while a type missing
        // from getFunction reports '_show'.
        ReportDispatcher.getInstance().reportEventWithExtra("clean_result", getFunction() + "_show", mFrom);
    }

    @Override
    public void onScreenDeinit() {
        // Matches the register call in onScreenInit, so update callbacks stop once the screen is
        // torn down.
        UpdateManager.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityVisible = true;
        // onResume and onLoaded both call refreshNativeAd, so whichever of visibility or ad load
        // comes last triggers the redraw.
        refreshNativeAd();
    }

    @Override
    public void onLoaded(String scene) {
        isNativeAdLoadSuccess = true;
        refreshNativeAd();
    }

    public void refreshNativeAd() {
        if (!isActivityVisible || !isNativeAdLoadSuccess) {
            return;
        }
        // mAdapter stays null until the header animation has ended, so an ad that loads earlier
        // causes no redraw here. Once the list is built, the onResume and onLoaded calls redraw
        // it, unless the adapter already shows an ad.
        if (mAdapter == null || mAdapter.isAdShowing()) {
            return;
        }
        Logger.log("AdMgr", "刷新NativeAd: ");
        mAdapter.notifyDataSetChanged();
    }

    public void initCleanResultView() {
        mCleanResultLayout.setClipChildren(true);
        // Items come from the presenter for this scene type. Each non-ad item is reported as shown
        // once per build, under the model's result key plus '_show'.
        List<CleanItem> resultList = presenter.getCleanItems(getResultType());
        for (CleanItem cleanItem : resultList) {
            if (!(cleanItem instanceof AdItem)) {
                ReportDispatcher.getInstance().reportEvent(mHeaderModel.getResultKey() + "_show",
                        cleanItem.getKey() + "_show");
            }
        }
        mAdapter = new CleanResultAdapter(resultList, this, this, mHeaderModel);
        mResultListView.setAdapter(mAdapter);
    }


    @Override
    public void onResultViewClick(View view, CleanItem item, int position) {
        // Ad clicks are only reported and return early, so they skip navigation and the ad
        // preloading below.
        if (item instanceof AdItem) {
            ReportDispatcher.getInstance().reportEventWithExtra(mHeaderModel.getResultKey() + "_show",
                    item.getKey() + "_click", buildIntentFrom());
            return;
        }
        // A PhoneBoostShortcutItem is handled only inside the BaseResultItem branch, where it
        // creates a shortcut instead of opening a target intent. Items of neither kind are still
        // reported and still trigger preloading.
        if (item instanceof AppLockItem) {
            AppLockLauncher.launchAppLock(this);
        } else if (item instanceof BaseResultItem) {
            if (item instanceof PhoneBoostShortcutItem) {
                createBoostShortcut();
            } else {
                startActivity(((BaseResultItem) item).getTargetIntent(this, buildIntentFrom()));
            }
        }
        ReportDispatcher.getInstance().reportEventWithExtra(mHeaderModel.getResultKey() + "_show",
                item.getKey() + "_click", buildIntentFrom());
        // After any non-ad click, loads this scene's native and insert ads. Scenes without those
        // ad scenes load nothing.
        preLoadAdForResultToResult();
    }

    public void onResultItemClick(CleanItem item, String buildIntentFrom) {
    }


    /**
     * Example: type 1005 gives 'from_result_trash_clean', while a type that getFunction does not
     * list gives 'from_result_'.
     */
    public String buildIntentFrom() {
        return "from_result_" + getFunction();
    }


    private void preLoadAdForResultToResult() {
        String adNativeScene = CleanResultView.getAdNativeSceneFromResultType(mHeaderModel.sceneType);
        if (!TextUtils.isEmpty(adNativeScene)) {
            AdManager.getInstance().preloadNative(this, adNativeScene);
        }

        String adInsertScene = CleanResultView.getAdInsertSceneFromResultType(mHeaderModel.sceneType);
        if (!TextUtils.isEmpty(adInsertScene)) {
            AdManager.getInstance().loadInsert(this, adInsertScene);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            ReportDispatcher.getInstance().reportEventWithExtra("home_set", "feedback", buildIntentFrom());
            startActivity(new Intent(this, FeedbackActivity.class));
        }
        // The feedback item is handled above, but every selection still passes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public int getResultType() {
        return mHeaderModel.sceneType;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 标题动画播放结束
     */
    @Override
    public void onHeaderAnimationEnd() {

        // Building the list here keeps mAdapter null until the header finishes. refreshNativeAd
        // relies on that to skip early redraws.
        initCleanResultView();
        showCleanResultView();
    }

    /**
     * 结果页将结果显示出来
     */
    public void showCleanResultView() {
        mResultListView.showWithTranslationAnim(new CleanResultView.AnimationEndListenerAdapter() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both run after the slide-in ends, so for type 1003 the rating check and the
                // automatic shortcut follow the same animation end.
                tryShowRatingDialog();
                afterAnimEnd();
            }

        });
    }

    public void afterAnimEnd() {
        // getFunction maps 1003 to professional clean; only that type creates a shortcut without a
        // click.
        if (getResultType() == 1003) {
            createProfessionalCleanShortcut();
        }
    }


    private void tryShowRatingDialog() {
        // The rating message is built only when the presenter reports result data, and the model's
        // sizeBytes is passed along with the type.
        if (presenter.hasResultData(mHeaderModel)) {
            RatingHelper.buildRatingMessage(this, getResultType(), mHeaderModel.sizeBytes);
        }
    }

    private void tryShowInsertAd(ClearResultHeaderModel headerModel) {
        // The insert ad is held back when the page has data and the rating check allows a prompt.
        // The rating itself is handled later, in tryShowRatingDialog, once the list has slid in.
        if (presenter.hasResultData(headerModel) && RatingHelper.shouldShowRating(this)) {
            AdShowRules.logShowBlock("", "not allow show rating dialog");
            return;
        }
        // Each scene type maps to one insert scene: 1007 and 1020 share the boost scene, 1003
        // shows only when sizeBytes is above zero, and an unlisted type shows nothing.
        switch (headerModel.sceneType) {
            case 1002:
                AdManager.getInstance().showInsert(this, AdSceneKeys.insertNotificationClean);
                break;
            case 1010:
                AdManager.getInstance().showInsert(this, AdSceneKeys.insertBigFile);
                break;
            case 1003:
                if (headerModel.sizeBytes > 0) {
                    AdManager.getInstance().showInsert(this, AdSceneKeys.insertProfessional);
                }
                break;
            case 1009:
                AdManager.getInstance().showInsert(this, AdSceneKeys.insertPowerSave);
                break;
            case 1008:
                AdManager.getInstance().showInsert(this, AdSceneKeys.insertCoolDown);
                break;
            case 1007:
            case 1020:
                AdManager.getInstance().showInsert(this, AdSceneKeys.insertBoost);
                break;
            case 1011:
                AdManager.getInstance().showInsert(this, AdSceneKeys.insertVideo);
                break;
            case 1005:
                AdManager.getInstance().showInsert(this, AdSceneKeys.insertTrashClear);
                break;
            case 1013:
                AdManager.getInstance().showInsert(this, AdSceneKeys.insertDuplicateFile);
                break;
            case 1014:
                AdManager.getInstance().showInsert(this, AdSceneKeys.insertResidualJunk);
                break;
        }
    }

    public static void start(Context context, ClearResultHeaderModel model, String from) {
        Intent intent = new Intent(context, CleanResultActivity.class);
        intent.putExtra(KEY_RESULT_MODEL, model);

        // Close result pages of the same type that are already open
        List<Activity> activityList = ActivityTracker.getActivitiesByClass(CleanResultActivity.class);
        // Finishes every open result page whose type equals the new model's type, so the new page
        // replaces an open page for the same function.
        for (Activity activity : activityList) {
            if (activity instanceof CleanResultActivity) {
                int resultType = model.sceneType;
                if (((CleanResultActivity) activity).getResultType() == resultType) {
                    activity.finish();
                }
            }
        }

        // Goes through createIntent, so without storage permission the main screen opens instead,
        // after the old pages have already been finished.
        context.startActivity(createIntent(context, model, from));
    }

    public static Intent createIntent(Context context, ClearResultHeaderModel model, String from) {
        // Same storage-permission gate as BoostActivity.createIntent.
        if (!CameraHelper.hasStoragePermission()) {
            return MainActivity.createIntent(context, "from_main");
        }
        Intent intent = new Intent(context, CleanResultActivity.class);
        intent.putExtra(KEY_RESULT_MODEL, model);
        // A null or empty from leaves the extra unset.
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("intent_key_from", from);
        }
        return intent;
    }

    public String getFunction() {
        // Starts empty, so an unlisted type such as 1020 returns an empty string.
        String function = "";
        switch (mHeaderModel.sceneType) {
            case 1005:
                function = "trash_clean";
                break;
            case 1007:
                function = "boost";
                break;
            case 1008:
                function = "cool";
                break;
            case 1009:
                function = "battery_save";
                break;
            case 1002:
                function = "notification_clean";
                break;
            case 1010:
                function = "big_file_clean";
                break;
            case 1003:
                function = "professional_clean";
                break;
            case 1011:
                function = "video_file";
                break;
            case 1013:
                function = "duplicate_file";
                break;
            case 1014:
                function = "residual_junk";
                break;
        }
        return function;
    }

    @Override
    public String getOpenSource() {
        return buildIntentFrom();
    }


    private void createProfessionalCleanShortcut() {
        // The fixed package string is passed as the target argument and repeated as an extra. The
        // launch is marked as a shortcut launch both by a boolean extra and by the from extra.
        Intent intent = ProfessionalMainActivity.createIntent(this, "from_shortcut", "com.whatsapp");
        intent.putExtra("from_shortcut", true);
        intent.putExtra("intent_key_from", "from_shortcut");
        intent.putExtra("com.whatsapp", "com.whatsapp");
        createShortcut(intent, getString(R.string.professional_whats_hint),
                BitmapFactory.decodeResource(getResources(), 2131165634));
        ReportDispatcher.getInstance().reportEvent("whatsapp_clean", "create_shortcut");
    }


    private void createBoostShortcut() {
        Intent intent = new Intent(this, BoostActivity.class);
        intent.putExtra("intent_key_from", "from_shortcut");
        // The creation time is stored only on the branch that goes on to add the shortcut. The
        // other branch requests permission and shows the denial hint.
        if (ShortcutHelper.getShortcutPermission() != -1) {
            SettingsStore.setLastCreateBoostShortcutTime(System.currentTimeMillis());
            createShortcut(intent, getString(R.string.function_boost_text),
                    BitmapFactory.decodeResource(getResources(), R.drawable.icon_shortcut_process_clear));
        } else {
            ShortcutHelper.requestShortcutPermission(REQUEST_CODE_SHORTCUT_PERMISSION, CleanResultActivity.this);
            ToastUtil.showToastFromRes(R.string.shortcut_deny_hint);
        }
    }


    private void createShortcut(Intent intent, String title, Bitmap bitmap) {
        // Any permission value other than -1 proceeds to add the shortcut. A value of -1 requests
        // permission with REQUEST_CODE_SHORTCUT_PERMISSION instead.
        if (ShortcutHelper.getShortcutPermission() != -1) {
            ShortcutHelper.addShortcut(this, intent, title, bitmap);
        } else {
            ShortcutHelper.requestShortcutPermission(REQUEST_CODE_SHORTCUT_PERMISSION, CleanResultActivity.this);
            ToastUtil.showToastFromRes(R.string.shortcut_deny_hint);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("onActivityResult:" + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_SHORTCUT_PERMISSION:
                // 需要再次判断是否开启成功
                if (ShortcutHelper.getShortcutPermission() == 0) {
                    // This retry needs the value to be exactly 0, unlike the != -1 test in
                    // createShortcut. It then rebuilds the shortcut that matches the page's type,
                    // 1003 or 1007; other types do nothing.
                    if (getResultType() == 1003) {
                        createProfessionalCleanShortcut();
                    } else if (getResultType() == 1007) {
                        createBoostShortcut();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Update callbacks are forwarded to UpdateDialogs with this activity as host. They arrive only
     * between register and unregister.
     */
    @Override
    public void onShowTip(String title, String message, String button) {
        UpdateDialogs.showTipDialog(this, title, message, button);
    }

    @Override
    public void onShowUpdate(boolean isNeedConfirm) {
        UpdateDialogs.showUpdateDialog(this, isNeedConfirm);
    }

    @Override
    public void onShowClose(boolean isNeedConfirm) {
        UpdateDialogs.showCloseDialog(this, isNeedConfirm);
    }

    @Override
    public void onShowUpdateWithText(boolean isNeedConfirm, String title, String body, String button) {
        UpdateDialogs.showUpdateDialogWithText(this, isNeedConfirm, title, body, button);
    }

    @Override
    public void onSyncCreate(boolean createSuccess) {
        // A failed creation shows no toast.
        if (createSuccess) {
            ToastUtil.showToastFromRes(R.string.shortcut_create_success);
        }
    }
}
