/*
 * Builds a list row with a CommonBtnB3 button on the right, made in the createRightView override,
 * and passes the click listener, button text and small-text styling straight to that button; the
 * icon and two-line centre come from CommonListRowBBase.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talrobex.clean.lite.ui.widget.common.btn.CommonBtnB3;

/**
 * icon图标 + 点击事件
 */
public class CommonListRowB3 extends CommonListRowBBase<CommonBtnB3> {

    public CommonListRowB3(Context context) {
        super(context);
    }

    public CommonListRowB3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CommonBtnB3 createRightView() {
        CommonBtnB3 view = new CommonBtnB3(getContext());
        return view;
    }

    /**
     * 设置右侧点击事件
     */
    public void setButtonOnClickListener(View.OnClickListener onClickListener) {
        // The listener goes on the button itself, not on the whole row, so taps elsewhere in the
        // row do not reach it.
        rightView.setOnClickListener(onClickListener);
    }

    /**
     * 设置右侧按钮文字
     */
    public void setButtonText(CharSequence text) {
        rightView.setText(text);
    }

    public void setSamllTextColor(int color) {
        rightView.setSamllTextColor(color);
    }

    public void setSmallTextSize(int textSize){
        rightView.setSamllTextSize(textSize);
    }

    public void setSamllText(int resId) {
        rightView.setSamllText(resId);
    }

    public void setSamllText(CharSequence text) {
        rightView.setSamllText(text);
    }
}
