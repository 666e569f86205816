/*
 * Builds one settings row from an inflated layout that holds a title, an optional description and
 * an icon on the right. The row is filled from XML attributes when it is built, and from code
 * through the setters afterwards. Each int overload looks up its resource and hands the result to
 * the matching CharSequence or Drawable overload, so the visibility rule for the description is
 * applied in one place.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.talrobex.clean.lite.R;

public class ItemSettingView extends RelativeLayout {

    public TextView descView;
    public TextView titleView;
    public ImageView rightIconView;

    public ItemSettingView(Context context) {
        this(context, null);
    }

    public ItemSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Inflates the layout into this view and binds the three children before reading any
     * attributes, because the setters it then calls write to those children. Values are routed
     * through the setters rather than set directly, so a missing description attribute hides the
     * description view.
     */
    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_setting_item, this);
        titleView = (TextView) findViewById(R.id.bottom_item_textView);
        descView = (TextView) findViewById(R.id.tv_desc);
        rightIconView = (ImageView) findViewById(R.id.bottom_item_imageView);
        if (attrs != null) {
            // The TypedArray is only valid until recycle() is called, so every value is read from
            // it first.
            TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ItemSettingView);
            // indices: 0 = desc, 1 = title, 2 = right icon
            setTitle(tArray.getString(1));
            setDesc(tArray.getString(0));
            setRightIcon(tArray.getDrawable(2));
            tArray.recycle();
        }
    }

    /**
     * 设置子项描述
     */
    public void setDesc(CharSequence res) {
        // A null or empty description uses GONE rather than INVISIBLE, so the row collapses to
        // just the title instead of keeping a blank line.
        if (TextUtils.isEmpty(res)) {
            descView.setVisibility(GONE);
        } else {
            descView.setVisibility(VISIBLE);
            descView.setText(res);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.font_normal));
        } else {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.font_gray));
        }
    }

    /**
     * Resolves the id through ContextCompat and then delegates, so both icon setters end in
     * setImageDrawable.
     */
    public void setRightIcon(@DrawableRes int rightIconId) {
        setRightIcon(ContextCompat.getDrawable(getContext(), rightIconId));
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence resId) {
        titleView.setText(resId);
    }

    public void setRightIcon(Drawable drawable) {
        rightIconView.setImageDrawable(drawable);
    }

    /**
     * getText (rather than getString) keeps any styling in the string resource, and the
     * CharSequence overload then sets it as is.
     */
    public void setTitle(@StringRes int resId) {
        setTitle(getContext().getResources().getText(resId));
    }

    /**
     * Delegates to the CharSequence overload, so a resource that resolves to empty text also hides
     * the description.
     */
    public void setDesc(@StringRes int id) {
        setDesc(getContext().getResources().getText(id));
    }
}
