/*
 * Guides the user into the notification cleaner by playing a demo animation once, then either
 * opening the cleaner screen or sending the user to the system notification-listener settings. The
 * demo is a chain: onAnimationEnd compares the finished Animation by reference against the stored
 * AnimationSet fields and starts the next step, so initView must load those sets before startAnim
 * runs. onResume schedules the demo once, guarded by isAnimationPlayed, and jumps to
 * NotificationCleanerActivity whenever NotificationHelper.isEnabled() is true. When the listener
 * is off, onClick opens settings, shows a hint screen after 600 ms, and starts a
 * NotificationSettingMonitor whose success callback brings this screen back.
 */
package com.talrobex.clean.lite.ui.activity.notification.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.notification.cleaner.NotificationCleanerActivity;
import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.work.notification.NotificationServiceConfigManager;

import app.statistics.ReportDispatcher;
import app.util.DensityUtils;
import notification.icon.NotificationHelper;
import notification.icon.NotificationSettingMonitor;
import notification.listener.ResultCallback;
import app.ui.mvp.BasePresenter;

/**
 * Serves as the listener for every AnimationSet that drives the chain and as the click listener
 * for the set button, so both callbacks branch on identity checks.
 */
public class NotificationCleanerGuideActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener {
    /**
     * Used as the delay before the demo starts in onResume and as the base of each list step's
     * duration (250 + 150 = 400 ms).
     */
    public static final int ANIMATION_ITEM_DURATION = 250;

    public TextView mTvDesc;
    public TextView mTvCleaner;
    public LinearLayout mLlHeadContent;
    public RelativeLayout mRlHead;
    public LinearLayout mLlItem1;
    public LinearLayout mLlItem2;
    public LinearLayout mLlItem3;
    public LinearLayout mLlItem4;
    public LinearLayout mLlItem5;
    public LinearLayout mLlItems;
    public TextView mTvIconCount;
    public ImageView mIvStar1;
    public ImageView mIvStar2;
    public ImageView mIvStar3;
    public ImageView mIvStar4;
    public ImageView mIvStar5;
    public ImageView mIvStar6;
    public Button mSetBtn;
    public ImageView mIvIcon1;
    public ImageView mIvIcon2;
    public ImageView mIvIcon3;

    /**
     * Each set is matched by reference in onAnimationEnd, so a step is recognised only if its own
     * instance was started on the view.
     */
    public AnimationSet mAnimDesc;
    public AnimationSet mAnimHead;
    public AnimationSet mAnimHeadBack;
    public AnimationSet mAnimCleaner;
    public AnimationSet mAnimHeadContent;
    public AnimationSet mAnimItemUpOut1;
    public AnimationSet mAnimItemUpOut2;
    public AnimationSet mAnimItemUpOut3;
    public AnimationSet mAnimBtnCleanMask;

    /**
     * Null until the first click while the listener is disabled; onResume and onDestroy stop it
     * and set it back to null.
     */
    public NotificationSettingMonitor mMonitor;
    public Handler mHandler = new Handler();

    /**
     * Set to true only inside the posted runnable, after startAnim has run.
     */
    public boolean isAnimationPlayed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_enable_usage_layout;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onScreenInit(View view, @Nullable Bundle savedInstanceState, @Nullable Bundle persistentState) {
        // initView has to run before startAnim, because startAnim and onAnimationEnd use the views
        // and sets it assigns.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Moves the item list up by one 54 dp row per step, continuing from the previous offset:
     * itemPos 1 goes from 0 to -49 dp (the extra 5 dp keeps it short of a full row), itemPos 2
     * from -54 to -108 dp, and itemPos 3 from -108 to -162 dp, each converted to pixels.
     */
    private Animation createItemsTransAnim(int itemPos) {
        float fromPx1 = itemPos == 1 ? 5f : 0f;
        float fromPx = DensityUtils.dip2px(this, -54f * (itemPos - 1));
        float fromToPx = DensityUtils.dip2px(this, -54f * itemPos + fromPx1);

        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, fromPx,
                Animation.ABSOLUTE, fromToPx);
        // 250 + 150 gives 400 ms per list step.
        anim.setDuration(ANIMATION_ITEM_DURATION + 150);
        anim.setStartOffset(200);  // 延迟200ms执行

        anim.setInterpolator(new AccelerateInterpolator());
        // Keeps the list at its shifted position after the step ends, so it does not snap back to
        // its layout position while the next item animation runs.
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Looks up the views, loads the animation sets and registers this activity on each of them;
     * items 4 and 5 only get their demo icons and have no animation of their own.
     */
    public void initView() {
        mTvDesc = findViewById(R.id.tv_start_usage_enable_guide_desc);

        // The cast requires the anim resource's root element to be a set; any other root throws
        // ClassCastException here.
        mAnimDesc = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_alpha_translate_top_normal_out);
        mAnimDesc.setAnimationListener(this);
        mRlHead = findViewById(R.id.rl_notification_enable_guide_center);
        mAnimHead = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_alpha_scale_center);
        mAnimHead.setAnimationListener(this);
        mAnimHeadBack = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_alpha_scale_center_back);
        mAnimHeadBack.setAnimationListener(this);
        mTvCleaner = findViewById(R.id.tv_start_usage_enable_guide_to_cleaner);
        mAnimCleaner = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_alpha_translate_top_to_center);
        mAnimCleaner.setAnimationListener(this);
        mLlHeadContent = findViewById(R.id.ll_start_usage_enable_guide_head_content);
        mAnimHeadContent = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_fade_scale_center3);
        mAnimHeadContent.setAnimationListener(this);
        mTvIconCount = findViewById(R.id.tv_start_usage_enable_guide_head);
        mIvIcon1 = findViewById(R.id.iv_start_usage_enable_guide_1);
        mIvIcon2 = findViewById(R.id.iv_start_usage_enable_guide_2);
        mIvIcon3 = findViewById(R.id.iv_start_usage_enable_guide_3);
        mLlItems = findViewById(R.id.ll_start_usage_enable_guide_expands);
        mLlItem1 = findViewById(R.id.ll_start_usage_enable_guide_expand_1);

        ((ImageView) mLlItem1.findViewById(R.id.iv_common_header_guide_icon)).setImageResource(R.drawable.notification_demo_icon_1);
        // Items 1 to 3 load separate instances of the same resource, so onAnimationEnd can tell
        // which item finished.
        mAnimItemUpOut1 = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_fade_translate_top3);
        mAnimItemUpOut1.setAnimationListener(this);

        mLlItem2 = findViewById(R.id.ll_start_usage_enable_guide_expand_2);
        ((ImageView) mLlItem2.findViewById(R.id.iv_common_header_guide_icon)).setImageResource(R.drawable.notification_demo_icon_3);
        mAnimItemUpOut2 = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_fade_translate_top3);
        mAnimItemUpOut2.setAnimationListener(this);

        mLlItem3 = findViewById(R.id.ll_start_usage_enable_guide_expand_3);
        ((ImageView) mLlItem3.findViewById(R.id.iv_common_header_guide_icon)).setImageResource(R.drawable.notification_demo_icon_4);
        mAnimItemUpOut3 = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_fade_translate_top3);
        mAnimItemUpOut3.setAnimationListener(this);

        mLlItem4 = findViewById(R.id.ll_start_usage_enable_guide_expand_4);
        ((ImageView) mLlItem4.findViewById(R.id.iv_common_header_guide_icon)).setImageResource(R.drawable.notification_demo_icon_2);

        mLlItem5 = findViewById(R.id.ll_start_usage_enable_guide_expand_5);
        ((ImageView) mLlItem5.findViewById(R.id.iv_common_header_guide_icon)).setImageResource(R.drawable.notification_demo_icon_5);

        mIvStar1 = findViewById(R.id.iv_start_usage_enable_guide_star_1);
        mIvStar2 = findViewById(R.id.iv_start_usage_enable_guide_star_2);
        mIvStar3 = findViewById(R.id.iv_start_usage_enable_guide_star_3);
        mIvStar4 = findViewById(R.id.iv_start_usage_enable_guide_star_4);
        mIvStar5 = findViewById(R.id.iv_start_usage_enable_guide_star_5);
        mIvStar6 = findViewById(R.id.iv_start_usage_enable_guide_star_6);
        mAnimBtnCleanMask = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_fade_scale_center2);
        mAnimBtnCleanMask.setAnimationListener(this);

        mSetBtn = findViewById(R.id.btn_set);
        mSetBtn.setOnClickListener(this);

        // Reports the show event every time initView runs.
        ReportDispatcher.getInstance().reportEventFlag("notification_clean", "clean_now_show", false);
    }

    /**
     * Resets every view the chain touches to its starting state, then starts the first step.
     * clearAnimation also drops transforms kept by fillAfter from an earlier run.
     */
    private void startAnim() {
        mTvDesc.setVisibility(View.VISIBLE);

        mRlHead.clearAnimation();
        mLlItems.clearAnimation();

        mTvCleaner.clearAnimation();
        mTvCleaner.setVisibility(View.VISIBLE);

        mLlHeadContent.clearAnimation();
        // Kept hidden until the cleaner step ends, when onAnimationEnd makes it visible.
        mLlHeadContent.setVisibility(View.INVISIBLE);

        mIvIcon1.clearAnimation();
        mIvIcon1.setVisibility(View.INVISIBLE);
        mIvIcon2.clearAnimation();
        mIvIcon2.setVisibility(View.INVISIBLE);
        mIvIcon3.clearAnimation();
        mIvIcon3.setVisibility(View.INVISIBLE);

        mLlItem1.clearAnimation();
        mLlItem1.setVisibility(View.VISIBLE);
        mLlItem2.clearAnimation();
        mLlItem2.setVisibility(View.VISIBLE);
        mLlItem3.clearAnimation();
        mLlItem3.setVisibility(View.VISIBLE);
        mLlItem4.clearAnimation();
        mLlItem4.setVisibility(View.VISIBLE);

        // The counter starts at 1 and is set to 1, 2 and 3 as each item finishes.
        mTvIconCount.setText("1");

        // Starting this set begins the chain; every later step is started from onAnimationEnd.
        mTvDesc.startAnimation(mAnimDesc);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Chain order: desc ends → head and cleaner start; cleaner ends → head content, list step 1
     * and item 1; item 1 ends → icon 1, item 2 and list step 2; item 2 ends → icon 2, item 3 and
     * list step 3; item 3 ends → head back; head back ends → button and stars. The ends of
     * mAnimHead and mAnimHeadContent start nothing.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == mAnimDesc) {
            mRlHead.startAnimation(mAnimHead);
            mTvCleaner.startAnimation(mAnimCleaner);

        } else if (animation == mAnimCleaner) {
            mLlHeadContent.startAnimation(mAnimHeadContent);
            // Made visible right after its animation starts, since startAnim left it INVISIBLE.
            mLlHeadContent.setVisibility(View.VISIBLE);
            mLlItems.startAnimation(createItemsTransAnim(1));

            mLlItem1.startAnimation(mAnimItemUpOut1);
        } else if (animation == mAnimHeadContent) {

        } else if (animation == mAnimItemUpOut1) {
            // The animation is cleared before hiding so its fillAfter transform no longer applies;
            // the item's icon then appears in the header in its place.
            mLlItem1.clearAnimation();
            mLlItem1.setVisibility(View.INVISIBLE);
            mIvIcon1.setVisibility(View.VISIBLE);
            mTvIconCount.setText("1");

            mLlItem2.startAnimation(mAnimItemUpOut2);
            mLlItems.startAnimation(createItemsTransAnim(2));
        } else if (animation == mAnimItemUpOut2) {
            mLlItem2.clearAnimation();
            mLlItem2.setVisibility(View.INVISIBLE);
            mIvIcon2.setVisibility(View.VISIBLE);
            mTvIconCount.setText("2");

            mLlItem3.startAnimation(mAnimItemUpOut3);
            mLlItems.startAnimation(createItemsTransAnim(3));
        } else if (animation == mAnimItemUpOut3) {
            mLlItem3.clearAnimation();
            mLlItem3.setVisibility(View.INVISIBLE);
            mIvIcon3.setVisibility(View.VISIBLE);
            mTvIconCount.setText("3");

            mRlHead.startAnimation(mAnimHeadBack);
        } else if (animation == mAnimHeadBack) {
            // The set button becomes visible only at the end of the chain.
            mSetBtn.setVisibility(View.VISIBLE);

            mIvStar1.setVisibility(View.VISIBLE);
            AnimationSet starAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_star3);
            // Each star loads its own set and gets a random start offset of 0 to 99 ms (the cast
            // truncates), so the stars do not pulse in step.
            starAnim.setStartOffset((long) (100 * Math.random()));
            mIvStar1.startAnimation(starAnim);

            mIvStar2.setVisibility(View.VISIBLE);
            starAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_star3);
            starAnim.setStartOffset((long) (100 * Math.random()));
            mIvStar2.startAnimation(starAnim);

            mIvStar3.setVisibility(View.VISIBLE);
            starAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_star3);
            starAnim.setStartOffset((long) (100 * Math.random()));
            mIvStar3.startAnimation(starAnim);

            mIvStar4.setVisibility(View.VISIBLE);
            starAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_star3);
            starAnim.setStartOffset((long) (100 * Math.random()));
            mIvStar4.startAnimation(starAnim);

            mIvStar5.setVisibility(View.VISIBLE);
            starAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_star3);
            starAnim.setStartOffset((long) (100 * Math.random()));
            mIvStar5.startAnimation(starAnim);

            mIvStar6.setVisibility(View.VISIBLE);
            starAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.anim_star3);
            starAnim.setStartOffset((long) (100 * Math.random()));
            mIvStar6.startAnimation(starAnim);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        // If the listener is already on, notification cleaning is enabled, announced and the
        // cleaner opened. Otherwise the user is sent to the system settings with a hint overlay,
        // and the monitor waits for the permission.
        if (R.id.btn_set == v.getId()) {
            ReportDispatcher.getInstance().reportEventFlag("notification_clean", "clean_now_click", false);
            if (NotificationHelper.isListenerEnabled()) {
                // 发送开启通知清理的广播
                NotificationServiceConfigManager.setEnabledManually(true);
                Intent i = new Intent("action_enable_notification");
                i.putExtra("key_enable_notification", true);
                // Only receivers holding this permission get the broadcast.
                sendBroadcast(i, "com.talrobex.clean.lite.notification.permission.COMMON");

                // 跳转到通知清理主界面
                Intent intent = new Intent(NotificationCleanerGuideActivity.this, NotificationCleanerActivity.class);
                // mFrom is forwarded only when it is non-empty.
                if (!TextUtils.isEmpty(mFrom)) {
                    intent.putExtra("intent_key_from", mFrom);
                }
                startActivity(intent);
                finishActivity();
            } else {
                // 跳转到系统设置界面
                NotificationHelper.openListenerSettings(NotificationCleanerGuideActivity.this);
                // After 600 ms the hint screen is started as a new task so it can appear over the
                // settings screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(NotificationCleanerGuideActivity.this, NotificationSystemSettingGuideActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, 600);
                // Any earlier watch is stopped before starting again, so only one callback is
                // active.
                if (mMonitor == null) {
                    mMonitor = new NotificationSettingMonitor();
                } else {
                    mMonitor.stop();
                }
                mMonitor.start(new ResultCallback() {
                    @Override
                    public void success() {
                        ReportDispatcher.getInstance().reportEventFlag("notification_clean", "permissions_open_click", false);
                        // 权限开启后回到本界面
                        NotificationServiceConfigManager.setEnabledManually(true);
                        Intent intent = new Intent();
                        intent.setClass(NotificationCleanerGuideActivity.this, NotificationCleanerGuideActivity.class);
                        // CLEAR_TOP with SINGLE_TOP brings an existing instance of this activity
                        // forward and finishes the activities above it, instead of creating a
                        // second copy; onResume then runs the isEnabled check.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);

                        // 发送开启通知清理的广播
                        Intent i = new Intent("action_enable_notification");
                        i.putExtra("key_enable_notification", true);
                        sendBroadcast(i, "com.talrobex.clean.lite.notification.permission.COMMON");
                    }

                    @Override
                    public void failure() {
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMonitor != null) {
            mMonitor.stop();
            mMonitor = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The demo starts 250 ms after the first resume; once the runnable has run, later resumes
        // skip it.
        if (!isAnimationPlayed) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnim();
                    isAnimationPlayed = true;
                }
            }, ANIMATION_ITEM_DURATION);
        }

        // The monitor is stopped on every resume, because the watch is needed only while the user
        // is away in settings.
        if (mMonitor != null) {
            mMonitor.stop();
            mMonitor = null;
        }
        // Once enabled, this guide is replaced by the cleaner screen, carrying mFrom along like
        // the click path does.
        if (NotificationHelper.isEnabled()) {
            Intent intent = new Intent(NotificationCleanerGuideActivity.this, NotificationCleanerActivity.class);
            if (!TextUtils.isEmpty(mFrom)) {
                intent.putExtra("intent_key_from", mFrom);
            }
            startActivity(intent);
            finishActivity();
        }
    }
}
