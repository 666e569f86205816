package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtils;

/**
 * 列表头部：提示图标 + 标题
 */
public class CommonListTitleIcon extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;

    public CommonListTitleIcon(Context context) {
        this(context, null);
    }

    public CommonListTitleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int dp16 = DensityUtils.dpToPx(context, 16.0F);
        setPadding(dp16, dp16 / 2, dp16, dp16 / 2);
        iconView = new ImageView(context);
        iconView.setImageResource(android.R.drawable.ic_dialog_info);
        int size = DensityUtils.dpToPx(context, 18.0F);
        LayoutParams iconParams = new LayoutParams(size, size);
        iconParams.rightMargin = dp16 / 2;
        addView(iconView, iconParams);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * @param colorRes a colour resource id, not a colour value
     */
    public void setTitleColor(int colorRes) {
        titleView.setTextColor(getResources().getColor(colorRes));
    }
}
