package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.talrobex.clean.lite.R;

import app.clean.lite.base.ui.anim.SelectAnim;

/**
 * A row of dots, one per page of the attached ViewPager, with the current page's dot selected.
 * Snapping moves the selection when a page settles; otherwise it follows a swipe past halfway.
 */
public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public boolean isSnap;
    public Class<? extends SelectAnim> selectAnimClass;
    public int selected = -1;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public PageIndicator setIsSnap(boolean snap) {
        isSnap = snap;
        return this;
    }

    /**
     * A new instance of this class animates each newly selected dot.
     */
    public PageIndicator setSelectAnimClass(Class<? extends SelectAnim> animClass) {
        selectAnimClass = animClass;
        return this;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        refreshCount();
    }

    /**
     * Rebuilds the dots after the pager's adapter changed its page count.
     */
    public void refreshCount() {
        removeAllViews();
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            addView(new ImageView(getContext()), params);
        }
        selected = -1;
        select(count == 0 ? -1 : viewPager.getCurrentItem());
    }

    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(i == position ? R.drawable.indicator_dot_selected : R.drawable.indicator_dot_normal);
        }
        if (position != selected && position >= 0 && position < getChildCount() && selectAnimClass != null) {
            try {
                selectAnimClass.newInstance().start(getChildAt(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        selected = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int nearest = positionOffset > 0.5f ? position + 1 : position;
        if (!isSnap && nearest != selected) {
            select(nearest);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (isSnap) {
            select(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
