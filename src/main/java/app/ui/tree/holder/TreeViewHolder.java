/*
 * Pairs a row view with its tree node; position stays -1 until assigned.
 */
package app.ui.tree.holder;

import android.view.View;

import com.talrobex.clean.lite.ui.widget.common.list.TreeViewWrapper;

public class TreeViewHolder {
    public View view;
    public TreeViewWrapper.TreeNode node;
    public int position = -1;

    public TreeViewHolder(View view) {
        this.view = view;
    }
}
