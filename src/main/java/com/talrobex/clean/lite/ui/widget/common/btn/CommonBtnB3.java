/*
 * Builds a horizontal row in code, with a small caption on the left and a CommonBtnB on the right.
 * Enabled state, button text and click listeners set on this layout are passed on to the inner
 * button, while the setSamll methods style and fill the caption. Each text setter also copies the
 * text into the content description, so accessibility services read the same words.
 */
package com.talrobex.clean.lite.ui.widget.common.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtils;

/**
 * 左侧为提示性文字，右侧为B类按钮
 */

public class CommonBtnB3 extends LinearLayout {

    public TextView smallTextView;
    public CommonBtnB button;

    public CommonBtnB3(Context context) {
        super(context);
        initViews();
    }

    public CommonBtnB3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        smallTextView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 9dp right margin is the only gap between the caption and the button.
        layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 9.0F);
        smallTextView.setLayoutParams(layoutParams);
        smallTextView.setTextColor(getResources().getColor(2131034284));
        smallTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                2131099767));
        // Explicit indexes keep the caption first and the button second in the row.
        addView(smallTextView, 0);

        button = new CommonBtnB(getContext());
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(layoutParams2);
        addView(button, 1);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The button draws its own enabled look, so the state must reach it as well as this
        // layout.
        button.setEnabled(enabled);
    }

    public void setSamllText(int resid) {
        smallTextView.setText(resid);
        smallTextView.setContentDescription(getResources().getString(resid));
    }

    public void setSamllText(CharSequence text) {
        smallTextView.setText(text);
        smallTextView.setContentDescription(text);
    }

    public void setSamllTextSize(int resid) {
        smallTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(resid));
    }

    public void setSamllTextColor(int color) {
        smallTextView.setTextColor(color);
    }

    public void setText(int resid) {
        button.setText(resid);
        button.setContentDescription(getResources().getString(resid));
    }

    public void setText(CharSequence text) {
        button.setText(text);
        button.setContentDescription(text);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes on the button alone, so taps on the caption or the rest of the row do
        // not call it.
        button.setOnClickListener(listener);
    }

}
