/*
 * Holds a section header row of the app-lock settings list and shows the GroupedItems title in its
 * TextView whenever AppLockSettingsAdapter binds it.
 */
package com.talrobex.clean.lite.ui.adapter.lock.setting;

import android.view.View;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.tip.GroupedItems;

public class AppLockSettingItemHeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView mTitleView;

    public AppLockSettingItemHeaderViewHolder(View itemView) {
        super(itemView);
        mTitleView = (TextView) itemView.findViewById(R.id.title);
    }

    public void update(GroupedItems section) {
        mTitleView.setText(section.title);
    }
}
