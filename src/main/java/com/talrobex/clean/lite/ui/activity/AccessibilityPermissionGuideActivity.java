package com.talrobex.clean.lite.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.talrobex.clean.lite.R;

public class AccessibilityPermissionGuideActivity extends AppCompatActivity {
    public static final int ANIM_END = 1;
    public static final int RESTART_ANIM = 2;

    public View mItemView;
    public View mHandView;
    public View mGuideItemView;
    public SwitchCompat mSwitchCompat;
    public View mIvBlur;

    public float mItemTranslationY;
    public float mHandTranslationX;
    public float mHandTranslationY;
    public float mHandFirstY;
    public AnimatorSet mAnim;
    public GuideHandler mInnerHandler = new GuideHandler();


    /**
     * NEW_TASK lets this start from a non-activity context such as a service.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccessibilityPermissionGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Zero animations, so the guide closes without a transition.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_accessibility_guide);

        mItemView = findViewById(R.id.guide_item);
        mHandView = findViewById(R.id.guide_hand);
        mGuideItemView = findViewById(R.id.guide_item_layout);
        mSwitchCompat = findViewById(R.id.switch_compat);
        mIvBlur = findViewById(R.id.iv_blur);
        findViewById(R.id.guide_bottom_bar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Posted so it runs after layout, when sizes and positions are measured. An activity that
        // is already finishing skips it.
        findViewById(R.id.guide_bottom_bar_back_btn).post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                mItemTranslationY = mItemView.getHeight();
                mHandTranslationX = mSwitchCompat.getX() - mHandView.getX();
                // Vertical offset that puts the hand on the item's centre. Item top 300, height
                // 120 and hand top 500 give 300 + 60 - 500 = -140.
                mHandTranslationY = mItemView.getTop() + mItemView.getHeight() / 2f - mHandView.getTop();
                // The hand starts two item heights lower, e.g. 240 for a 120 px item.
                mHandFirstY = mItemView.getHeight() * 2;
                mHandView.setTranslationY(mHandFirstY);
                startGuide();
            }
        });
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the set also ends it, which posts ANIM_END. Clearing the handler afterwards
        // removes that message, so keep this order.
        if (mAnim != null) {
            mAnim.cancel();
            mAnim = null;
        }
        if (mInnerHandler != null) {
            mInnerHandler.removeCallbacksAndMessages(null);
            mInnerHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Resets every view to its start state, since the animators leave their end values behind
     * between rounds.
     */
    public void startGuide() {
        mGuideItemView.setTranslationY(0);
        mHandView.setTranslationY(mHandFirstY);
        mSwitchCompat.setChecked(false);
        mSwitchCompat.setVisibility(View.INVISIBLE);
        mIvBlur.setVisibility(View.VISIBLE);
        mHandView.setTranslationX(0f);
        // Built only once. Distances measured in the first post are fixed into the animators, so
        // later layout changes are not picked up.
        if (mAnim == null) {
            mAnim = new AnimatorSet();
            Animator handDown = ObjectAnimator.ofFloat(mHandView, "translationY", mHandFirstY, 60f);
            handDown.setInterpolator(new LinearInterpolator());
            handDown.setDuration(1000);
            Animator itemClick = ValueAnimator.ofInt(0, 1);
            itemClick.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    mGuideItemView.setPressed(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mGuideItemView.setPressed(false);
                    mSwitchCompat.setVisibility(View.VISIBLE);
                    mIvBlur.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    mGuideItemView.setPressed(true);
                }
            });
            itemClick.setDuration(200);
            AnimatorSet textScaleUp = new AnimatorSet();
            textScaleUp.playTogether(ObjectAnimator.ofFloat(mGuideItemView, "translationY", 0, -mItemTranslationY));
            textScaleUp.setDuration(1500);

            AnimatorSet handMove2Clean = new AnimatorSet();
            handMove2Clean.playTogether(ObjectAnimator.ofFloat(mHandView, "translationX", 0, mHandTranslationX),
                    ObjectAnimator.ofFloat(mHandView, "translationY", 60f, mHandTranslationY));
            handMove2Clean.setDuration(1500);
            mAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mInnerHandler != null) {
                        mInnerHandler.obtainMessage(ANIM_END).sendToTarget();
                    }
                }
            });
            // One round runs 1000 + 200 + 1500 + 1500 = 4200 ms. ANIM_END then turns the switch
            // on, and the guide replays 500 ms later, looping until the activity finishes.
            mAnim.playSequentially(handDown, itemClick, textScaleUp, handMove2Clean);
        }
        mAnim.start();
    }


    @SuppressLint("HandlerLeak")
    public class GuideHandler extends Handler {
        public GuideHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops messages once finishing, which ends the replay loop.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case ANIM_END:
                    mSwitchCompat.setChecked(true);
                    sendEmptyMessageDelayed(RESTART_ANIM, 500);
                    break;
                case RESTART_ANIM:
                    startGuide();
                    break;
                default:
                    break;
            }
        }
    }
}
