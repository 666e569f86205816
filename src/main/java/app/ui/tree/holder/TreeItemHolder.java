/*
 * Caches the title, arrow, check, subtitle and icon views of a tree row, looked up once by id from
 * the row view. Any id missing from the layout leaves its field null.
 */
package app.ui.tree.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.clean.lite.R;

public class TreeItemHolder extends TreeViewHolder {
    public TextView titleView;
    public ImageView arrowView;
    public ImageView checkView;
    public TextView subtitleView;
    public ImageView iconView;

    public TreeItemHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.title);
        arrowView = view.findViewById(R.id.arrow);
        checkView = view.findViewById(R.id.check);
        subtitleView = view.findViewById(R.id.subtitle);
        iconView = view.findViewById(R.id.icon);
    }
}
