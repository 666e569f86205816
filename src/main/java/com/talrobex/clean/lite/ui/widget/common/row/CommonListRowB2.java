/*
 * Builds a list row whose right side is a CommonRowRightArrowText, made in the createRightView
 * override, and forwards loading and text calls to that right view; the icon and two-line centre
 * come from CommonListRowBBase.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.util.AttributeSet;

import com.talrobex.clean.lite.ui.widget.common.textview.CommonRowRightArrowText;

/**
 * icon图标 + 标题 + 带方向的右侧文本区域
 */
public class CommonListRowB2 extends CommonListRowBBase<CommonRowRightArrowText> {

    public CommonListRowB2(Context context) {
        super(context);
    }

    public CommonListRowB2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CommonRowRightArrowText createRightView() {
        CommonRowRightArrowText view = new CommonRowRightArrowText(getContext());
        return view;
    }

    /**
     * 设置是否展示loading
     */
    public void setLoading(boolean isLoading) {
        // The loading state is held only by the right view; this row keeps no field of its own for
        // it.
        rightView.setLoading(isLoading);
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }

}
