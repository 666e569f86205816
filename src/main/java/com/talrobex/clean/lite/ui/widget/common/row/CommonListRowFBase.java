/*
 * Base for the F row family: a 25dp square icon on the left, a CommonMainTextView title in the
 * centre and a right view chosen by each subclass, built on CommonRowBase. The two-argument
 * constructor reads an icon and a title from the CommonListRow styled attributes and applies them
 * after the base setup. The setters write the icon to leftView and the title, with a matching
 * content description, to centerView.
 */
package com.talrobex.clean.lite.ui.widget.common.row;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.widget.common.textview.CommonMainTextView;

import app.util.DensityUtils;

/**
 * icon图标 + 标题
 */
public abstract class CommonListRowFBase<RIGHT extends View> extends CommonRowBase<ImageView, CommonMainTextView, RIGHT> {

    public CommonListRowFBase(Context context) {
        this(context, null);
    }

    public CommonListRowFBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonListRow);
        // Needs leftView to exist once super returns; an absent attribute yields null, which
        // clears the icon.
        setImageDrawable(typedArray.getDrawable(3));
        String text = typedArray.getString(1);
        // Only a non-empty title is applied, so a missing attribute leaves the centre view's
        // default text in place.
        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }
        // Returns the TypedArray to the framework; it must not be read after this.
        typedArray.recycle();
    }

    @Override
    public CommonMainTextView createCenterView() {
        CommonMainTextView view = new CommonMainTextView(getContext());
        return view;
    }

    public int getIconRightMargin() {
        return DensityUtils.dpToPx(getContext(), 12.0F);
    }

    @Override
    public ImageView createLeftView() {
        int width = DensityUtils.dpToPx(getContext(), 25.0F);
        ImageView view = new ImageView(getContext());
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLayoutParams.width = width;
        iconLayoutParams.height = width;
        // getIconRightMargin can be overridden, so subclasses can change the 12dp right margin.
        iconLayoutParams.rightMargin = getIconRightMargin();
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
     * 设置文字区域内容
     */
    public void setText(CharSequence text) {
        centerView.setText(text);
        centerView.setContentDescription(text);
    }


}
