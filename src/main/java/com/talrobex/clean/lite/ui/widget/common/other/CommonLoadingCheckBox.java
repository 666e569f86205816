package com.talrobex.clean.lite.ui.widget.common.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.talrobex.clean.lite.ui.widget.common.checkbox.CommonCheckBox5;

import app.util.DensityUtils;

/**
 * 右侧文本 + 勾选框；加载时勾选框换成转圈
 */
public class CommonLoadingCheckBox extends CommonCheckBox5 {

    public ProgressBar progressBar;
    public boolean loading;
    /** Visibility asked for through setCheckBoxVisibility, restored when loading ends. */
    public int checkBoxVisibility = VISIBLE;

    public CommonLoadingCheckBox(Context context) {
        this(context, null);
    }

    public CommonLoadingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        int size = DensityUtils.dpToPx(context, 24.0F);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = DensityUtils.dpToPx(context, 12.0F);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, params);
    }

    @Override
    public void setCheckBoxVisibility(int visibility) {
        checkBoxVisibility = visibility;
        if (!loading) {
            super.setCheckBoxVisibility(visibility);
        }
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;
        progressBar.setVisibility(isLoading ? VISIBLE : GONE);
        super.setCheckBoxVisibility(isLoading ? GONE : checkBoxVisibility);
    }

    public boolean isLoading() {
        return loading;
    }
}
