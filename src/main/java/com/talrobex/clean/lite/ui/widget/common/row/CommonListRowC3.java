/*
 * Builds a C row with an up/down arrow title in the centre and a CommonLoadingCheckBox on the
 * right that can switch into a loading state. createRightView sizes the checkbox to the row's
 * height, pads it by 18dp on a side chosen by AppEnvironment.isConsentGiven() and makes it
 * unclickable. The other methods forward checked, clickable, visibility, tag, text, colour and
 * loading calls to that right view, and getRestrictHeight supplies 56dp.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talrobex.clean.lite.ui.widget.common.other.CommonLoadingCheckBox;
import com.talrobex.clean.lite.ui.widget.common.textview.CommonRowUpDownArrowText;

import app.monitor.AppEnvironment;
import app.util.DensityUtils;

/**
 * icon图标 + 标题 (+ 双行小标题或者上下箭头) + 右下角勾选框控件
 * 右下角文本控件
 */
public class CommonListRowC3 extends CommonListRowCBase<CommonLoadingCheckBox> {

    public CommonListRowC3(Context context) {
        super(context);
    }

    public CommonListRowC3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getRestrictHeight() {
        // Returns 56dp converted to pixels; for the same hook CommonListRowEBase returns 54dp and
        // CommonListRowH1 returns 96dp.
        return DensityUtils.dpToPx(getContext(), 56.0F);
    }

    @Override
    public CommonRowUpDownArrowText createCenterView() {
        // Builds the same CommonRowUpDownArrowText type as CommonListRowCBase.createCenterView, so
        // the arrow and title setters in the base still apply.
        return new CommonRowUpDownArrowText(getContext());
    }

    @Override
    public CommonLoadingCheckBox createRightView() {
        CommonLoadingCheckBox view = new CommonLoadingCheckBox(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        if (AppEnvironment.isConsentGiven()) {
            view.setPadding(DensityUtils.dpToPx(getContext(), 18.0F), 0, 0, 0);
        } else {
            view.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 18.0F), 0);
        }
        //点击事件根布局，checkbox不响应点击
        view.setOnClickListener(null);
        // Must follow setOnClickListener(null), because View.setOnClickListener makes a view
        // clickable again even when given null.
        view.setClickable(false);
        return view;
    }

    /**
     * 设置右侧点击事件
     */
    public void setCheckBoxOnClickListener(View.OnClickListener onClickListener) {
        rightView.setOnClickListener(onClickListener);
    }

    /**
     * 设置右侧CheckBox是否为选中状态
     */
    public void setChecked(boolean checked) {
        rightView.setChecked(checked);
    }

    /**
     * 设置右侧CheckBox是否可以继续点击操作
     */
    public void setCheckBoxClickable(boolean clickable) {
        rightView.setClickable(clickable);
    }

    /**
     * 设置是否需要右侧checkbox
     */
    public void setCheckBoxVisibility(int visibility) {
        rightView.setCheckBoxVisibility(visibility);
    }

    /**
     * 设置checkbox的tag属性
     */
    public void setCheckBoxTag(Object tag) {
        rightView.setTag(tag);
    }

    public Object getCheckBoxTag() {
        // Reads the tag stored on the right view, which setCheckBoxTag sets.
        return rightView.getTag();
    }

    /**
     * 设置右侧标题
     */
    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }

    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    /**
     * 是否展示loading
     */
    public void setLoading(boolean isLoading) {
        rightView.setLoading(isLoading);
    }

    /**
     * 获取是否正在加载
     */
    public boolean isLoading() {
        return rightView.isLoading();
    }

}
