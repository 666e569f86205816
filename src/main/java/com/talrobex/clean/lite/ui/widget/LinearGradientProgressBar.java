/*
 * Draws a flat horizontal progress bar as two rectangles: a background covering the whole view
 * and, on top of it, a rectangle starting at the left edge whose width is width × progress /
 * maxProgress. The progress paint is created in the constructor. The background paint and
 * rectangle are built lazily in onDraw and rebuilt whenever the view's size changes.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LinearGradientProgressBar extends View {

    /**
     * Size seen at the last rebuild, compared with the current size on every draw.
     */
    public float viewWidth;
    public float viewHeight;

    public int maxProgress = 100;
    public int progress = 0;

    public RectF progressRect = new RectF();
    public int bgColor;
    public Paint progressPaint;

    public RectF bgRect;
    public Paint bgPaint;


    public boolean initialized;

    public LinearGradientProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgColor = Color.parseColor("#33000000");
        int progressColor = Color.parseColor("#40FFFFFF");
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size and background are captured on the first draw and again whenever the view's
        // width or height changes.
        if (!initialized || viewWidth != getWidth() || viewHeight != getHeight()) {
            initialized = true;
            viewWidth = getWidth();
            viewHeight = getHeight();
            bgRect = new RectF(0, 0, viewWidth, viewHeight);
            bgPaint = new Paint();
            bgPaint.setColor(bgColor);
        }
        canvas.drawRect(bgRect, bgPaint);
        progressRect.left = 0;
        progressRect.top = 0;
        // viewWidth is a float, so the division is not integer division; for example width 300,
        // progress 40 and max 100 give right = 120.
        progressRect.right = viewWidth * progress / maxProgress;

        progressRect.bottom = viewHeight;
        canvas.drawRect(progressRect, progressPaint);
    }

    /**
     * Stores the new maximum without redrawing, so the bar only changes on the next invalidate.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        // A value above maxProgress is ignored and the old progress stays; values at or below it,
        // including negative ones, are accepted.
        if (progress <= maxProgress) {
            this.progress = progress;
            invalidate();
        }

    }
}
