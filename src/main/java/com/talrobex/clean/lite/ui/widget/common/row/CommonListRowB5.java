/*
 * Builds a list row with a CommonCheckBox5 on the right. createRightView sizes the checkbox to the
 * row's height, pads it by 18dp on one side and switches its clickability off. The remaining
 * methods forward checked, enabled, clickable, visibility, text and tag calls to that checkbox,
 * and hand out the left image and the checkbox for direct use. The icon and two-line centre come
 * from CommonListRowBBase.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrobex.clean.lite.ui.widget.common.checkbox.CommonCheckBox5;

import app.monitor.AppEnvironment;
import app.util.DensityUtils;

/**
 * icon图标 + 标题 + 右侧带点击事件的勾选框
 */
public class CommonListRowB5 extends CommonListRowBBase<CommonCheckBox5> {

    public CommonListRowB5(Context context) {
        // Delegates with a null AttributeSet, so both constructors run the same base setup.
        this(context, null);
    }

    public CommonListRowB5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CommonCheckBox5 createRightView() {
        CommonCheckBox5 view = new CommonCheckBox5(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // When AppEnvironment.isConsentGiven() returns true the 18dp gap goes on the checkbox's
        // left edge; otherwise it goes on its right edge.
        if(AppEnvironment.isConsentGiven()){
            view.setPadding(DensityUtils.dpToPx(getContext(), 18.0F), 0, 0, 0);
        } else {
            view.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 18.0F), 0);
        }
        //点击事件根布局，checkbox不响应点击
        view.setOnClickListener(null);
        // View.setOnClickListener marks a view clickable even when given a null listener, so this
        // call has to come after it for the checkbox to stay unclickable.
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
        // Passing true undoes the setClickable(false) applied in createRightView.
        rightView.setClickable(clickable);
    }

    /***
     * 设置右侧CheckBox是否有效
     */
    public void setCheckBoxEnable(boolean enable) {
        rightView.setEnabled(enable);
    }

    /***
     * 设置右侧CheckBox是否有效
     */
    public void setCheckBoxEnabled(boolean enabled) {
        rightView.setEnabled(enabled);
    }

    /**
     * 设置是否需要右侧checkbox
     */
    public void setCheckBoxVisibility(int visibility) {
        rightView.setCheckBoxVisibility(visibility);
    }

    /**
     * 设置右侧标题
     */
    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }

    /**
     * 设置是否当超出范围是显示省略号
     */
    public void setCenterMainTextEllipsize(TextUtils.TruncateAt truncateAt) {
        centerView.setMainTextEllipsize(truncateAt);
    }

    /**
     * 获取checkbox
     */
    public CommonCheckBox5 getCheckBox(){
        return rightView;
    }

    /**
     * 设置checkbox的tag属性
     */
    public void setCheckedTag(Object tag){
        rightView.setTag(tag);
    }

    /**
     * @return 左侧图片控件
     */
    public ImageView getLeftImageView() {
        return leftView;
    }

}
