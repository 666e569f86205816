/*
 * Binds one row of the app-lock settings list from a DetailedTipInfo. The row has a title, an
 * optional detail line and one trailing control chosen by the model's type: a checkbox, an arrow
 * or a hint text. update sets the visibility of all three controls on every bind, so a recycled
 * row never keeps the control of an earlier type.
 */
package com.talrobex.clean.lite.ui.adapter.lock.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.tip.DetailedTipInfo;

public class AppLockSettingItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView tvTitle;
    public TextView tvDetail;
    public CheckBox checkbox;
    public ImageView ivArrow;
    public TextView tvText;

    public AppLockSettingItemViewHolder(View itemView) {
        super(itemView);

        icon = (ImageView) itemView.findViewById(2131231065);
        tvTitle = (TextView) itemView.findViewById(2131231841);
        tvDetail = (TextView) itemView.findViewById(2131231778);
        checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        ivArrow = (ImageView) itemView.findViewById(2131231044);
        tvText = (TextView) itemView.findViewById(2131231838);
    }

    /**
     * Changes only the checkbox state and leaves the rest of the row as it is.
     */
    public void setSwitchOn(boolean b) {
        checkbox.setChecked(b);
    }

    public void update(DetailedTipInfo model) {
        tvTitle.setText(model.title);
        // Null or empty content hides the detail line with GONE, so it takes no space.
        if (TextUtils.isEmpty(model.content)) {
            tvDetail.setVisibility(View.GONE);
        } else {
            tvDetail.setText(model.content);
            tvDetail.setVisibility(View.VISIBLE);
        }
        if (model.type == 1) {
            checkbox.setChecked(model.enabled);
            checkbox.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);
        } else if (model.type == 2) {
            checkbox.setVisibility(View.INVISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setText(model.hint);
            tvText.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
        }
    }
}
