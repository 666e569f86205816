package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talrobex.clean.lite.R;

/**
 * Page shown in place of a scan result list when the scan found nothing to clean.
 */
public class CleanContentEmptyView extends TextView {

    public CleanContentEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.clean_content_empty);
    }
}
