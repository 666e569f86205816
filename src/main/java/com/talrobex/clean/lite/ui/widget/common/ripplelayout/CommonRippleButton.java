package com.talrobex.clean.lite.ui.widget.common.ripplelayout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;

/**
 * 按钮基类，可设置圆角
 */
public class CommonRippleButton extends Button {

    public float roundRadius;

    public CommonRippleButton(Context context) {
        this(context, null);
    }

    public CommonRippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        // The background and its ripple are clipped to a rounded rectangle of roundRadius.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundRadius);
            }
        });
        setClipToOutline(true);
    }

    /**
     * 设置圆角，单位像素
     */
    public void setRoundRadius(float radius) {
        roundRadius = radius;
        invalidateOutline();
    }
}
