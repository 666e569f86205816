package com.talrobex.clean.lite.ui.widget.common.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 白色背景行的中间区域：深色主标题 + 灰色小字，两者可直接取得
 */
public class CommonRowCenterDoubleLineE extends CommonRowCenterDoubleLine {

    public CommonRowCenterDoubleLineE(Context context) {
        this(context, null);
    }

    public CommonRowCenterDoubleLineE(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainText.setTextColor(0xFF212121);
        summaryText.setTextColor(0xFF757575);
    }

    public TextView getMainText() {
        return mainText;
    }

    public TextView getSummaryText() {
        return summaryText;
    }
}
