/*
 * Base of the common buttons. It builds a rounded, centred ripple button whose background changes
 * drawable with state, and limits its height to the value the subclass reports. Subclasses supply
 * the three state drawables and the height. These are read from this constructor, so
 * implementations must not rely on subclass fields, which are not yet set then.
 */
package com.talrobex.clean.lite.ui.widget.common.btn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.talrobex.clean.lite.ui.widget.common.ripplelayout.CommonRippleButton;

import app.util.DensityUtils;

/**
 * 普通按钮基类
 */

public abstract class CommonBtnBase extends CommonRippleButton {

    public CommonBtnBase(Context context) {
        this(context, null);
    }

    public CommonBtnBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRoundRadius(DensityUtils.dpToPxFloat(context, 3.0F));
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                2131099765));
        Drawable normal = getNormalDrawable();
        Drawable pressed = getPressedDrawable();
        Drawable disabled = getDisabledDrawable();

        StateListDrawable sld = new StateListDrawable();
        // A StateListDrawable uses the first matching entry, so a state set that includes pressed
        // matches the pressed drawable before the disabled one, and the normal entry comes last as
        // the fallback.
        sld.addState(new int[] {
                android.R.attr.state_pressed
        }, pressed);
        sld.addState(new int[] {
                -android.R.attr.state_enabled
        }, disabled);
        sld.addState(new int[] {
                0
        }, normal);

        setBackgroundDrawable(sld);
        int dp12 = DensityUtils.dpToPx(getContext(), 12.0F);
        setPadding(dp12, 0, dp12, 0);
    }

    public abstract Drawable getPressedDrawable();

    public abstract Drawable getDisabledDrawable();

    public abstract Drawable getNormalDrawable();

    public abstract int getRestrictHeight();

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (specModeHeight == MeasureSpec.AT_MOST) {
            // Example: with at most 100px allowed and a restrict height of 44dp at density 2
            // (88px), the height becomes exactly 88. A smaller parent limit would win.
            height = Math.min(specSizeHeight, getRestrictHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (specModeHeight == MeasureSpec.UNSPECIFIED) {
            height = getRestrictHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // An EXACTLY height from the parent is passed on unchanged, so a fixed layout height
        // overrides the limit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
