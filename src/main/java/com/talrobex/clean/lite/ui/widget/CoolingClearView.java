/*
 * A cooling animation panel: two icons spin in opposite directions next to a temperature label
 * while small sunflower images keep appearing in a band just above the anchor view and fall to the
 * bottom of the area around it, fading out. startSunflowerAnimation starts the spin and a loop
 * that adds one sunflower every 300 ms. Each add first removes sunflowers whose animator has
 * stopped, so at most 8 run at once. onLayout recomputes the area from the anchor's position, and
 * it has to run before any sunflower is placed. Detaching from the window cancels the spin and
 * every tracked sunflower animator.
 */
package com.talrobex.clean.lite.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.clean.lite.R;

import app.util.AnimatorHelper;
import app.util.AppContext;
import app.util.DensityUtils;
import app.common.log.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class CoolingClearView extends FrameLayout {
    /**
     * Sizes are converted to pixels once, when the class loads, using the application context's
     * density; for example, at density 2 they are 36 and 48 px.
     */
    public static final int MIN_SIZE = DensityUtils.dp2px(AppContext.get(), 18.0F);
    public static final int MAX_SIZE = DensityUtils.dp2px(AppContext.get(), 24.0F);

    public Random random = new Random();
    // 向日葵平移的区域
    public Rect sunflowerArea = new Rect();
    // 锚点（以此为边界划出向日葵漂移区域）
    public Rect anchorRect = new Rect();
    // 向日葵区域在锚点四周扩展的边距
    public int edgeMargin;
    public List<SunflowerInfo> sunflowers = new LinkedList<SunflowerInfo>();
    public AnimatorSet animatorSet;
    public ImageView clockwiseIcon;
    public ImageView counterIcon;
    public TextView temperatureView;
    public View anchorView;

    public CoolingClearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cooling_clear_layout, this);
        clockwiseIcon = findViewById(R.id.iv_cooling_clear_clockwise);
        counterIcon = findViewById(R.id.iv_cooling_clear_counter);
        temperatureView = findViewById(R.id.tv_cooling_clear_temperature);
        anchorView = findViewById(R.id.ll_temperature);
        edgeMargin = DensityUtils.dp2px(context, 1.0F);
    }

    /**
     * 获取划过距离（时长）
     */
    private int getRandomSunflowerDisTime() {
        // Fall duration in milliseconds, uniform over 2000..2999, so sunflowers added together
        // drift apart in speed.
        return random.nextInt(1000) + 2000;
    }

    /**
     * 获取向日葵尺寸
     */
    private int getRandomSunflowerSize() {
        // The result lies in [MIN_SIZE, MAX_SIZE), because nextInt excludes its bound. If the two
        // sizes round to the same pixel value, the bound is 0 and nextInt throws.
        return random.nextInt(MAX_SIZE - MIN_SIZE) + MIN_SIZE;
    }

    /**
     * 添加向日葵动画
     */
    public final void addSunflower(final boolean isLoop) {
        // Pruning first means only sunflowers still animating count toward the cap of 8.
        removeFinishedSunflowers();
        // When the cap is reached, nothing is added; a looping call only reschedules itself, and a
        // one-off call just returns.
        if (sunflowers.size() >= 8) {
            if (isLoop) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addSunflower(true);
                    }
                }, 300);
            }
            return;
        }
        final SunflowerInfo info = new SunflowerInfo();

        info.icon = new ImageView(getContext());
        int size = getRandomSunflowerSize();
        // pickStartPoint also sets info.endY, which the animator below needs, so it must run
        // before the animator is built.
        Point randomPoint = pickStartPoint(info);

        info.icon.setImageResource(R.drawable.sunflower);
        info.icon.setScaleType(ImageView.ScaleType.FIT_XY);
        info.icon.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        info.icon.setTranslationX(randomPoint.x);
        info.icon.setTranslationY(randomPoint.y);

        // translationY and alpha animate together from the start point to the area's bottom edge
        // and from opaque to transparent. X stays fixed, so each sunflower falls straight down.
        info.animator = ObjectAnimator.ofPropertyValuesHolder(info.icon,
                PropertyValuesHolder.ofFloat("translationY", info.icon.getTranslationY(), info.endY),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        );
        info.animator.setDuration(getRandomSunflowerDisTime());
        info.animator.setInterpolator(new LinearInterpolator());
        info.animator.start();
        addView(info.icon);
        sunflowers.add(info);
        // Each looping call posts exactly one follow-up, whether or not it added a sunflower, so
        // the loop keeps a steady 300 ms pace.
        if (isLoop) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    addSunflower(true);
                }
            }, 300);
        }
    }

    /**
     * 更新向日葵飞舞区域
     */
    public final void updateAnchorBounds() {
        // These are the anchor's bounds relative to this layout, valid only after layout; before
        // the first layout both rects stay empty.
        anchorRect.left = anchorView.getLeft();
        anchorRect.right = anchorView.getRight();
        anchorRect.top = anchorView.getTop();
        anchorRect.bottom = anchorView.getBottom();

        // The anchor rect grows by edgeMargin on each side and is clamped to this view. For
        // example, an anchor left of 5 with a margin of 3 gives 2, and an anchor left of 1 gives
        // 0.
        sunflowerArea.left = Math.max(anchorRect.left - edgeMargin, 0);
        sunflowerArea.top = Math.max(anchorRect.top - edgeMargin, 0);
        sunflowerArea.right = Math.min(anchorRect.right + edgeMargin, getWidth());
        sunflowerArea.bottom = Math.min(anchorRect.bottom + edgeMargin, getHeight());
    }

    /**
     * 清除动画
     */
    @Override
    public void clearAnimation() {
        // Cancelling a sunflower's animator stops it running, so the next removeFinishedSunflowers
        // call also removes its ImageView.
        AnimatorHelper.cancelAnimator(animatorSet);

        for (SunflowerInfo info : sunflowers) {
            AnimatorHelper.cancelAnimator(info.animator);
        }
    }

    /**
     * 启动动画
     */
    public void startSunflowerAnimation() {
        // The rotation set is built only once and reused by later starts.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();

            // One full turn every 800 ms, repeated forever with a linear pace; the counter icon
            // below turns the other way at the same rate.
            ObjectAnimator clockwiseRotation = ObjectAnimator.ofFloat(clockwiseIcon, "rotation", 0f, 360f);
            clockwiseRotation.setDuration(800);
            clockwiseRotation.setRepeatMode(ValueAnimator.RESTART);
            clockwiseRotation.setRepeatCount(ValueAnimator.INFINITE);
            clockwiseRotation.setInterpolator(new LinearInterpolator());

            ObjectAnimator counterRotation = ObjectAnimator.ofFloat(counterIcon, "rotation", 360f, 0f);
            counterRotation.setDuration(800);
            counterRotation.setRepeatMode(ValueAnimator.RESTART);
            counterRotation.setRepeatCount(ValueAnimator.INFINITE);
            counterRotation.setInterpolator(new LinearInterpolator());

            animatorSet.playTogether(clockwiseRotation, counterRotation);
        }
        animatorSet.start();
        startSunflowerLoop();
    }

    public final void startSunflowerLoop() {
        Logger.log("CoolingClearView", "startSunflowerAnim");
        addSunflower(true);
    }

    public final void removeFinishedSunflowers() {
        Iterator<SunflowerInfo> iterator = sunflowers.iterator();

        while (iterator.hasNext()) {
            SunflowerInfo info = iterator.next();

            // Any animator that is not running, whether it ended or was cancelled, has its icon
            // detached and its entry dropped through the iterator, which allows removal during the
            // loop.
            if (!info.animator.isRunning()) {
                removeView(info.icon);
                iterator.remove();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("CoolingClearView", "onDetachedFromWindow:" + Thread.currentThread().getName());
        clearAnimation();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The area is refreshed after every layout pass, so a moved anchor or a resized view takes
        // effect for the next sunflower.
        updateAnchorBounds();
    }

    /**
     * 设置温度
     */
    public void setTemperature(int temperature) {
        String format = String.valueOf(temperature);
        String unit = AppContext.get().getString(R.string.temperature_unit);
        // The label is the number followed by the temperature_unit string, with no space between.
        temperatureView.setText(format + unit);
    }

    /**
     * One falling sunflower: its view and animator are kept together so it can be cancelled or
     * removed later.
     */
    public static final class SunflowerInfo {
        public ImageView icon;
        public ObjectAnimator animator;
        public int startX;
        public int endY;
    }

    /**
     * 随机取起点位置
     */
    public final Point pickStartPoint(SunflowerInfo info) {
        Point point = new Point();

        // x is uniform across the area's width; y is uniform in the band between the area's top
        // and the anchor's top. For example, an anchor top of 100 with a margin of 3 gives y in
        // 97..99. Both bounds must be positive, or nextInt throws; this happens with a zero width,
        // or with an anchor at top 0, where the top clamps to 0.
        point.x = random.nextInt(sunflowerArea.width()) + sunflowerArea.left;
        point.y = random.nextInt(anchorRect.top - sunflowerArea.top) + sunflowerArea.top;

        info.startX = point.x;
        info.endY = sunflowerArea.bottom;

        return point;
    }
}
