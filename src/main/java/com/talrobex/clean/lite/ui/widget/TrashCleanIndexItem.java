/*
 * Shows one function entry as an icon and a title inflated from a layout, filled from a
 * FunctionItem by bindItem.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.main.function.FunctionItem;

public class TrashCleanIndexItem extends LinearLayout {
    public TextView titleView;
    public ImageView iconView;

    public TrashCleanIndexItem(Context context) {
        super(context);
        initView(context);
    }

    public TrashCleanIndexItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TrashCleanIndexItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so the returned view is this item itself.
        View innerView = LayoutInflater.from(context).inflate(2131427447, this);
        titleView = innerView.findViewById(2131231841);
        iconView = innerView.findViewById(2131231065);
    }

    /**
     * Reads the icon and title once. bindItem must be called again to show a different item, as
     * when a row is reused.
     */
    public void bindItem(FunctionItem functionItem) {
        iconView.setImageDrawable(functionItem.getIcon());
        titleView.setText(functionItem.getTitle());
    }

}
