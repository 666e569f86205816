/*
 * Wraps each added child in an AutofitHelper set up from this layout's own attributes, so every
 * child text view shares one enabled flag and one minimum and maximum text size. Attributes are
 * read once at construction. addView then creates a helper for each child and keeps it in a weak
 * map keyed by the view, so an entry lasts no longer than its child is held elsewhere.
 */
package com.talrobex.clean.lite.ui.widget.autofit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrobex.clean.lite.R;

import app.core.base.lib.ui.widget.autofit.AutofitHelper;

import java.util.WeakHashMap;

public class AutofitLayout extends FrameLayout {

    public boolean autofitEnabled;
    public float minTextSize;
    public float maxTextSize;

    public WeakHashMap<View, AutofitHelper> autofitHelpers = new WeakHashMap<>();

    public AutofitLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public AutofitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AutofitLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // A -1 default means no limit, because the checks in addView apply a size only when it is
        // positive.
        int mMinTextSize = -1;
        float mMaxTextSize = -1;
        boolean mAutofitEnabled = true;
        // Without attributes, autofit stays enabled and neither limit is set.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            mAutofitEnabled = array.getBoolean(2, true);
            mMinTextSize = array.getDimensionPixelSize(0, -1);
            mMaxTextSize = array.getFloat(1, -1);
            array.recycle();
        }

        autofitEnabled = mAutofitEnabled;
        minTextSize = mMinTextSize;
        maxTextSize = mMaxTextSize;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Every child must be a TextView. Any other view makes this cast throw after the view has
        // already been added.
        TextView textView = (TextView) child;
        final AutofitHelper helper = AutofitHelper.create(textView);
        helper.setEnabled(autofitEnabled);
        if (maxTextSize > 0) {
            helper.setMaxTextSize(maxTextSize);
        }
        if (minTextSize > 0) {
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
        autofitHelpers.put(textView, helper);
    }
}
