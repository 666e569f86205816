/*
 * Base for rows with an ImageView icon on the left, built on CommonRowBase, with the centre and
 * right views left to subclasses. createLeftView centres the icon vertically, sizes it by
 * getIconWidth and getIconHeight (36dp each unless overridden) and gives it a 16dp margin on one
 * side. The two-argument constructor reads an icon from the CommonListRow styled attributes and
 * sets it after the base setup.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrobex.clean.lite.R;

import app.monitor.AppEnvironment;
import app.util.DensityUtils;

/**
 * icon图标 + 标题
 */
public abstract class CommonListRowIconBase<CENTER extends View, RIGHT extends View> extends CommonRowBase<ImageView, CENTER, RIGHT> {

    public CommonListRowIconBase(Context context) {
        this(context, null);
    }

    public CommonListRowIconBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonListRow);
        // Needs leftView to exist once super returns; a missing attribute gives null, which clears
        // the icon.
        setImageDrawable(typedArray.getDrawable(3));
        typedArray.recycle();
    }

    @Override
    public ImageView createLeftView() {
        ImageView view = new ImageView(getContext());
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Both size hooks can be overridden, so a subclass can change the 36dp square without
        // replacing createLeftView.
        iconLayoutParams.height = getIconHeight();
        iconLayoutParams.width = getIconWidth();
        // AppEnvironment.isConsentGiven() picks the side: true sets a 16dp left margin and false a
        // 16dp right margin, never both.
        if(AppEnvironment.isConsentGiven()){
            iconLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 16.0F);
        }else {
            iconLayoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 16.0F);
        }
        view.setLayoutParams(iconLayoutParams);
        return view;
    }


    /**
     * 设置图标
     */
    public void setImageDrawable(Drawable drawable) {
        leftView.setImageDrawable(drawable);
    }

    /**
     * 设置图标
     */
    public void setImageResource(int resid) {
        leftView.setImageResource(resid);
    }

    public int getIconHeight() {
        return DensityUtils.dpToPx(getContext(), 36.0F);
    }

    public int getIconWidth() {
        return DensityUtils.dpToPx(getContext(), 36.0F);
    }

}
