package com.talrobex.clean.lite.ui.widget.common.recyclerview;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 吸顶头部：列表滚动时，当前分组的头部固定画在顶部，下一个头部到达时把它推上去
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface StickyHeaderCallback {
        boolean isHeader(int position);
    }

    public final StickyHeaderCallback callback;
    /** The holder drawn on top, made once per view type. */
    public RecyclerView.ViewHolder headerHolder;

    /**
     * @param recyclerView the list the decoration is added to
     */
    public StickyHeaderDecoration(RecyclerView recyclerView, StickyHeaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        View first = parent.getChildAt(0);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (first == null || adapter == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(first);
        while (position >= 0 && !callback.isHeader(position)) {
            position--;
        }
        if (position < 0) {
            return;
        }
        View header = getHeaderView(parent, adapter, position);
        // The next header pushes this one up once it reaches the bottom of the pinned one.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition > position && callback.isHeader(childPosition) && child.getTop() > 0) {
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }

    /**
     * Bound on every draw, so the pinned copy shows the header's current state.
     */
    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        if (headerHolder == null || headerHolder.getItemViewType() != viewType) {
            headerHolder = adapter.createViewHolder(parent, viewType);
        }
        View header = headerHolder.itemView;
        adapter.bindViewHolder(headerHolder, position);
        int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int height = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(width, height);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
