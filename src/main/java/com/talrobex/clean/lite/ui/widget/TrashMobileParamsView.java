/*
 * Shows one labelled parameter as four text fields: a label, a value, a unit and a summary, all
 * taken from an inflated layout. Each constructor ends in initViews, which binds the four fields,
 * so the setters work right after construction and only write text into the matching view.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;

/**
 * 垃圾清理页面-手机参数
 */
public class TrashMobileParamsView extends LinearLayout {

    public TextView labelView;
    public TextView valueView;
    public TextView summaryView;
    public TextView unitView;

    public TrashMobileParamsView(Context context) {
        this(context, null);
    }

    public TrashMobileParamsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrashMobileParamsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Attaching to this layout makes the inflated views its children, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(2131427495, this, true);
        labelView = findViewById(R.id.label);
        valueView = findViewById(R.id.value);
        summaryView = findViewById(R.id.summary);
        unitView = findViewById(R.id.unit);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setSummary(String summary) {
        summaryView.setText(summary);
    }
}
