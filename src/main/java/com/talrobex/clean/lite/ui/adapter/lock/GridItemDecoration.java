/*
 * Adds horizontal spacing that alternates by adapter position, for items laid out in pairs.
 */
package com.talrobex.clean.lite.ui.adapter.lock;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    public int margin;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        // Even positions get the full margin on the left and half on the right, and odd positions
        // the reverse; a margin of 20 gives 20/10 and 10/20. A view with no adapter position (-1)
        // takes the odd branch.
        if (itemPosition % 2 == 0) {
            outRect.left = margin;
            outRect.right = outRect.left / 2;
        } else {
            outRect.left = margin / 2;
            outRect.right = margin;
        }
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }
}
