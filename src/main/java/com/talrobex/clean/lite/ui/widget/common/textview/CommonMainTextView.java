package com.talrobex.clean.lite.ui.widget.common.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 列表行的单行主标题
 */
public class CommonMainTextView extends TextView {

    public CommonMainTextView(Context context) {
        this(context, null);
    }

    public CommonMainTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(0xFFFFFFFF);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
