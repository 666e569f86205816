/*
 * Builds an E row with a CommonCheckBox5 on the right, sized to the row's height, given a fixed
 * 18dp right padding and made unclickable. Its methods forward checked, clickable, enabled,
 * visibility and text calls to the checkbox, set ellipsizing on the centre title and expose the
 * icon view. The background, the 54dp height and the two-line centre come from CommonListRowEBase.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrobex.clean.lite.ui.widget.common.checkbox.CommonCheckBox5;

import app.util.DensityUtils;

/**
 * icon图标 + 标题 + 右侧带点击事件的勾选框
 */
public class CommonListRowE3 extends CommonListRowEBase<CommonCheckBox5> {

    public CommonListRowE3(Context context) {
        super(context);
    }

    public CommonListRowE3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CommonCheckBox5 createRightView() {
        CommonCheckBox5 view = new CommonCheckBox5(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Unlike CommonListRowB5, the padding side does not depend on
        // AppEnvironment.isConsentGiven(); it is always on the right.
        view.setPadding(0, 0, DensityUtils.dpToPx(getContext(), 18.0F), 0);
        //点击事件根布局，checkbox不响应点击
        view.setOnClickListener(null);
        // Has to come after setOnClickListener(null), since View.setOnClickListener sets clickable
        // back to true even for null.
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
        // Passing true reverses the setClickable(false) applied in createRightView.
        rightView.setClickable(clickable);
    }

    /***
     * 设置右侧CheckBox是否有效
     */
    public void setCheckBoxEnable(boolean enable) {
        rightView.setEnabled(enable);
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

    public ImageView getImageView () {
        return leftView;
    }
}
