/*
 * Draws a circular progress indicator: a full background ring, then an arc over it in the progress
 * color. The arc starts at the top and runs clockwise for percentage × 3.6 degrees, so 0–100 maps
 * to a full turn. Colors are read from XML attributes only by the two-argument constructor and
 * copied into the paints by initPaint. Both paints use a 3 dp stroke, and the arc's bounds come
 * from onSizeChanged.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;

import app.util.DensityUtils;

/**
 * 这个进度条目前的逻辑是从0-100%
 */
public class CircleProgressBar extends View {

    /**
     * Stays 0, which is a fully transparent color, unless the two-argument constructor or
     * setBgColor sets it. The same holds for progressColor.
     */
    public int bgColor;
    public int progressColor;

    public Paint bgPaint;
    public Paint progressPaint;

    public RectF arcRect;

    /**
     * Expected range is 0–100; the value is used as given, without clamping.
     */
    public float percentage = 0f;

    public int strokeWidth;

    public CircleProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        bgColor = typedArray.getColor(R.styleable.CircleProgressBar_bgColor, getResources().getColor(R.color.color_26292D));
        progressColor = typedArray.getColor(R.styleable.CircleProgressBar_progressColor, getResources().getColor(com.mbridge.msdk.R.color.white));
        typedArray.recycle();
        // Called after the colors are read, because initPaint copies bgColor and progressColor
        // into the paints; calling it earlier would leave both paints at 0.
        initPaint();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    //初始化配置画笔与颜色
    public final void initPaint() {
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        strokeWidth = DensityUtils.dpToPx(getContext(), 3);
        bgPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //考虑到画笔边界问题，正方形防止圆形过大而被遮挡
        int radius = getHeight() / 2 - strokeWidth;
        // The radius comes from the height only, inset by one stroke width. For a 100×100 view
        // with a 9 px stroke that gives 41, which equals the half-width of arcRect (9 to 91), so
        // ring and arc line up when the view is square.
        int centerX = getWidth() / 2;
        // The arc starts at −90°, which is 12 o'clock. At 25 percent it sweeps 90°, a clockwise
        // quarter turn to 3 o'clock.
        int centerY = getHeight() / 2;
        //先画底色圆环
        canvas.drawCircle(centerX, centerY, radius, bgPaint);
        //开始画弧
        canvas.drawArc(arcRect, -90, percentage * 3.6f, false, progressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each side is inset by the full stroke width; a stroke is centered on its path, so half
        // the stroke stays inside the view and the arc is not clipped.
        super.onSizeChanged(w, h, oldw, oldh);
        //初始化区域，关注画笔宽度的边界问题
        arcRect = new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
    }

    /**
     * 设置进度
     * 注意此处progress为百分比填充
     */
    public void setPercentage(@FloatRange(from = 0, to = 100) float percentage) {
        // invalidate triggers onDraw with the new sweep angle.
        this.percentage = percentage;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // The paint's color is updated too, because initPaint copied the color only once and
        // onDraw reads the paints, not the fields.
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
        invalidate();
    }
}
