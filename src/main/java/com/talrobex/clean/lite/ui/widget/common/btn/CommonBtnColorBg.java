/*
 * Turns colour getters into the button's backgrounds. Each state drawable is a solid-colour
 * drawable built from the matching abstract colour, and the text colour comes from getTextColor at
 * construction. Height is limited to 44dp unless a subclass overrides getRestrictHeight.
 */
package com.talrobex.clean.lite.ui.widget.common.btn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import app.util.DensityUtils;

/**
 * 纯色背景的全局按钮
 */

public abstract class CommonBtnColorBg extends CommonBtnBase {

    public CommonBtnColorBg(Context context) {
        this(context, null);
    }

    public CommonBtnColorBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                2131099765));
        // This runs after the base constructor, so a subclass that overrides getTextColor changes
        // the colour set here. Later setTextColor calls, in subclass constructors or in
        // setEnabled, replace it.
        setTextColor(getTextColor());
    }

    /**
     * 取得字体颜色
     */
    public int getTextColor() {
        return getResources().getColor(2131034283);
    }

    /**
     * 禁用状态颜色背景
     */
    public abstract int getDisabledColor();

    /**
     * 普通状态颜色背景
     */
    public abstract int getNormalColor();

    /**
     * 按压状态颜色背景
     */
    public abstract int getPressedColor();

    @Override
    public Drawable getDisabledDrawable() {
        return DensityUtils.solidColorDrawable(getContext(), getDisabledColor());
    }

    @Override
    public Drawable getNormalDrawable() {
        return DensityUtils.solidColorDrawable(getContext(), getNormalColor());
    }

    @Override
    public Drawable getPressedDrawable() {
        return DensityUtils.solidColorDrawable(getContext(), getPressedColor());
    }

    @Override
    public int getRestrictHeight() {
        return DensityUtils.dpToPx(getContext(), 44.0F);
    }

}
