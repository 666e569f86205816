/*
 * Holds a row that shows a TipCard's icon as a photo and its action text as a label.
 */
package com.talrobex.clean.lite.ui.adapter.lock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.tip.TipCard;

public class IntruderSelfieViewHolder extends RecyclerView.ViewHolder {
    public ImageView photoImgV;
    public TextView photoTime;
    public IntruderSelfieViewHolder(@NonNull View itemView) {
        super(itemView);
        photoImgV = itemView.findViewById(2131231079);
        photoTime = itemView.findViewById(2131231840);
    }
    /**
     * Called from IntruderSelfieAdapter.onBindChildViewHolder. It only sets views, so the same
     * holder can be rebound to another card.
     */
    public void update(TipCard card) {
        photoImgV.setImageDrawable(card.icon);
        photoTime.setText(card.action);
    }
}
