/*
 * Displays a result page as a vertical RecyclerView and offers two entrance animations. One is a 2
 * s fade-in. The other is a 1.5 s slide up from one screen height below, whose progress is tracked
 * by a flag that a delayed post clears. The view also stores a result-type int for callers. Static
 * helpers map function codes in the 1002–1020 range to a pair of ad scene keys: index 0 is native
 * and index 1 is interstitial. Any code without a mapping gets null.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.app.CleanLiteApplication;

import app.ads.manager.AdSceneKeys;
import app.util.DensityUtils;

public class CleanResultView extends RecyclerView {
    /**
     * 结果页展示动画时长
     */
    public static final int SHOW_CLEAN_RESULT_ALPHA_ANIM_DURATION = 2000;
    public static final int SHOW_CLEAN_RESULT_TRANSLATION_ANIM_DURATION = 1500;

    public static final int RESULT_ITEM_TYPE_HEADER = 2457;
    public static final int RESULT_ITEM_TYPE_AD = 1;
    public static final int RESULT_ITEM_TYPE_FUNCTION_RECOMMEND = 2;
    public static final int RESULT_ITEM_TYPE_APP_RECOMMEND = 3;

    public static final int RESULT_ITEM_TYPE_PROFESSIONAL = 9;

    /**
     * These values (1–8 and 16) are not among the codes accepted by getAdSceneFromResultType, so
     * passing one of them, such as RESULT_TYPE_JUNK_CLEAN, to the ad lookups returns null.
     */
    public static final int RESULT_TYPE_JUNK_CLEAN = 1;        //垃圾清理
    public static final int RESULT_TYPE_NOTIFICATION_CLEAN = 2; //通知栏清理
    public static final int RESULT_TYPE_PROFESSIONAL_CLEAN = 3; //专业清理
    public static final int RESULT_TYPE_PROCESS_CLEAN = 4; //进程清理
    public static final int RESULT_TYPE_DEV_COOLING = 5;       //设备散热
    public static final int RESULT_TYPE_POWER_SAVE = 6;        //省电
    public static final int RESULT_TYPE_VIDEO_CLEAR = 7;       //视频清理
    public static final int RESULT_TYPE_BIG_FILE_CLEAR = 8;    //大文件清理
    public static final int RESULT_TYPE_DUPLICATE_FILE = 16;    //重复文件清理
    /**
     * Only stored and returned; nothing else in this class reads it.
     */
    public int resultType;


    /**
     * 结果页样式是否正在以动画效果展示中
     */
    public boolean mIsResultAnimProgressing = false;

    /**
     * Replaced on each showWithTranslationAnim call; the fade-in uses its own local animation
     * instead.
     */
    public TranslateAnimation anim;


    public CleanResultView(Context context) {
        this(context, null);
    }

    public CleanResultView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A default vertical LinearLayoutManager, so result items are laid out top to bottom.
        setLayoutManager(new LinearLayoutManager(context));
        setFocusable(true);
        setClickable(true);
    }

    /**
     * 渐显动画展示结果页
     */
    public void showWithAlphaAnim() {
        // This local animation does not set mIsResultAnimProgressing, so isResultAnimProgressing
        // stays false during the fade.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(SHOW_CLEAN_RESULT_ALPHA_ANIM_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        startAnimation(anim);
    }

    /**
     * 滑动动画展示结果页
     */
    public void showWithTranslationAnim(final AnimationEndListenerAdapter listener) {

        // Made visible first so the slide can be seen from its first frame.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
        }

        // The Y offset runs from the full screen height to 0, so the view starts one screen below
        // its place and ends at its laid-out position.
        anim = new TranslateAnimation(
                0, 0,
                DensityUtils.getScreenHeight(CleanLiteApplication.instance()), 0);
        anim.setDuration(SHOW_CLEAN_RESULT_TRANSLATION_ANIM_DURATION);
        anim.setInterpolator(new DecelerateInterpolator());
        if (listener != null) anim.setAnimationListener(listener);
        // The flag is cleared by a delayed post of the same duration, not by the animation
        // listener. If the method is called at 0 ms and again at 1000 ms, the first post clears
        // the flag at 1500 ms while the second slide runs until 2500 ms.
        mIsResultAnimProgressing = true;
        startAnimation(anim);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsResultAnimProgressing = false;
            }
        }, SHOW_CLEAN_RESULT_TRANSLATION_ANIM_DURATION);

    }


    public int getResultType() {
        return resultType;
    }

    public void setResultType(int type) {
        resultType = type;
    }

    /**
     * Empty start and repeat callbacks, so a subclass only has to implement onAnimationEnd.
     */
    public static abstract class AnimationEndListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
    }

    public boolean isResultAnimProgressing() {
        return mIsResultAnimProgressing;
    }

    /*
     * 获取广告插屏位置id
     */
    public static String getAdInsertSceneFromResultType(int type) {
        // Takes index 1 of the pair, the interstitial key, or null when the code has no mapping.
        String[] adScene = getAdSceneFromResultType(type);
        return adScene == null || adScene.length != 2 ? null : adScene[1];
    }

    /*
     * 获取广告native位置id
     */
    public static String getAdNativeSceneFromResultType(int type) {
        // Takes index 0 of the pair, the native key, or null when the code has no mapping.
        String[] adScene = getAdSceneFromResultType(type);
        return adScene == null || adScene.length != 2 ? null : adScene[0];
    }

    /**
     * 获取广告位置id列表
     */
    public static String[] getAdSceneFromResultType(int type) {
        // A new array is built on each call, so a caller may change it without affecting other
        // callers. Both 1007 and 1020 map to the boost keys; codes with no case, such as 1004 or
        // 1012, return null.
        String[] scene = new String[2];
        switch (type) {
            case 1002:
                scene[0] = AdSceneKeys.nativeNotificationClean;
                scene[1] = AdSceneKeys.insertNotificationClean;
                return scene;
            case 1003:
                scene[0] = AdSceneKeys.nativeProfessional;
                scene[1] = AdSceneKeys.insertProfessional;
                return scene;
            case 1005:
                scene[0] = AdSceneKeys.nativeTrashClear;
                scene[1] = AdSceneKeys.insertTrashClear;
                return scene;
            case 1007:
            case 1020:
                scene[0] = AdSceneKeys.nativeBoost;
                scene[1] = AdSceneKeys.insertBoost;
                return scene;
            case 1008:
                scene[0] = AdSceneKeys.nativeCoolDown;
                scene[1] = AdSceneKeys.insertCoolDown;
                return scene;
            case 1009:
                scene[0] = AdSceneKeys.nativePowerSave;
                scene[1] = AdSceneKeys.insertPowerSave;
                return scene;
            case 1010:
                scene[0] = AdSceneKeys.nativeBigFile;
                scene[1] = AdSceneKeys.insertBigFile;
                return scene;
            case 1011:
                scene[0] = AdSceneKeys.nativeVideo;
                scene[1] = AdSceneKeys.insertVideo;
                return scene;
            case 1013:
                scene[0] = AdSceneKeys.nativeDuplicateFile;
                scene[1] = AdSceneKeys.insertDuplicateFile;
                return scene;
            case 1014:
                scene[0] = AdSceneKeys.nativeResidualJunk;
                scene[1] = AdSceneKeys.insertResidualJunk;
                return scene;
        }
        return null;
    }
}
