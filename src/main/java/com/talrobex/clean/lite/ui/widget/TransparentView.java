/*
 * Clears its own pixels inside a shape made of an upward-bulging curve sitting on a rectangle, so
 * whatever lies behind the view shows through that shape. Both paths are reset and rebuilt on
 * every draw from the current width and height.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class TransparentView extends View {
    public Path wavePath;
    public Path rectPath;

    public TransparentView(Context context) {
        super(context);
        initPaths();
    }

    public TransparentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaths();
    }

    public TransparentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaths();
    }

    /**
     * 初始化Path
     */
    public final void initPaths() {
        wavePath = new Path();
        rectPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        wavePath.reset();
        rectPath.reset();
        wavePath.moveTo(0, 33);
        // The first control point equals the start point and the second sits at mid-width, 40 px
        // above the top edge, so the edge rises between the two sides at y = 33.
        wavePath.cubicTo(0, 33, getWidth() / 2f, -40, getWidth(), 33);
        wavePath.close();

        rectPath.addRect(0, 33, getWidth(), getHeight(), Path.Direction.CW);

        wavePath.addPath(rectPath);
        canvas.clipPath(wavePath);
        canvas.save();

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

}
