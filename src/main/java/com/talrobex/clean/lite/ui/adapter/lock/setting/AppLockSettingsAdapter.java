/*
 * Feeds a sticky-header RecyclerView with the app-lock settings, grouped into sections of
 * DetailedTipInfo. The base adapter keeps the group list and turns flat positions into a group and
 * child pair. This class reports the child counts and uses the group index as the header id. It
 * creates AppLockSettingItemHeaderViewHolder for section titles and AppLockSettingItemViewHolder
 * for setting rows, then binds each one from the matching group.
 */
package com.talrobex.clean.lite.ui.adapter.lock.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrobex.clean.lite.ui.widget.sticky.BaseStickyRecyclerHeadersAdapter;

import app.lock.tip.DetailedTipInfo;
import app.lock.tip.GroupedItems;

import java.util.List;

public class AppLockSettingsAdapter extends BaseStickyRecyclerHeadersAdapter<GroupedItems<DetailedTipInfo>, AppLockSettingItemHeaderViewHolder, AppLockSettingItemViewHolder> {

    /**
     * Read only by the two create methods, to inflate their layouts.
     */
    public Context mContext;

    public AppLockSettingsAdapter(Context context, List<GroupedItems<DetailedTipInfo>> items) {
        super(items);
        this.mContext = context;
    }

    @Override
    public int getHeaderId(int position) {
        // Every row that belongs to one group gets that group's index as its header id, so one
        // section's rows stick under one shared header.
        BaseStickyRecyclerHeadersAdapter.ChildPosition childPosition = getGroupChildPosition(position);
        return childPosition.group;
    }

    @Override
    public int getChildCount(GroupedItems<DetailedTipInfo> group) {
        return group.items.size();
    }

    @Override
    public void onBindChildViewHolder(AppLockSettingItemViewHolder holder, BaseStickyRecyclerHeadersAdapter.ChildPosition groupChildPosition) {
        GroupedItems<DetailedTipInfo> section = mGroups.get(groupChildPosition.group);
        // A section with a null or empty item list binds nothing, which keeps get(child) away from
        // a list with no entries.
        if (section.items != null && section.items.size() > 0) {
            holder.update(section.items.get(groupChildPosition.child));
        }
    }

    @Override
    public void onBindGroupViewHolder(AppLockSettingItemHeaderViewHolder holder, int position) {
        GroupedItems<DetailedTipInfo> section = getGroup(position);
        holder.update(section);
    }

    @Override
    public AppLockSettingItemViewHolder onCreateChildViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(2131427441, parent, false);
        return new AppLockSettingItemViewHolder(view);
    }

    @Override
    public AppLockSettingItemHeaderViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(2131427442, parent, false);
        return new AppLockSettingItemHeaderViewHolder(view);
    }

}
