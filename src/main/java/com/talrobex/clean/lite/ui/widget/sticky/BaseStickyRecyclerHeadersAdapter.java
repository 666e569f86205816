package com.talrobex.clean.lite.ui.widget.sticky;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.main.clean.core.component.adapter.ChildClickListener;

import java.util.List;

/**
 * Grouped list adapter: the rows are the children of all groups in order. Group headers are not
 * rows; StickyRecyclerHeadersDecoration draws them above the first row of each group, using
 * getHeaderId to tell groups apart.
 *
 * @param <G>   group model
 * @param <GVH> header holder
 * @param <CVH> child row holder
 */
public abstract class BaseStickyRecyclerHeadersAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<CVH> {

    public List<G> mGroups;

    public ChildClickListener mChildClickListener;

    /**
     * Where an adapter position falls: group index, index in the group, and whether it is the
     * group's last row.
     */
    public static class ChildPosition {
        public int group;
        public int child;
        public boolean footer;
    }

    public BaseStickyRecyclerHeadersAdapter(List<G> groups) {
        mGroups = groups;
    }

    public abstract int getChildCount(G group);

    /**
     * Rows with the same id share one header.
     */
    public abstract int getHeaderId(int position);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent);

    /**
     * Binds the header of the group the adapter position belongs to.
     */
    public abstract void onBindGroupViewHolder(GVH holder, int position);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindChildViewHolder(CVH holder, ChildPosition position);

    public List<G> getData() {
        return mGroups;
    }

    /**
     * Takes the given groups (not a copy) and redraws the list.
     */
    public void update(List<G> groups) {
        mGroups = groups;
        notifyDataSetChanged();
    }

    public void setOnChildClickListener(ChildClickListener listener) {
        mChildClickListener = listener;
    }

    public G getGroup(int position) {
        return mGroups.get(getGroupChildPosition(position).group);
    }

    /**
     * Walks the groups until the position falls in one; a position past the end gives the last
     * group with a child index beyond it.
     */
    public ChildPosition getGroupChildPosition(int position) {
        ChildPosition childPosition = new ChildPosition();
        int start = 0;
        int size = mGroups == null ? 0 : mGroups.size();
        for (int i = 0; i < size; i++) {
            int count = getChildCount(mGroups.get(i));
            childPosition.group = i;
            childPosition.child = position - start;
            if (position < start + count) {
                break;
            }
            start += count;
        }
        childPosition.footer = size > 0 && childPosition.child == getChildCount(mGroups.get(childPosition.group)) - 1;
        return childPosition;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (mGroups != null) {
            for (G group : mGroups) {
                count += getChildCount(group);
            }
        }
        return count;
    }

    @NonNull
    @Override
    public CVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final CVH holder, int position) {
        onBindChildViewHolder(holder, getGroupChildPosition(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, since rows may have moved since binding.
                int adapterPosition = holder.getAdapterPosition();
                if (mChildClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    ChildPosition clicked = getGroupChildPosition(adapterPosition);
                    mChildClickListener.onChildClick(v, holder, clicked.group, clicked.child);
                }
            }
        });
    }
}
