/*
 * Lays out one keypad row of square keys at fixed positions. The owner must call setItemSize
 * before measuring, since itemSize starts at 0. onMeasure makes the row as wide as the width spec
 * and as tall as verticalSpace plus one key. onLayout then places each child by its index with
 * equal gaps, ignoring the children's own params for position.
 */
package com.talrobex.superlock.lib.core.ui.view.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talrobex.superlock.lib.R;

import app.common.log.Logger;

/**
 * @Description :  数字键盘每行的layout，把itemsize传入方便做间隔处理
 */
public class LockNumberRowLayout extends ViewGroup {
    public LockNumberRowLayout(Context context) {
        this(context, null);
    }

    public LockNumberRowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int itemSize;
    public int verticalSpace;

    public LockNumberRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        verticalSpace = (int) context.getResources().getDimension(R.dimen.lock_button_vertical_space);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.log("jdoe", "onLayout");
        int childCount = getChildCount();
        // Splits the width left over by three keys into four equal gaps. Width 1000 with itemSize
        // 200 gives (1000 - 600) / 4 = 100, so the children sit at 100-300, 400-600 and 700-900,
        // each shifted down by verticalSpace.
        int emtySize = (this.getMeasuredWidth() - this.itemSize * 3) / 4;

        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.layout((i + 1) * emtySize + i * itemSize, verticalSpace, (i + 1) * (emtySize + itemSize), itemSize + verticalSpace);
        }
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.log("jdoe", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // measureChildWithMargins casts each child's params to MarginLayoutParams, so children
            // need margin-capable params such as the LinearLayout.LayoutParams that LockNumberView
            // supplies.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

        }

        // The height comes only from verticalSpace and itemSize, whatever the height spec says.
        setMeasuredDimension(widthSpecSize, verticalSpace + itemSize);
    }
}
