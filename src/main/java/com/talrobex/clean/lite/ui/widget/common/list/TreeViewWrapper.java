/*
 * Forwards tree building and setup calls to a TreeView, and holds the types that view relies on.
 * These are the PinnedHeaderListener and TreeItemClickListener callbacks, the abstract
 * TreeViewAdapter that clients extend to supply row views, and the SelectableAdapter base that
 * TreeView's inner adapter implements. TreeNode packs depth, expanded and locked state into one
 * int. setTreeView must run before any forwarding method, and TreeViewAdapter.adapter is only
 * filled once TreeView.setAdapter runs. Header rows are nodes whose headerNode is set; the adapter
 * routes them to getHeaderView, which by default builds a DividerViewLayout styled by dividerMode.
 */
package com.talrobex.clean.lite.ui.widget.common.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import app.util.DensityUtils;

import com.talrobex.clean.lite.R;

import java.util.ArrayList;
import java.util.List;

public class TreeViewWrapper {
    public TreeView treeView = null;
    public Context context;

    public TreeViewWrapper(Context context) {
        this.context = context;
    }

    /**
     * 设置Treeview
     * @return true  TreeView has set.
     */
    public boolean setTreeView(TreeView treeView){
        // Refuses to replace an already set view with null; any other call stores the argument and
        // returns true.
        if (this.treeView != null && treeView == null)
            return false;
        this.treeView = treeView;
        return true;
    }

    /**
     * 设置最大深度级别
     */
    public void setMaxDepth(int maxDepth) {
        // Every forwarding method needs setTreeView first. With no view set, the call fails with a
        // NullPointerException.
        treeView.setMaxDepth(maxDepth);
    }

    /**
     * 为树设置一个适配器
     */
    public void setAdapter(TreeViewAdapter adapter) {
        treeView.setAdapter(adapter);
    }

    /**
     * 获得一个 root 节点
     *
     * @param reset 重置所有子节点
     */
    public TreeNode getRootNode(boolean reset) {
        return treeView.getRootNode(reset);
    }

    /**
     * 刷新树上的项目
     */
    public void refreshTree() {
        treeView.refreshVisibleNodes();
    }

    /**
     * 添加子节点到树（默认收起）
     */
    public TreeNode addNode(Object data, TreeNode parent, boolean hasHeaderNode) {
        // Forwards to TreeView.addNode, so the new node starts collapsed and no rows change until
        // refreshTree runs.
        return treeView.addNode(data, parent, hasHeaderNode);
    }

    /**
     * 添加子节点到树
     *
     * @param data     节点要添加的数据
     * @param parent   父节点
     * @param hasHeaderNode(true)或不是(false)应该有一个头
     * @param initExpanded 初始化展开，展开它的父节点和自身
     */
    public TreeNode addNode(Object data, TreeNode parent, boolean hasHeaderNode, boolean initExpanded) {
        return treeView.addNode(data, parent, hasHeaderNode, initExpanded);
    }

    /**
     * 头部监听器
     */
    public void setHeaderUpdateListener(PinnedHeaderListener listener) {
        treeView.setOnHeaderUpdateListener(listener);
    }

    /////////树节点子项监听||接口||节点数据实体类

    /*
     * 来实现一个监听的头，以改变头视图
     */
     public interface PinnedHeaderListener {

         /*
          * 返回有效的头视图
          */
         View getPinnedHeader();

         /*
          * 更新给定的头视图,以确定实际的树节点位置
          */
         void updatePinnedHeader(View headerView, int position);
    }

    /**
     * Subclasses supply leaf views and leaf view types, while header rows get a divider layout by
     * default. getItem, isItemSelectable and notifyDataChanged go through adapter, which
     * TreeView.setAdapter fills.
     */
    public static abstract class TreeViewAdapter {
        /**
         * Android 支持使用 BaseAdapter 向 AdapterViews(故使用继承BaseAdapter类的其他)
         */
        public SelectableAdapter adapter;
        public final Object getItem(int position) {
            return adapter.getItem(position);
        }

        public final boolean isItemSelectable(int position) {
            // Returns whether the row ends its group, meaning the next row is a header row or
            // there is none.
            return adapter.isGroupEnd(position);
        }

        public final View getView(int position, View convertView, ViewGroup parent, TreeNode node) {
            // Header rows are nodes whose headerNode is set, as made by TreeView.addNode with
            // headerNode true.
            if (node.hasHeaderNode()) {
                return getHeaderView(position, convertView, parent, node);
            } else {
                return getLeafView(position, convertView, parent, node);
            }
        }

        public void notifyDataChanged() {
            adapter.notifyDataSetChanged();
        }
        public int getHeaderViewType(final TreeNode node) {
            // Header rows take the first type after the leaf types. With 3 leaf types (0 to 2),
            // header rows are type 3 and getViewTypeCount returns 4.
            return getLeafViewTypeCount();
        }

        public final int getItemViewType(final TreeNode node) {
            if (node.hasHeaderNode()) {
                return getHeaderViewType(node);
            } else {
                return getLeafViewType(node);
            }
        }

        public abstract View getLeafView(int position, View convertView, ViewGroup parent, TreeNode node);

        public View getHeaderView(int position, View convertView, ViewGroup parent, TreeNode node) {
            // ListView recycles views by type, and by default header rows have a type of their
            // own, so a recycled convertView here is one this method built.
            DividerViewLayout headerView = (DividerViewLayout) convertView;
            if (headerView == null) {
                // Built with the application context taken from the parent view.
                headerView = new DividerViewLayout(getAppContext(parent));
                convertView = headerView;
            }
            // dividerMode picks which dividers show. Any value other than the four constants
            // passes GONE to both setters.
            if (dividerMode == DIVIDER_MODE_TOP) {
                headerView.setDividerVisibility(View.VISIBLE);
                headerView.setBottomDividerVisibility(View.GONE);
            } else if (dividerMode == DIVIDER_MODE_BOTTOM) {
                headerView.setDividerVisibility(View.GONE);
                headerView.setBottomDividerVisibility(View.VISIBLE);
            } else if (dividerMode == DIVIDER_MODE_BOTH) {
                headerView.setDividerVisibility(View.VISIBLE);
                headerView.setBottomDividerVisibility(View.VISIBLE);
            } else if (dividerMode == DIVIDER_MODE_TRIPLE_LINE) {
                headerView.setDividerVisibility(View.VISIBLE);
                headerView.setBottomDividerVisibility(View.VISIBLE);
                headerView.setTailDividerVisibility(View.VISIBLE);
            } else {
                headerView.setDividerVisibility(View.GONE);
                headerView.setBottomDividerVisibility(View.GONE);
            }
            return convertView;
        }

        public abstract int getLeafViewType(TreeNode node);
        public int getHeaderViewTypeCount() {
            return 1;
        }

        public final int getViewTypeCount() {
            // The total reported to ListView, which needs every row type below it.
            return (getLeafViewTypeCount() + getHeaderViewTypeCount());
        }

        public abstract int getLeafViewTypeCount();

        public static final int DIVIDER_MODE_TOP = 0x01;
        public static final int DIVIDER_MODE_BOTTOM = 0x02;
        public static final int DIVIDER_MODE_BOTH = 0x03;
        public static final int DIVIDER_MODE_TRIPLE_LINE = 0x04;

        /**
         * define this method as public access.
         */
        public Context getAppContext(ViewGroup parent) {
            return parent.getContext().getApplicationContext();
        }

        /**
         * Default mode, read each time getHeaderView runs.
         */
        public int dividerMode = DIVIDER_MODE_BOTTOM;

        /**
         * 头部的分隔视图，包含顶部间隔、底部分隔线和尾部分隔线。
         */
        public static class DividerViewLayout extends RelativeLayout {
            public View bottomDivider;
            public View topDivider;
            public View tailDivider;

            public DividerViewLayout(Context context) {
                super(context, null);
                initDividers();
            }
            public void setBottomDividerVisibility(int visibility) {
                bottomDivider.setVisibility(visibility);
            }

            public void setDividerVisibility(int visibility) {
                bottomDivider.setVisibility(visibility);
            }

            public void setTailDividerVisibility(int visibility) {
                tailDivider.setVisibility(visibility);
            }

            public final void initDividers() {
                Context ctx = getContext();
                topDivider = new View(ctx);
                // Top spacer: transparent, full width, 7dp tall, pinned to the parent's top; the
                // other two lines are placed against it.
                int id = R.id.list_divider_top;
                topDivider.setId(id);
                topDivider.setBackgroundResource(android.R.color.transparent);
                LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(ctx, 7.0F));
                p.addRule(ALIGN_PARENT_TOP);
                addView(topDivider, p);

                bottomDivider = new View(ctx);
                id = R.id.list_divider_bottom;
                bottomDivider.setId(id);
                bottomDivider.setBackgroundResource(android.R.color.transparent);
                // A 1px transparent line whose bottom lines up with the spacer's bottom.
                p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                p.addRule(ALIGN_BOTTOM, topDivider.getId());
                addView(bottomDivider, p);

                // The tail line has no id, and its top lines up with the spacer's top.
                tailDivider = new View(ctx);
                tailDivider.setBackgroundResource(android.R.color.transparent);
                p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                p.addRule(ALIGN_TOP, topDivider.getId());
                addView(tailDivider, p);
            }
        }
    }

    /**
     * Base for TreeView's inner adapter. isGroupEnd lets the client adapter ask whether a row
     * closes a group.
     */
    public static abstract class SelectableAdapter extends BaseAdapter {
        public abstract boolean isGroupEnd(int position);
    }

    /**
     * 树形结构的每一个节点，包含主要的信息相关的树结构和标志，节点数据实体类
     */
    public static class TreeNode {
        /*头部节点*/
        public TreeNode headerNode;
        /*
         * 低 3 位 代表树的深度，从1到7级，根的深度为0级
         */
        public int flags = 0;
        /*TreeNodes 的列表描述了树的每一个子节点*/
        public final List<TreeNode> children = new ArrayList<TreeNode>();
        /*数据**/
        public Object data;
        /*在树上父节点，根在树根节点为null*/
        public TreeNode parent;


        /**
         * Bits of flags: 0-2 depth, 0x08 expanded, 0x10 locked. A node with a parent gets depth
         * parent+1 and is appended to the parent's children, so creation order is row order. A
         * null parent gives depth 0.
         */
        public TreeNode(Object data, TreeNode parent) {
            this.data = data;
            this.parent = parent;
            if (parent != null) {
                setDepth(parent.getDepth() + 1);
                this.parent.addChild(this);
            }
        }

        /**
         * 包含树节点事实数据
         */
        public Object getData() {
            return data;
        }

        /**
         * 树的深度
         */
        public int getDepth() {
            return flags & 0x07;
        }
        public void addChild(TreeNode node) {
            // Re-parents and re-depths only this node. Its own children keep their depths, and it
            // isn't removed from any earlier parent's list.
            node.parent = this;
            node.setDepth(getDepth() + 1);
            children.add(node);
        }

        public void setDepth(int depth) {
            // Depth keeps only three bits: 9 is stored as 1, and 8 as 0, the root's depth.
            flags &= ~0x07;
            flags |= (depth & 0x07);
        }

        public void collectChildren(List<TreeNode> list) {
            // Pre-order walk that enters a child's subtree only when that child is expanded; this
            // node's own expanded flag is not checked.
            for (TreeNode child : children) {
                list.add(child);
                if (child.isExpanded()) {
                    child.collectChildren(list);
                }
            }
        }
        /**
         * 已经展开树节点。
         */
        public boolean isExpanded() {
            return (flags & 0x08) == 0x08;
        }

        public void toggleExpanded() {
            // XOR flips only the expanded bit, leaving the depth and lock bits as they are.
            flags ^= 0x08;
        }
        /**
         *父节点,根为空
         */
        public TreeNode getParent() {
            return parent;
        }
        /**
         * @return 是否设置了头部节点
         */
        public boolean hasHeaderNode() {
            return headerNode != null;
        }


        public void setHeaderNode(TreeNode node) {
            headerNode = node;
        }

        public boolean isLocked() {
            // Header rows always count as locked, whatever the lock bit says, so they never expand
            // or pin.
            return hasHeaderNode() || (flags & 0x10) == 0x10;
        }

        public void setLocked(boolean locked) {
            if (locked) {
                flags |= 0x10;
            } else {
                flags &= ~0x10;
            }
        }

        @Override
        public void finalize() {
        }
    }

    /**
     *单击事件的监听,在树中获得通知元素点击
     */
    public interface TreeItemClickListener {
        /*
         * Called from within TreeView.
         * @param view  list view.
         * @param node  TreeNode item.
         * @param position TreeNode's ListView position.
         */
        void onTreeItemClick(View view, TreeNode node, int position);
    }
}
