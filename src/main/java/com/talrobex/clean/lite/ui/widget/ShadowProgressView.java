/*
 * Shows a drawable twice, like a battery-level display. First it draws the whole drawable
 * normally, then a darkened copy clipped to the bottom part of the view, whose height is progress
 * percent of the view height. Nothing is drawn while progress is 0 or no drawable is set.
 * onMeasure resets the clip rectangle to the full view, and onDraw changes only its top.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * <pre>
 * 描述：
 * 主要通过设置画布的显示区域，对View和View上面的内容进行裁剪，实现变色效果，就像手机电量显示的效果一样
 * </pre>
 */

public class ShadowProgressView extends View {

    public Paint paint;
    public Drawable drawable;
    public int progress;
    public RectF clipRect;
    public ColorMatrixColorFilter colorFilter;
    public ColorMatrix colorMatrix;

    public ShadowProgressView(Context context) {
        super(context);
        clipRect = new RectF();
        // The matrix multiplies red, green and blue by 0.5 and leaves alpha as it is, so the
        // clipped pass is drawn at half brightness. The same matrix is repeated in each
        // constructor.
        colorMatrix = new ColorMatrix(new float[]{
                0.5f, 0, 0, 0, 0,
                0, 0.5f, 0, 0, 0,
                0, 0, 0.5f, 0, 0,
                0, 0, 0, 1, 0});
        initPaint(context);
    }

    public ShadowProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        clipRect = new RectF();
        colorMatrix = new ColorMatrix(new float[]{
                0.5f, 0, 0, 0, 0,
                0, 0.5f, 0, 0, 0,
                0, 0, 0.5f, 0, 0,
                0, 0, 0, 1, 0});
        initPaint(context);
    }

    public ShadowProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipRect = new RectF();
        colorMatrix = new ColorMatrix(new float[]{
                0.5f, 0, 0, 0, 0,
                0, 0.5f, 0, 0, 0,
                0, 0, 0.5f, 0, 0,
                0, 0, 0, 1, 0});
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        // Built once from the matrix and reused for every second pass in onDraw.
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (progress != 0 && drawable != null) {
            // The same drawable instance still carries the darkening filter from the previous
            // frame's second pass, so it is cleared before the full-colour pass.
            drawable.setColorFilter(null);
            drawable.draw(canvas);
            canvas.save();
            // Progress 30 with a height of 200 gives top = 140, so the bottom 60 px (30%) are
            // darkened. Progress 100 gives top = 0, which darkens the whole view.
            clipRect.top = (1 - progress / 100f) * getMeasuredHeight();
            canvas.clipRect(clipRect);
            drawable.setColorFilter(colorFilter);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setDrawable(Drawable drawable) {
        // mutate() on a new drawable from the constant state lets this view change the filter and
        // bounds without changing other drawables that share that state. The bounds use the
        // current size, so calling this before the view is measured gives zero-sized bounds.
        this.drawable = drawable.getConstantState().newDrawable().mutate();
        this.drawable.setBounds(0, 0, getMeasuredWidth(), getHeight());
        invalidate();
    }

    /**
     * No range check is made; values outside 0 to 100 put the clip top above or below the view.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Resets the clip rectangle to the full measured area; onDraw then moves only its top
        // edge.
        clipRect.top = 0;
        clipRect.left = 0;
        clipRect.bottom = getMeasuredHeight();
        clipRect.right = getMeasuredWidth();
    }
}
