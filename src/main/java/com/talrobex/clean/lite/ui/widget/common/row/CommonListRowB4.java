/*
 * Builds a list row with a CommonCheckBox1 on the right, made in createRightView, and routes
 * click, checked and enabled calls directly to that checkbox; the icon and two-line centre come
 * from CommonListRowBBase.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talrobex.clean.lite.ui.widget.common.checkbox.CommonCheckBox1;

/**
 * icon图标 + 点击事件
 */
public class CommonListRowB4 extends CommonListRowBBase<CommonCheckBox1> {

    public CommonListRowB4(Context context) {
        super(context);
    }

    public CommonListRowB4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CommonCheckBox1 createRightView() {
        CommonCheckBox1 view = new CommonCheckBox1(getContext());
        return view;
    }

    /**
     * 设置右侧点击事件
     */
    public void setCheckBoxOnClickListener(View.OnClickListener onClickListener) {
        // createRightView leaves this checkbox's clickability untouched, unlike CommonListRowB5,
        // which turns it off, so this listener is set on a checkbox that has not been made
        // unclickable.
        rightView.setOnClickListener(onClickListener);
    }

    /**
     * 设置右侧CheckBox是否为选中状态
     */
    public void setChecked(boolean checked) {
        rightView.setChecked(checked);
    }

    /**
     * 设置右侧CheckBox是否有效
     */
    public void setCheckBoxEnabled(boolean enabled) {
        rightView.setEnabled(enabled);
    }
}
