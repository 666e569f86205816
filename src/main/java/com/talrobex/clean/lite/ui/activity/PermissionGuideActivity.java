/*
 * Plays a looping hand animation, as a guide screen, that shows a list item being pressed and its
 * switch being turned on. onCreate inflates the layout and posts a runnable that measures
 * distances once the views are laid out, then calls startGuide. startGuide resets the views and
 * plays a four-step AnimatorSet. When the set ends it posts ANIM_END to GuideHandler, which checks
 * the switch and 500 ms later posts RESTART_ANIM to run startGuide again, repeating until the
 * activity finishes. onDestroy cancels the set and clears the handler to stop the loop.
 */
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

public class PermissionGuideActivity extends AppCompatActivity {


    public AnimatorSet mAnim;
    public View mHandView;
    public View mItemView;
    public View mGuideItemView;
    /**
     * Created in a field initializer on the main thread, so it posts to the main looper. onDestroy
     * sets it to null, and the animation end listener checks for that.
     */
    public GuideHandler mInnerHandler = new GuideHandler();
    public static final int ANIM_END = 1;
    public static final int RESTART_ANIM = 2;

    public float mHandFirstY;
    public float mHandTranslationY;
    public float mItemTranslationY;
    public float mHandTranslationX;

    public SwitchCompat mSwitchCompat;
    public View mIvBlur;


    public static void start(Context context) {
        Intent starter = new Intent(context, PermissionGuideActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Every exit, including the close button, goes through here, so no exit transition is shown.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ignore_battery_guide_xiaomi);
        mItemView = findViewById(R.id.item);
        mHandView = findViewById(R.id.hand);
        mGuideItemView = findViewById(R.id.guide_item);
        mSwitchCompat = findViewById(R.id.sw);
        mIvBlur = findViewById(R.id.iv_blur);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Posting defers the measurement until after the first layout pass, when getHeight, getTop
        // and getX return real values; read during onCreate they would be zero.
        findViewById(R.id.iv_close).post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // With an item 100 px tall, the hand starts 200 px below its layout position and
                // first moves up to 60, and the guide item later slides up 100 px. The hand then
                // travels across to the switch's x and down or up to the item's vertical middle.
                mItemTranslationY = mItemView.getHeight();
                mHandTranslationX = mSwitchCompat.getX() - mHandView.getX();
                mHandTranslationY = mItemView.getTop() + mItemView.getHeight() / 2f - mHandView.getTop();
                mHandFirstY = mItemView.getHeight() * 2f;
                mHandView.setTranslationY(mHandFirstY);
                startGuide();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onDestroy() {
        // The set is cancelled before the handler is cleared. Cancelling fires the set's end
        // listener, which posts ANIM_END, and the removeCallbacksAndMessages call that follows
        // drops that message and any pending restart.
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

    public void startGuide() {
        // 依次播放：手下移、按下item、item上移、手移到开关的位置
        mGuideItemView.setTranslationY(0);
        mHandView.setTranslationY(mHandFirstY);
        mSwitchCompat.setChecked(false);
        mSwitchCompat.setVisibility(View.INVISIBLE);
        mIvBlur.setVisibility(View.VISIBLE);
        mHandView.setTranslationX(0);
        // The set is built only once, so the distances measured on the first run are captured and
        // reused for every repeat; later calls only restart it.
        if (mAnim == null) {
            mAnim = new AnimatorSet();
            ObjectAnimator handDownAnim = ObjectAnimator.ofFloat(mHandView, "translationY", mHandFirstY, 60);
            handDownAnim.setInterpolator(new LinearInterpolator());
            handDownAnim.setDuration(1000);
            // This 0-to-1 animator drives no property and exists for its 200 ms duration. On start
            // it presses the item, and on end it releases it, shows the switch and hides the blur.
            ValueAnimator pressAnim = ValueAnimator.ofInt(0, 1);
            // 手按下松手item闪烁一下
            pressAnim.addListener(new AnimatorListenerAdapter() {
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
            pressAnim.setDuration(200);
            final AnimatorSet itemAnim = new AnimatorSet();
            itemAnim.playTogether(
                    ObjectAnimator.ofFloat(mGuideItemView, "translationY", 0, -mItemTranslationY));
            itemAnim.setDuration(1500);
            AnimatorSet handUpAnim = new AnimatorSet();
            handUpAnim.playTogether(
                    ObjectAnimator.ofFloat(mHandView, "translationX", 0, mHandTranslationX),
                    ObjectAnimator.ofFloat(mHandView, "translationY", 60, mHandTranslationY));
            handUpAnim.setDuration(1500);
            mAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 打开开关，一段时间后开始下一次动画
                    if (mInnerHandler != null) {
                        mInnerHandler.obtainMessage(ANIM_END).sendToTarget();
                    }
                }
            });
            // The steps run in order for 1000 + 200 + 1500 + 1500 = 3200 ms per loop before the
            // end listener fires.
            mAnim.playSequentially(handDownAnim, pressAnim, itemAnim, handUpAnim);
        }

        mAnim.start();
    }

    @SuppressLint("HandlerLeak")
    public class GuideHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish has been called are ignored, so the loop does not
            // restart on a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case ANIM_END:
                    mSwitchCompat.setChecked(true);
                    // The switch stays checked for 500 ms before the next loop resets it.
                    sendEmptyMessageDelayed(RESTART_ANIM, 500);
                    break;
                case RESTART_ANIM:
                    startGuide();
                    break;
            }
        }
    }
}
