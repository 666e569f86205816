package com.talrobex.clean.lite.ui.widget.common.recyclerview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.ui.widget.common.list.TreeViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的树形适配器。根节点不显示；其余节点按深度优先排成一列，收起的节点隐藏其子节点。
 * A node's type is its depth: 1 for the root's children, 2 for theirs. Tapping a node goes to the
 * click listener first; if that does not consume it, a node with children expands or collapses.
 */
public abstract class TreeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView recyclerView;
    public TreeNode root = new TreeNode(null, null);
    /** The shown nodes in order; null after a change until it is next read. */
    public List<TreeNode> visibleNodes;
    public OnTreeNodeClickListener clickListener;
    public OnTreeNodeCollapseListener collapseListener;
    public OnTreeNodeExpandListener expandListener;

    public abstract int getItemViewType(TreeNode node);

    public abstract View onCreateItemView(ViewGroup parent, int viewType);

    public abstract void onBindItemView(View itemView, TreeNode node, int viewType);

    /**
     * 绑定到界面上的 RecyclerView
     */
    public void attachRecyclerView(Activity activity, int recyclerViewId) {
        recyclerView = activity.findViewById(recyclerViewId);
        recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * @param reset 清空所有子节点
     */
    public TreeNode getRootNode(boolean reset) {
        if (reset) {
            root = new TreeNode(null, null);
            refresh();
        }
        return root;
    }

    /**
     * 添加子节点（默认展开）
     */
    public TreeNode insertNode(TreeNode parent, Object data) {
        TreeNode node = new TreeNode(data, parent);
        node.toggleExpanded();
        refresh();
        return node;
    }

    /**
     * 刷新节点及其显示中的子节点
     */
    public void notifyNodeChanged(TreeViewWrapper.TreeNode node) {
        int index = getVisibleNodes().indexOf(node);
        if (index < 0) {
            return;
        }
        List<TreeViewWrapper.TreeNode> shown = new ArrayList<>();
        if (node.isExpanded()) {
            node.collectChildren(shown);
        }
        notifyItemRangeChanged(index, shown.size() + 1);
    }

    /**
     * @return null when the position shows no node
     */
    public TreeNode getNode(int position) {
        List<TreeNode> nodes = getVisibleNodes();
        return position >= 0 && position < nodes.size() ? nodes.get(position) : null;
    }

    public List<TreeNode> getVisibleNodes() {
        if (visibleNodes == null) {
            List<TreeViewWrapper.TreeNode> nodes = new ArrayList<>();
            root.collectChildren(nodes);
            visibleNodes = new ArrayList<>();
            for (TreeViewWrapper.TreeNode node : nodes) {
                visibleNodes.add((TreeNode) node);
            }
        }
        return visibleNodes;
    }

    public final void refresh() {
        visibleNodes = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getVisibleNodes().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewType(getNode(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = onCreateItemView(parent, viewType);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final TreeNode node = getNode(position);
        onBindItemView(holder.itemView, node, holder.getItemViewType());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && clickListener.onTreeNodeClick(v, node)) {
                    return;
                }
                if (node.children.isEmpty()) {
                    return;
                }
                node.toggleExpanded();
                refresh();
                if (node.isExpanded()) {
                    if (expandListener != null) {
                        expandListener.onTreeNodeExpand(v, node);
                    }
                } else if (collapseListener != null) {
                    collapseListener.onTreeNodeCollapse(v, node);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        clickListener = listener;
    }

    public void setOnTreeNodeCollapseListener(OnTreeNodeCollapseListener listener) {
        collapseListener = listener;
    }

    public void setOnTreeNodeExpandListener(OnTreeNodeExpandListener listener) {
        expandListener = listener;
    }

    /**
     * 树节点；类型即深度
     */
    public static class TreeNode extends TreeViewWrapper.TreeNode {

        public TreeNode(Object data, TreeNode parent) {
            super(data, parent);
        }

        public int getType() {
            return getDepth();
        }
    }

    public interface OnTreeNodeClickListener {
        /**
         * @return true when the tap is handled and the node must not expand or collapse
         */
        boolean onTreeNodeClick(View view, TreeNode node);
    }

    public interface OnTreeNodeCollapseListener {
        void onTreeNodeCollapse(View view, TreeNode node);
    }

    public interface OnTreeNodeExpandListener {
        void onTreeNodeExpand(View view, TreeNode node);
    }
}
