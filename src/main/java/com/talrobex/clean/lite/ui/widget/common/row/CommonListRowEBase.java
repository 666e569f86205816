/*
 * Base for the E row family, built on CommonListRowSmallIconBase with a CommonRowCenterDoubleLineE
 * in the centre and a right view chosen by each subclass. Both constructors apply a fixed
 * background after the base setup, and getRestrictHeight supplies 54dp. The setters write to the
 * icon view or to the centre's main and summary text views, setting content descriptions alongside
 * the text.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrobex.clean.lite.ui.widget.common.textview.CommonRowCenterDoubleLineE;

import app.util.DensityUtils;

public abstract class CommonListRowEBase<RIGHT extends View> extends CommonListRowSmallIconBase<CommonRowCenterDoubleLineE, RIGHT> {

    public CommonListRowEBase(Context context) {
        super(context);
        // Runs after super returns, so any background the base applied is replaced by this one.
        setDefaultBackground();
    }

    public CommonListRowEBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultBackground();
    }

    @Override
    public CommonRowCenterDoubleLineE createCenterView() {
        return new CommonRowCenterDoubleLineE(getContext());
    }

    /**
     * Final because both constructors call it; an override would run before the subclass's own
     * fields are set.
     */
    public final void setDefaultBackground() {
        setBackgroundResource(2131034277);
    }

    /**
     * 设置左边间距
     */
    public void setLeftMargin(int margin) {
        // Throws ClassCastException unless leftView already has RelativeLayout.LayoutParams. The
        // argument is in dp, so setLeftMargin(12) stores dpToPx(12) pixels.
        RelativeLayout.LayoutParams leftlp = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
        leftlp.leftMargin = DensityUtils.dpToPx(getContext(), (float) margin);
        leftView.setLayoutParams(leftlp);
    }

    @Override
    public int getRestrictHeight() {
        return DensityUtils.dpToPx(getContext(), 54.0F);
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

    /**
     * 设置image控件背景
     */
    public void setImageBackgroud(Drawable drawable) {
        leftView.setBackgroundDrawable(drawable);
    }

    /**
     * 设置image imagebitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        leftView.setImageBitmap(bitmap);
    }

    /**
     * 设置CenterView的标题
     */
    public void setText(CharSequence text) {
        centerView.getMainText().setText(text);
        // The content description mirrors the title, so accessibility services read the same text.
        centerView.getMainText().setContentDescription(text);
    }

    /**
     * 设置CenterView的小字
     */
    public void setSummaryText(CharSequence text) {
        if(!TextUtils.isEmpty(text)) {
            centerView.getSummaryText().setVisibility(VISIBLE);
            centerView.getSummaryText().setText(text);
            centerView.getSummaryText().setContentDescription(text);
        } else {
            // Empty or null text hides the summary without clearing it, so the previous text is
            // still there if the view is made visible again.
            centerView.getSummaryText().setVisibility(GONE);
        }
    }

}
