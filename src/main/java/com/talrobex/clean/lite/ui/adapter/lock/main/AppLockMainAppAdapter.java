/*
 * Feeds a sticky-header RecyclerView with app-lock entries grouped into sections, each a
 * GroupedItems of TimedAppLockInfo. The base adapter holds the groups and turns each flat position
 * into a group and child index. This class supplies the child counts and header ids, and creates
 * and binds two kinds of holder: AppLockMainItemHeaderViewHolder shows a section title, and
 * AppLockMainItemViewHolder shows one app's lock state.
 */
package com.talrobex.clean.lite.ui.adapter.lock.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrobex.clean.lite.ui.widget.sticky.BaseStickyRecyclerHeadersAdapter;

import app.lock.tip.GroupedItems;
import app.lock.tip.TimedAppLockInfo;

import java.util.List;

public class AppLockMainAppAdapter extends BaseStickyRecyclerHeadersAdapter<GroupedItems<TimedAppLockInfo>, AppLockMainItemHeaderViewHolder, AppLockMainItemViewHolder> {

    /**
     * Used only to get a LayoutInflater when the holders are created.
     */
    public Context mContext;

    public AppLockMainAppAdapter(Context context, List<GroupedItems<TimedAppLockInfo>> items) {
        super(items);
        this.mContext = context;
    }

    @Override
    public int getHeaderId(int position) {
        // Returns the group index as the header id, so rows that map to the same group share one
        // header; rows in the first section report 0 and rows in the second report 1.
        BaseStickyRecyclerHeadersAdapter.ChildPosition childPosition = getGroupChildPosition(position);
        return childPosition.group;
    }

    @Override
    public int getChildCount(GroupedItems<TimedAppLockInfo> group) {
        return group.items.size();
    }

    @Override
    public void onBindChildViewHolder(AppLockMainItemViewHolder holder, BaseStickyRecyclerHeadersAdapter.ChildPosition groupChildPosition) {
        GroupedItems<TimedAppLockInfo> section = mGroups.get(groupChildPosition.group);
        // Binding is skipped when the section has no items, so get(child) is never called on a
        // null or empty list.
        if (section.items != null && section.items.size() > 0) {
            holder.update(section.items.get(groupChildPosition.child));
        }
    }

    @Override
    public void onBindGroupViewHolder(AppLockMainItemHeaderViewHolder holder, int position) {
        GroupedItems<TimedAppLockInfo> section = getGroup(position);
        holder.update(section);
    }

    @Override
    public AppLockMainItemViewHolder onCreateChildViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(2131427504, parent, false);
        return new AppLockMainItemViewHolder(view);
    }

    @Override
    public AppLockMainItemHeaderViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(2131427505, parent, false);
        return new AppLockMainItemHeaderViewHolder(view);
    }

}
