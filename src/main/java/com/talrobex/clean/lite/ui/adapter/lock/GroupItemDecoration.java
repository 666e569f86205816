/*
 * Draws dividers under the rows of a grouped list backed by BaseStickyRecyclerHeadersAdapter.
 * Ordinary children get an inset divider painted over their bottom edge, and group footers can get
 * a full-width divider with space reserved for it. getItemOffsets picks each row's drawable from
 * the adapter's group position and stores it in the view's tag. onDrawOver later reads that tag
 * back for every visible child, so the two calls share state through the views rather than through
 * fields.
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

public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Reused for each child in onDrawOver, so drawing makes no new Rect.
     */
    public final Rect mBounds = new Rect();
    public BaseStickyRecyclerHeadersAdapter mAdapter;
    public Drawable mChildDivider;
    public Drawable mFooterDivider;
    /**
     * Stays false until setFooterDivider is called, so footers get no divider by default.
     */
    public boolean mFooterDividerEnabled = false;
    public int mLeftMargin = 0;
    public int mRightMargin = 0;

    public GroupItemDecoration(
            BaseStickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    public void setChildDivider(Drawable childDivider) {
        mChildDivider = childDivider;
    }

    public void setFooterDivider(Drawable footerDivider) {
        mFooterDivider = footerDivider;
        mFooterDividerEnabled = true;
    }

    public void setLeftAndRightMargin(float leftMarginDp, float rightMarginDp) {
        mLeftMargin = DensityUtils.dp2px(AppContext.getContext(), leftMarginDp);
        mRightMargin = DensityUtils.dp2px(AppContext.getContext(), rightMarginDp);
    }

    /**
     * Footer rows get the footer divider only when it is enabled, and null otherwise. All other
     * rows get mChildDivider, which may also be null.
     */
    @Nullable
    private Drawable getDividerDrawable(int position) {
        BaseStickyRecyclerHeadersAdapter.ChildPosition childPosition = mAdapter
                .getGroupChildPosition(position);
        if (childPosition.footer) {
            return mFooterDividerEnabled ? mFooterDivider : null;
        }
        return mChildDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
                .getViewLayoutPosition();
        Drawable drawable = getDividerDrawable(position);
        if (drawable != null) {
            // Only the footer divider takes layout space; child dividers are painted over the
            // row's own bottom edge.
            if (drawable == mFooterDivider) {
                outRect.bottom = drawable.getIntrinsicHeight();
            }
        }
        // The tag is written even when it is null, so a recycled view drops the drawable from its
        // previous row.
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
        // With clipToPadding the inset starts inside the padding: a width of 1080, padding of 16
        // and margins of 48 give left 64 and right 1016.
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
                final int bottom = mBounds.bottom;
                final int top = bottom - drawable.getIntrinsicHeight();
                if (drawable == mChildDivider) {
                    drawable.setBounds(left, top, right, bottom);
                    drawable.draw(canvas);
                } else if (drawable == mFooterDivider) {
                    // Footer dividers span the full width, ignoring margins and padding.
                    drawable.setBounds(0, bottom - drawable.getIntrinsicHeight(), parent.getWidth(), mBounds.bottom);
                    drawable.draw(canvas);
                }
            }

        }
        canvas.restore();
    }

}
