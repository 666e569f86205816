/*
 * Draws a divider along the top of every row and reserves that much space above each one.
 * getItemOffsets records the drawable in each view's tag and sets the top offset to its intrinsic
 * height. onDrawOver reads the tag back and paints the divider inside that reserved strip, inset
 * by the side margins.
 */
package com.talrobex.clean.lite.ui.adapter.lock;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.ui.widget.sticky.BaseStickyRecyclerHeadersAdapter;

import app.util.AppContext;
import app.util.DensityUtils;

public class TopItemDecoration extends RecyclerView.ItemDecoration {
    public final Rect mBounds = new Rect();
    public BaseStickyRecyclerHeadersAdapter mAdapter;
    public Drawable mTopDivider;
    public int mLeftMargin = 0;
    public int mRightMargin = 0;

    public TopItemDecoration(
        BaseStickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    public void setmTopDivider(Drawable topDivider) {
        this.mTopDivider = topDivider;
    }

    /**
     * Stores the results of DensityUtils.dp2px, which onDrawOver reads for the divider's left and
     * right insets.
     */
    public void setLeftAndRightMargin(float leftMarginDp, float rightMarginDp) {
        mLeftMargin = DensityUtils.dp2px(AppContext.getContext(), leftMarginDp);
        mRightMargin = DensityUtils.dp2px(AppContext.getContext(), rightMarginDp);
    }

    /**
     * Ignores position, so every row gets the same divider, or null when none is set.
     */
    @Nullable
    private Drawable getDividerDrawable(int position) {
        return mTopDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
                .getViewLayoutPosition();
        Drawable drawable = getDividerDrawable(position);
        if (drawable != null) {
            if (drawable == mTopDivider) {
                outRect.top = drawable.getIntrinsicHeight();
            }
        }
        // Written even when it is null, so a recycled view does not keep a stale divider.
        view.setTag(2131231034, drawable);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (parent.getLayoutManager() == null) {
            return;
        }
        canvas.save();
        int left;
        int right;
        // Padding is added to the insets only when the list clips to its padding; otherwise only
        // the margins apply.
        if (parent.getClipToPadding()) {
            left = mLeftMargin + parent.getPaddingLeft();
            right = parent.getWidth() - mRightMargin
                    - parent.getPaddingRight();
        } else {
            left = mLeftMargin;
            right = parent.getWidth() - mRightMargin;
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            Object object = child.getTag(2131231034);
            if (object != null && object instanceof Drawable) {
                Drawable drawable = (Drawable) object;
                // Starts at the top of the decorated bounds, which include the offset from
                // getItemOffsets. With no layout margins, a 2px divider fills exactly the reserved
                // 2px strip.
                final int top = mBounds.top;
                final int bottom = top + drawable.getIntrinsicHeight();
                if (drawable == mTopDivider) {
                    drawable.setBounds(left, top, right, bottom);
                    drawable.draw(canvas);
                }
            }

        }
        canvas.restore();
    }


}
