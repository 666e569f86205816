package com.talrobex.clean.lite.ui.widget.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the group headers of a BaseStickyRecyclerHeadersAdapter: space is left above the first
 * row of each group for its header, and the header of the topmost group stays pinned to the top
 * until the next group's header pushes it up.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    public final BaseStickyRecyclerHeadersAdapter mAdapter;

    /**
     * Header views by header id; dropped whenever the adapter's data changes.
     */
    public final SparseArray<View> mHeaderViews = new SparseArray<>();

    public StickyRecyclerHeadersDecoration(BaseStickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mHeaderViews.clear();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                mHeaderViews.clear();
            }
        });
    }

    private boolean isFirstInGroup(int position) {
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    /**
     * The header view of the position's group, created and bound once per data set and measured
     * again whenever the list width changes (the first measure may come before the list has one).
     */
    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position) {
        int headerId = mAdapter.getHeaderId(position);
        View header = mHeaderViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateGroupViewHolder(parent);
            mAdapter.onBindGroupViewHolder(holder, position);
            header = holder.itemView;
            mHeaderViews.put(headerId, header);
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.getWidth() != width || header.isLayoutRequested()) {
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                    height >= 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount() && isFirstInGroup(position)) {
            outRect.top = getHeaderView(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
                continue;
            }
            // The topmost row always shows its group's header; further rows only at a group start.
            boolean first = isFirstInGroup(position);
            if (i != 0 && !first) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int top = (int) child.getY() - header.getHeight();
            if (i == 0) {
                top = Math.max(parent.getPaddingTop(), top);
                // The next group's header pushes the pinned one up.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && nextPosition < mAdapter.getItemCount()
                            && mAdapter.getHeaderId(nextPosition) != mAdapter.getHeaderId(position)) {
                        int nextHeaderTop = (int) next.getY() - getHeaderView(parent, nextPosition).getHeight();
                        top = Math.min(top, nextHeaderTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
