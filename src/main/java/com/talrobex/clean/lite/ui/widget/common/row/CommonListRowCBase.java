/*
 * Base for the C row family, with an icon from CommonListRowIconBase, a CommonRowUpDownArrowText
 * in the centre and a right view chosen by each subclass. expand and collapse swap the arrow shown
 * by the centre view. Each loads a drawable, shifts its bounds when
 * AppEnvironment.isConsentGiven() is false, and hands it to the centre view in one of two drawable
 * slots picked by the same flag.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.talrobex.clean.lite.ui.widget.common.textview.CommonRowUpDownArrowText;

import app.monitor.AppEnvironment;

public abstract class CommonListRowCBase<RIGHT extends View> extends CommonListRowIconBase<CommonRowUpDownArrowText, RIGHT> {

    public CommonListRowCBase(Context context) {
        super(context);
    }

    public CommonListRowCBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CommonRowUpDownArrowText createCenterView() {
        CommonRowUpDownArrowText view = new CommonRowUpDownArrowText(getContext());
        return view;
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
     * 设置CenterView的箭头
     */
    public void setUpArrowIcon() {
        // The drawable is looked up by raw resource id on every call; nothing is cached between
        // expand and collapse.
        Drawable icon = getResources().getDrawable(2131165422);
        if (icon != null) {
            if (AppEnvironment.isConsentGiven()) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            } else {
                // Shifts the drawing area 40px to the left while keeping its size: for an icon
                // 24px wide the bounds become -40 to -16 instead of 0 to 24.
                icon.setBounds(-40, 0, icon.getIntrinsicWidth() - 40, icon.getIntrinsicHeight());
            }
        }

        if (AppEnvironment.isConsentGiven()) {
            // The flag picks the slot: true passes the icon as the first of the four drawables,
            // false as the third, with null in the others.
            centerView.setUpArrowDrawables(icon, null, null, null);
        } else {
            centerView.setUpArrowDrawables(null, null, icon, null);
        }

    }

    /**
     * 设置CenterView的箭头
     */
    public void setDownArrowIcon() {
        Drawable icon = getResources().getDrawable(2131165423);
        if (icon != null) {
            if (AppEnvironment.isConsentGiven()) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            } else {
                // Same 40px left shift as in setUpArrowIcon, applied to the second icon.
                icon.setBounds(-40, 0, icon.getIntrinsicWidth() - 40, icon.getIntrinsicHeight());
            }
        }
        if (AppEnvironment.isConsentGiven()) {
            centerView.setDownArrowDrawables(icon, null, null, null);
        } else {
            centerView.setDownArrowDrawables(null, null, icon, null);
        }

    }

    /**
     * 展开：标题旁显示向上箭头
     */
    public void expand() {
        // Only swaps in the up arrow; the row keeps no field recording whether it is expanded, so
        // callers must track that themselves.
        setUpArrowIcon();
    }

    /**
     * 收起：标题旁显示向下箭头
     */
    public void collapse() {
        setDownArrowIcon();
    }

    /**
     * 设置CenterView的标题
     */
    public void setText(CharSequence text) {
        centerView.setText(text);
    }


}
