package com.talrobex.clean.lite.ui.widget.common.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtils;

/**
 * 右侧文本 + 勾选框；整个控件接收点击
 */
public class CommonCheckBox5 extends LinearLayout {

    public TextView textView;
    public CommonCheckBox1 checkBox;

    public CommonCheckBox5(Context context) {
        this(context, null);
    }

    public CommonCheckBox5(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xFFAAB4BE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        checkBox = new CommonCheckBox1(context);
        int size = DensityUtils.dpToPx(context, 24.0F);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = DensityUtils.dpToPx(context, 12.0F);
        addView(checkBox, params);
        // Only this view takes taps; the box inside just shows the state.
        checkBox.setClickable(false);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * 设置勾选框是否显示，文本不受影响
     */
    public void setCheckBoxVisibility(int visibility) {
        checkBox.setVisibility(visibility);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
    }
}
