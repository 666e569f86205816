package com.talrobex.clean.lite.ui.widget.common.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表行中间区域：主标题 + 小字
 */
public class CommonRowCenterDoubleLine extends LinearLayout {

    public CommonMainTextView mainText;
    public TextView summaryText;

    public CommonRowCenterDoubleLine(Context context) {
        this(context, null);
    }

    public CommonRowCenterDoubleLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mainText = new CommonMainTextView(context);
        addView(mainText);
        summaryText = new TextView(context);
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        summaryText.setTextColor(0xFFAAB4BE);
        summaryText.setSingleLine(true);
        summaryText.setEllipsize(TextUtils.TruncateAt.END);
        addView(summaryText);
    }

    public void setMainText(CharSequence text) {
        mainText.setText(text);
        mainText.setContentDescription(text);
    }

    public void setMainTextEllipsize(TextUtils.TruncateAt truncateAt) {
        mainText.setEllipsize(truncateAt);
    }

    public void setSummaryText(CharSequence text) {
        summaryText.setText(text);
        summaryText.setContentDescription(text);
    }

    public void setSummaryEllipsize(TextUtils.TruncateAt truncateAt) {
        summaryText.setEllipsize(truncateAt);
    }

    /**
     * 小字的显示宽度，按字数计
     */
    public void setSummaryEms(int ems) {
        summaryText.setMaxEms(ems);
    }

    public void setSummaryTextColor(int color) {
        summaryText.setTextColor(color);
    }
}
