package com.talrobex.clean.lite.ui.widget.common.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 视频行中间区域：标题 + 两行小字；标记显示在标题前
 */
public class CommonVideoInfoTextView extends LinearLayout {

    public CommonMainTextView titleView;
    public TextView summary1View;
    public TextView summary2View;
    public TextView markView;

    public CommonVideoInfoTextView(Context context) {
        this(context, null);
    }

    public CommonVideoInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout titleLine = new LinearLayout(context);
        markView = new TextView(context);
        markView.setText("\u25CF ");
        markView.setTextColor(0xFFFF6D00);
        markView.setVisibility(GONE);
        titleLine.addView(markView);
        titleView = new CommonMainTextView(context);
        titleLine.addView(titleView);
        addView(titleLine);
        summary1View = createSummary(context);
        summary2View = createSummary(context);
    }

    private TextView createSummary(Context context) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setTextColor(0xFFAAB4BE);
        view.setSingleLine(true);
        addView(view);
        return view;
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setSummary1(CharSequence text) {
        summary1View.setText(text);
    }

    public void setSummary2(CharSequence text) {
        summary2View.setText(text);
    }

    public void setMarkVisible(boolean visible) {
        markView.setVisibility(visible ? VISIBLE : GONE);
    }
}
