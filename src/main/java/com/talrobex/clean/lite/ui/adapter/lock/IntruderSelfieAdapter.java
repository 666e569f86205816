/*
 * Lists TipCard entries as groups of one child each, showing every card in a single child row with
 * no group row. onCreateGroupViewHolder returns null and group binding does nothing.
 * onBindChildViewHolder looks up the card by the child's group index.
 */
package com.talrobex.clean.lite.ui.adapter.lock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.ui.widget.sticky.BaseStickyRecyclerHeadersAdapter;

import app.lock.tip.TipCard;

import java.util.List;

public class IntruderSelfieAdapter extends BaseStickyRecyclerHeadersAdapter<TipCard, RecyclerView.ViewHolder, IntruderSelfieViewHolder> {
    public Context mContext;

    public IntruderSelfieAdapter(Context context, List<TipCard> mGroups) {
        super(mGroups);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
    }

    @Override
    public IntruderSelfieViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new IntruderSelfieViewHolder(LayoutInflater.from(mContext).inflate(2131427439, parent, false));
    }

    @Override
    public void onBindChildViewHolder(IntruderSelfieViewHolder holder, ChildPosition position) {
        TipCard tipCard = mGroups.get(position.group);
        holder.update(tipCard);

    }

    @Override
    public int getChildCount(TipCard group) {
        // Fixed at one, so each card maps to exactly one child row.
        return 1;
    }

    @Override
    public int getHeaderId(int groupPosition) {
        // The header id is the group index of the given position, so all rows of one card share an
        // id.
        ChildPosition childPosition = getGroupChildPosition(groupPosition);
        return childPosition.group;
    }
}
