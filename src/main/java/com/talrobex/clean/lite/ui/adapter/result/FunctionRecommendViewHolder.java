/*
 * Binds a function-recommend row of the clean-result list from a BaseResultItem, setting its icon,
 * three texts and a click handler that forwards the click to the ResultClickListener.
 */
package com.talrobex.clean.lite.ui.adapter.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.clean.result.model.CleanItem;
import app.clean.result.item.BaseResultItem;

public class FunctionRecommendViewHolder extends CleanResultAdapter.BaseCleanResultItemViewHolder {
    public ImageView mIvAppIcon;
    public TextView mTvTitle;
    public TextView mTvDesc;
    public TextView mTvAction;

    public FunctionRecommendViewHolder(View view) {
        super(view);
        mIvAppIcon = view.findViewById(2131231043);
        mTvTitle = view.findViewById(2131231841);
        mTvDesc = view.findViewById(2131231776);
        mTvAction = view.findViewById(2131231758);
    }

    @Override
    public void onBindData(CleanItem item, int position) {
        if (item == null) {
            return;
        }
        // The cast needs every item routed to this holder to be a BaseResultItem; any other
        // CleanItem throws ClassCastException.
        final BaseResultItem resultItem = (BaseResultItem) item;
        mIvAppIcon.setBackgroundResource(resultItem.getIconRes());
        mTvTitle.setText(resultItem.getTitle());
        mTvDesc.setText(resultItem.getSubtitle());
        mTvAction.setText(resultItem.getDescription());
        // The handler keeps the item and position from this bind but reads listener at click time,
        // so if the listener is null then the click is ignored.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResultViewClick(v, item, position);
            }
        });
    }
}
