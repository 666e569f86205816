package com.talrobex.clean.lite.ui.widget.common.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 标题 + 展开/收起箭头；箭头的边界由调用者设置
 */
public class CommonRowUpDownArrowText extends CommonMainTextView {

    public CommonRowUpDownArrowText(Context context) {
        this(context, null);
    }

    public CommonRowUpDownArrowText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpArrowDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setCompoundDrawables(left, top, right, bottom);
    }

    public void setDownArrowDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        setCompoundDrawables(left, top, right, bottom);
    }
}
