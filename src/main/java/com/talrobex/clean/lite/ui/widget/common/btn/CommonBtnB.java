/*
 * A smaller variant of CommonBtnA. It keeps the same colours, replaces the text size and colour
 * after the parent constructors run, and caps the height at 30dp instead of 44dp.
 */
package com.talrobex.clean.lite.ui.widget.common.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.util.DensityUtils;

/**
 * B类按钮
 */

public class CommonBtnB extends CommonBtnA {

    public CommonBtnB(Context context) {
        this(context, null);
    }

    public CommonBtnB(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                2131099767));
        setTextColor(getResources().getColor(2131034285));
    }

    @Override
    public int getRestrictHeight() {
        return DensityUtils.dpToPx(getContext(), 30.0F);
    }
}
