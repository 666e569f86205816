package app.main.clean.core.component.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Click on a child row of a grouped list, given as its group index and its index in that group.
 */
public interface ChildClickListener {

    void onChildClick(View view, RecyclerView.ViewHolder holder, int groupPosition, int childPosition);
}
