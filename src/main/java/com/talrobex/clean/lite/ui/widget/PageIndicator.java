package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.clean.lite.base.ui.anim.SelectAnim;
import app.util.DensityUtils;

/**
 * One dot per page of a ViewPager, the current page's dot in the accent colour. With snap on the
 * selection moves when a page is selected; otherwise it follows the scroll past half a page.
 */
public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public boolean isSnap;
    public SelectAnim selectAnim;
    public int selected = -1;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public PageIndicator setIsSnap(boolean snap) {
        isSnap = snap;
        return this;
    }

    public PageIndicator setSelectAnimClass(Class<? extends SelectAnim> animClass) {
        try {
            selectAnim = animClass.newInstance();
        } catch (Exception e) {
            selectAnim = null;
        }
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
     * Rebuilds the dots from the adapter's page count.
     */
    public void refreshCount() {
        removeAllViews();
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        int size = DensityUtils.dp2px(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        selected = -1;
        select(count > 0 ? viewPager.getCurrentItem() : -1);
    }

    public void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? 0xFF2F80ED : 0xFFC4C8CF);
            getChildAt(i).setBackground(shape);
        }
        if (position != selected && position >= 0 && selectAnim != null) {
            selectAnim.play(getChildAt(position));
        }
        selected = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!isSnap) {
            select(positionOffset > 0.5f ? position + 1 : position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
