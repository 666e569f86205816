/*
 * Holds a section header row of the app-lock list and puts the GroupedItems title into its single
 * TextView each time AppLockMainAppAdapter binds it.
 */
package com.talrobex.clean.lite.ui.adapter.lock.main;

import android.view.View;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.tip.GroupedItems;

public class AppLockMainItemHeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView mTitleView;

    public AppLockMainItemHeaderViewHolder(View itemView) {
        super(itemView);
        mTitleView = (TextView) itemView.findViewById(R.id.title);
    }

    public void update(GroupedItems section) {
        mTitleView.setText(section.title);
    }

}
