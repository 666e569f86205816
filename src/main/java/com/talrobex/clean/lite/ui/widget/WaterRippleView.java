/*
 * Draws concentric stroke rings that grow outward from a central gap and fade as they widen,
 * repeating while running is true. Attributes set the colour, ring count, ring width and the
 * starting running flag. onMeasure sizes the view and resets the ring radii, and onDraw draws a
 * frame and then invalidates itself, so once started the drawing never stops.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;

public class WaterRippleView extends View {

    public int baseRadius; // 基础小球大小
    public int maxRadius; // 波纹移动的最大距离
    public int ringCount; // 波纹条数
    public int[] ripples; // 记录每一条波纹的半径
    public int ringWidth; //波纹宽度
    public int viewWidth;
    public int viewHeight;
    public boolean running = false;

    public Paint paint;

    public WaterRippleView(Context context) {
        this(context, null);
    }

    public WaterRippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterRippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs){

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaterRippleView);

        int rippleColor = typedArray.getColor(2,
                ContextCompat.getColor(context, 2131034183));
        ringCount = typedArray.getInt(3,2);
        ringWidth = typedArray.getDimensionPixelSize(4,16);
        running = typedArray.getBoolean(0,false);

        typedArray.recycle();

        baseRadius = getResources().getDimensionPixelSize(2131099889);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(rippleColor);
    }

    public void start(){
        running = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!running) return;
        drawRipples(canvas);
        // Invalidating from inside onDraw schedules the next frame, which keeps the animation
        // going without a timer.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: baseRadius 40, ringWidth 16 and ringCount 2 give a wanted size of (20 + 32) * 2
        // = 104 pixels, which resolveSize may shrink to fit the parent.
        int width = (baseRadius / 2 + ringWidth * ringCount) * 2;
        viewWidth = resolveSize(width,widthMeasureSpec);
        viewHeight = resolveSize(width,heightMeasureSpec);
        setMeasuredDimension(viewWidth,viewHeight);
        // With a 104-pixel width and baseRadius 40 this is 32. Because initRipples follows, every
        // measure pass restarts the rings.
        maxRadius = (viewWidth - baseRadius)/2;
        initRipples();
    }

    // 记录波纹初始半径
    public final void initRipples() {
        ripples = new int[ringCount];
        for (int i = 0; i < ripples.length; i ++) {
            // 波纹的半径依次减少
            ripples[i] = -(maxRadius / ringCount ) * i;
        }
    }

    // 绘制水波纹
    public final void drawRipples(Canvas canvas) {
        //绘制水波纹
        for (int ripple : ripples) {
            if (ripple >= 0) {
                paint.setStrokeWidth(ripple);
                // Opacity falls linearly with the ring radius. For example, ring 16 of 32 gives
                // 255 - 4080 / 32 = 128 in integer math.
                paint.setAlpha(255 - ripple * 255 / maxRadius);
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, baseRadius / 2 + ripple / 2, paint);
            }
        }

        //更新水波纹半径
        for (int i = 0; i < ripples.length; i++) {
            ripples[i] += 2;
            if (ripples[i] > maxRadius) {
                ripples[i] = 0;
            }
        }
    }
}
