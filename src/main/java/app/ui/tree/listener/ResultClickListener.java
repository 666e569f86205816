package app.ui.tree.listener;

import android.view.View;

import app.clean.result.model.CleanItem;

/**
 * Callback for a click on one result row in the tree. The row's data and its depth are passed
 * through.
 */
public interface ResultClickListener {
    /**
     * 点击结果子项
     *
     * @param view 子项 view
     * @param item 子项数据
     */
    void onResultViewClick(View view, CleanItem item, int depth);
}
