package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.util.DensityUtils;

/**
 * 小图标 + 标题
 */
public abstract class CommonListRowSmallIconBase<CENTER extends View, RIGHT extends View> extends CommonRowBase<ImageView, CENTER, RIGHT> {

    public CommonListRowSmallIconBase(Context context) {
        this(context, null);
    }

    public CommonListRowSmallIconBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A 24dp icon, 16dp from the row's left edge.
     */
    @Override
    public ImageView createLeftView() {
        int size = DensityUtils.dpToPx(getContext(), 24.0F);
        ImageView view = new ImageView(getContext());
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = DensityUtils.dpToPx(getContext(), 16.0F);
        view.setLayoutParams(params);
        return view;
    }
}
