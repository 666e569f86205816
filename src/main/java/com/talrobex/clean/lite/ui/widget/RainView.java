/*
 * Plays a rain animation inside a circle. Drop bitmaps fall from the top, and a base bitmap slides
 * upward as progress goes from 0 to 1. onMeasure builds the circular clip and centres the base
 * bitmap, and onDraw then uses both. Each onDraw moves the drops, draws them and the base, may add
 * a new drop, and then invalidates itself, so the view redraws continuously. startAnim only drives
 * progress through a 500 ms animator and calls the listener when that animator ends.
 */
package com.talrobex.clean.lite.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RainView extends View {

    /**
     * Live drops; at most 16 are kept at a time.
     */
    public List<Raindrop> drops;
    public ValueAnimator animator;
    /**
     * Wall-clock time in milliseconds of the last drop added, used to space out new drops.
     */
    public long lastDropTime = 0;
    /**
     * Value in the range 0 to 1 set by the animator; it moves the base bitmap upward.
     */
    public float progress;
    public Bitmap dropBitmap;
    public Bitmap baseBitmap;
    public Rect baseRect;
    public Path clipPath;
    public Random random;
    public OnAnimEndListener listener;

    public RainView(Context context) {
        super(context);
        initResources(context);
    }

    public void setOnRainAnimListener(OnAnimEndListener listener) {
        this.listener = listener;
    }

    public RainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public RainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    public final void initResources(Context context) {
        drops = new ArrayList<>(16);
        progress = 0;
        baseRect = new Rect();
        random = new Random();
        dropBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_rain_drop_1x);
        baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_rainview_water_1x);
        animator = ValueAnimator.ofFloat(0f, 1f);
        clipPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Iterator<Raindrop> it = drops.iterator();
        while (it.hasNext()) {
            Raindrop drop = it.next();
            // Movement is counted per frame, not per unit of time: each draw adds the drop's speed
            // (10) to y. A drop is removed once its top passes the view's measured height.
            drop.y += drop.speed;
            if (drop.y > getMeasuredHeight()) {
                it.remove();
            }
        }
        drawDrops(canvas);
        drawBase(canvas);
        // At most one drop is added per frame, and only if more than 70 ms have passed since the
        // last one and fewer than 16 drops exist.
        if (System.currentTimeMillis() - lastDropTime > 70 && drops.size() < 16) {
            Raindrop drop = createDrop();
            drops.add(drop);
            lastDropTime = System.currentTimeMillis();
        }
        // Invalidating without any condition keeps the frame loop running, which is also what
        // shows each progress change.
        invalidate();
    }

    public final void drawBase(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        // Progress 0 leaves the bitmap centred. Progress 1 with a base 200 px tall gives y = -300,
        // which lifts the bitmap up by 1.5 times its height, out of the clip circle.
        float y = -progress * baseRect.height() * 1.5f;
        canvas.drawBitmap(baseBitmap, baseRect.left, baseRect.top + y, null);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        clipPath.reset();
        // The circle is centred in the view and its radius is 0.8 of half the width; for a 400 px
        // wide view that is a centre x of 200 and a radius of 160. The height does not affect the
        // radius.
        clipPath.addCircle(getMeasuredWidth() >> 1, getMeasuredHeight() >> 1,
                (getMeasuredWidth() >> 1) * 0.8f, Path.Direction.CW);
        clipPath.close();
        // Centres the base bitmap at its natural size; drawBase uses only left and top, plus the
        // progress offset.
        baseRect.left = (getMeasuredWidth() - baseBitmap.getWidth()) / 2;
        baseRect.right = (getMeasuredWidth() + baseBitmap.getWidth()) / 2;
        baseRect.top = (getMeasuredHeight() - baseBitmap.getHeight()) / 2;
        baseRect.bottom = (getMeasuredHeight() + baseBitmap.getHeight()) / 2;
    }

    // 画雨
    public final void drawDrops(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        for (Raindrop drop : drops) {
            canvas.drawBitmap(dropBitmap, drop.x, drop.y, null);
        }
        canvas.restore();
    }

    public final Raindrop createDrop() {
        // x is drawn uniformly from 0 to width - 1 and y starts at 0. Random.nextInt needs a
        // positive bound, so this must only run after the view has a non-zero measured width.
        return new Raindrop(random.nextInt(getMeasuredWidth()));
    }

    public void startAnim() {
        // Resets progress and removes all earlier listeners before adding new ones, so calling
        // this again does not stack update or end callbacks.
        progress = 0;
        animator.setDuration(500);
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        // Only stores the value; the redraw comes from onDraw's own invalidate loop.
        animator.addUpdateListener(animation -> progress = (float) animation.getAnimatedValue());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * One falling drop: x is fixed when the drop is created, and y grows by speed on each frame.
     */
    public static class Raindrop {
        public float x;
        public float y;
        public float speed = 10;

        public Raindrop(float x) {
            this.x = x;
        }
    }

    public interface OnAnimEndListener {
        void onAnimEnd();
    }
}
