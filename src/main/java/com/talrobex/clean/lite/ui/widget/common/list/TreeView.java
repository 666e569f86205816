/*
 * Shows a tree as a flat ListView, with an optional pinned header that tracks the top-level group
 * at the top of the screen. The tree hangs off rootNode. refreshVisibleNodes, expandNode and
 * collapseNode keep visibleNodes as the depth-first list of rows whose ancestors are all expanded.
 * The inner TreeNodeAdapter serves that list to the ListView and hands view creation to the client
 * TreeViewAdapter. Row taps go through ItemClickDelegate, which toggles the node before forwarding
 * to outside listeners, while taps on the pinned header are handled in dispatchTouchEvent.
 * onScroll calls updateStickyHeader, which refills and places the header; onMeasure, onLayout and
 * dispatchDraw size, keep and paint it over the rows.
 */
package com.talrobex.clean.lite.ui.widget.common.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talrobex.clean.lite.ui.widget.common.list.TreeViewWrapper.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class TreeView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Invisible root at depth 0. Its children are the depth-1 rows, and it never appears in
     * visibleNodes itself.
     */
    public final TreeNode rootNode = new TreeNode(null, null);

    /**
     * Flat row list backing the adapter: index i here is ListView position i plus
     * getHeaderViewsCount(). It holds each top-level node and, under an expanded node, its shown
     * descendants in depth-first order.
     */
    public final List<TreeNode> visibleNodes = new ArrayList<TreeNode>();

    public TreeNodeAdapter treeNodeAdapter = null;

    /**
     * Nodes with depth >= maxDepth can't be expanded or collapsed. With the default 1, every
     * top-level node (depth 1) is already at the limit, so toggling groups needs setMaxDepth(2) or
     * more.
     */
    public int maxDepth = 1;

    public TreeViewWrapper.PinnedHeaderListener headerUpdateListener = null;

    public View headerView;

    /**
     * Size from the last onMeasure. It is used by every header layout call and by the
     * hidden-position check in onLayout.
     */
    public int headerWidth;

    public int headerHeight;

    public ItemClickDelegate itemClickDelegate = null;

    public boolean headerCanCollapse = true;

    public boolean clickItemEnableExpand = true;

    public OnScrollListener scrollListener = null;

    public TreeViewWrapper.TreeItemClickListener treeItemClickListener = null;

    public void setClickItemEnableExpand(boolean clickItemEnableExpand) {
        this.clickItemEnableExpand = clickItemEnableExpand;
    }

    /**
     * Set on a DOWN over the pinned header and cleared on the next UP over it. The group toggle on
     * UP only runs while it is set.
     */
    public boolean touchPressed = false;

    /**
     * 记录在置顶头部上按下的 View
     */
    public View pressedView;

    /**
     * 控制点击标题时节点的展开/折叠
     */
    public boolean expandOnTap = true;

    /**
     * 启用/关闭滚动
     */
    public boolean scrollEnabled = true;

    @Override
    public ListAdapter getAdapter() {
        return super.getAdapter();
    }

    public TreeView(Context context) {
        this(context, null);
    }

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 设置最大深度
     */
    public void setMaxDepth(int maxDepth) {
        // Depth 0 belongs to the root, so a limit under 1 is rejected.
        if (maxDepth < 1) {
            throw new RuntimeException("invalid depth!");
        }
        this.maxDepth = maxDepth;
    }

    public void setHeaderCanCollapse(boolean headerCanCollapse) {
        this.headerCanCollapse = headerCanCollapse;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows must come from visibleNodes, so any plain ListAdapter is refused; the
        // TreeViewAdapter overload is the way in.
        throw new RuntimeException("invalid adapter!");
    }

    public void setAdapter(TreeViewWrapper.TreeViewAdapter adapter) {
        if (adapter == null) {
            throw new RuntimeException("invalid adapter!");
        }
        // One TreeNodeAdapter is reused across calls; only its client adapter is swapped.
        if (this.treeNodeAdapter == null) {
            this.treeNodeAdapter = new TreeNodeAdapter();
        }
        treeNodeAdapter.treeViewAdapter = adapter;
        // The back link lets the client adapter's notifyDataChanged, getItem and isItemSelectable
        // reach this list's adapter.
        adapter.adapter = treeNodeAdapter;
        // super is called directly because this class's own setAdapter(ListAdapter) throws.
        super.setAdapter(treeNodeAdapter);
    }

    /**
     * 设置头部更新监听，以更新置顶的头部
     */
    public void setOnHeaderUpdateListener(TreeViewWrapper.PinnedHeaderListener listener) {
        this.headerUpdateListener = listener;
        if (listener == null) {
            // Zero size and no view make onMeasure, onLayout, dispatchDraw and updateStickyHeader
            // skip the header.
            this.headerHeight = (this.headerWidth = 0);
            this.headerView = null;
        } else {
            this.headerView = listener.getPinnedHeader();
            int position = getFirstVisiblePosition();
            // Fills the header for the group covering the first visible row. When there is none,
            // getNodeIndex(-1) passes -1 to the listener.
            position = findStickyPosition(position);
            listener.updatePinnedHeader(this.headerView, getNodeIndex(position));
            requestLayout();
            postInvalidate();
        }
    }

    /**
     * 获取根节点
     *
     * @param reset 重置子节点
     */
    public TreeNode getRootNode(boolean reset) {
        if (reset) {
            // Only the tree is cleared; visibleNodes keeps the old rows until refreshVisibleNodes
            // runs.
            rootNode.children.clear();
        }
        return rootNode;
    }

    /**
     * 重新就算整棵树
     */
    public void refreshVisibleNodes() {
        // Rebuilds rows from scratch. For example, top-level A (expanded, children a1, a2) and B
        // (collapsed, child b1) give [A, a1, a2, B]. The adapter isn't notified here.
        visibleNodes.clear();
        ArrayList<TreeNode> visInnerNodes = new ArrayList<TreeNode>(30);
        for (TreeNode node : rootNode.children) {
            visibleNodes.add(node);
            if (node.isExpanded()) {
                visInnerNodes.clear();
                node.collectChildren(visInnerNodes);
                visibleNodes.addAll(visInnerNodes);
            }
        }
    }

    /**
     * 添加子节点(默认收起)
     */
    public TreeNode addNode(Object data, TreeNode parent, boolean headerNode) {
        return addNode(data, parent, headerNode, false);
    }

    /**
     * 添加子节点
     *
     * @param data        要添加的数据
     * @param parent      父节点
     * @param headerNode  是否包含头部节点
     * @param initExpanded 初始化展开属性。展开父节点另一个是展开自身
     * @return the new node.
     */
    public TreeNode addNode(Object data, TreeNode parent, boolean headerNode, boolean initExpanded) {
        if (parent == null) {
            return null;
        }
        TreeNode _header = null;
        if (headerNode) {
            // The header row is created first, so it joins the parent's children just before the
            // data node and sits right above it in the rows.
            _header = new TreeNode(null, parent);
        }
        TreeNode _node = new TreeNode(data, parent);
        if (_header != null) {
            // The header row points at its data node. hasHeaderNode() is what marks a row as a
            // header, and that also makes the row locked.
            _header.setHeaderNode(_node);
        }
        // New nodes start collapsed (flags 0), so this flips the bit only when initExpanded is
        // true; the parent's flag is not touched.
        if (_node.isExpanded() != initExpanded) {
            _node.toggleExpanded();
        }
        return _node;
    }

    /**
     * Hit test in the parent's coordinates, inclusive on all four edges; a non-clickable view
     * never matches.
     */
    public final boolean isViewTouched(View view, int x, int y) {
        return view.isClickable()
                && y >= view.getTop() && y <= view.getBottom()
                && x >= view.getLeft() && x <= view.getRight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Can be ListView.INVALID_POSITION (-1). findStickyPosition then starts at -1, where
        // getNodeIndex gives -1 and the scan moves on.
        int position = pointToPosition(x, y);
        // 触摸落在置顶头部上时自行处理事件
        if (headerView != null && y >= headerView.getTop() && y <= headerView.getBottom()) {
            // 记录被触摸的子项用于按下/抬起事件中
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Only direct children of the header are checked. When no clickable child is under
                // the point, the header itself is recorded.
                pressedView = findTouchedView(headerView, x, y);
                touchPressed = true;
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // 确保相同的子项被点击
                View v = findTouchedView(headerView, x, y);
                boolean handled = false;
                // The click fires only when DOWN and UP hit the same view.
                if (v == pressedView && pressedView.isClickable()) {
                    // 执行点击，点击头部自身不算已处理
                    handled = pressedView.performClick();
                    // A click taken by the header view itself counts as unhandled, so the tap
                    // still toggles the group below.
                    if (handled) {
                        if (pressedView != headerView) {
                            handled = true;
                        } else {
                            handled = false;
                        }
                    }
                    // 重绘头
                    invalidate(new Rect(0, 0, headerWidth, headerHeight));
                }
                // Without a child click, the tap toggles the group whose sticky row covers the
                // touched position. setSelection then scrolls that group's row to the top.
                if (expandOnTap && !handled) {
                    position = findStickyPosition(position);
                    if (position == -1) {
                        // 不在展开节点上，不做任何事！
                    } else if (touchPressed) {
                        // findStickyPosition returns a list position, so it is mapped back to a
                        // visibleNodes index.
                        TreeNode node = visibleNodes.get(getNodeIndex(position));
                        if (node.isExpanded()) {
                            // With headerCanCollapse false, a tap leaves an expanded pinned group
                            // open but can still expand a collapsed one.
                            if (headerCanCollapse) {
                                collapseNode(node, -1, true);
                                setSelection(position);
                            }
                        } else {
                            expandNode(node, -1, true);
                            setSelection(position);
                        }
                    }
                }
                touchPressed = false;
            }
            // Every event over the pinned header, MOVE included, is consumed here, so the rows
            // beneath never see it.
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it paints over them. Any Exception or
        // StackOverflowError while drawing is dropped and the frame ends there.
        try {
            super.dispatchDraw(canvas);
            if (headerView != null) {
                drawChild(canvas, headerView, getDrawingTime());
            }
        } catch (StackOverflowError ignored) {
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            // Throwables from the list's own layout are dropped, so the header is still placed
            // below.
            super.onLayout(changed, left, top, right, bottom);
        } catch (Throwable ignored) {
        }

        if (headerView == null) {
            return;
        }
        int y = headerView.getTop();
        // -headerHeight-1 is the top set by hideStickyHeader, so a hidden header stays off-screen.
        // Otherwise the header is re-placed at its current top, keeping any push-up offset from
        // updateStickyHeader.
        if (y == -headerHeight - 1) {
            hideStickyHeader();
        } else {
            headerView.layout(0, y, headerWidth, headerHeight + y);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView == null) {
            return;
        }
        // Measured against the list's own specs; the resulting size is reused for every header
        // layout.
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list skips the header update, but the outside listener is still called.
        if (totalItemCount > 0) {
            updateStickyHeader();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public final void initView() {
        setScrollingCacheEnabled(false);
        setFadingEdgeLength(0);
        setDividerHeight(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Registers this view as its own scroll listener. setOnScrollListener keeps that
        // registration and leaves the outside listener null.
        setOnScrollListener(this);
        // Every row click reaches the delegate first, which toggles nodes. Outside listeners are
        // chained behind it by setOnItemClickListener.
        super.setOnItemClickListener(itemClickDelegate = new ItemClickDelegate());
    }

    /**
     * 查找在父视图中包含点击位置 x, y 的子视图
     *
     * @param v 父视图
     * @param x 点击事件的x坐标
     * @param y 点击事件的y坐标
     * @return 子视图包含点击事件
     */
    public final View findTouchedView(View v, int x, int y) {
        if (!(v instanceof ViewGroup)) {
            return v;
        }
        ViewGroup vg = (ViewGroup) v;
        View matchingView = vg;
        int childCount = vg.getChildCount();
        boolean customOrder = isChildrenDrawingOrderEnabled();
        // Walks from the last index down, so the child drawn on top wins where children overlap.
        for (int i = childCount - 1; i >= 0; i--) {
            final int childIndex = customOrder ? getChildDrawingOrder(childCount, i) : i;
            View child = vg.getChildAt(childIndex);
            if (isViewTouched(child, x, y)) {
                matchingView = child;
                break;
            }
        }
        return matchingView;
    }

    /**
     * 隐藏置顶的头部
     */
    public void hideStickyHeader() {
        if (headerView != null) {
            // Parks the header above and left of the list. For example, headerHeight 60 gives top
            // -61 and bottom -1, the top value onLayout checks to keep it hidden.
            headerView.layout(-headerWidth - 1, -headerHeight - 1, -1, -1);
            headerView.setVisibility(GONE);
        }
    }

    public void updateStickyHeader() {
        if (headerView == null) {
            return;
        }
        int notLvHeaders = getHeaderViewsCount();
        int firstVisiblePosition = getFirstVisiblePosition();
        if (firstVisiblePosition < 0) {
            firstVisiblePosition = 0;
        }
        // Start point for finding the next group: the row after the first visible one, or one
        // further when that row is a header row. Walking back from a header row just before the
        // next group would land on the current group instead.
        int lastPosition = firstVisiblePosition + 1;
        int nodeIndex = getNodeIndex(lastPosition);
        if (nodeIndex != -1) {
            // 下一个位置仍包含头部节点
            TreeNode node = visibleNodes.get(nodeIndex);
            if (node.hasHeaderNode()) {
                lastPosition++;
            }
        }
        // 获取下一个和当前可视项
        int thisPosition = findStickyPosition(firstVisiblePosition);
        // Walking back from there gives the next group's row when it starts at that row. Otherwise
        // it gives the current group's row again, at or above the first visible row.
        int nextPosition = findStickyPosition(lastPosition);

        if (headerUpdateListener != null) {
            // The listener refills the header for the current group's visibleNodes index (-1 when
            // none). The header is then measured again against exact parent-size specs.
            headerUpdateListener.updatePinnedHeader(headerView, getNodeIndex(thisPosition));
            // 重新测量高/宽
            int parentWidth = getWidth();
            int parentHeight = getHeight();
            int widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY);
            measureChild(headerView, widthSpec, heightSpec);
        }

        // Hidden when no group covers the top rows, or when the nearest group row found starts
        // below the first visible row.
        if (thisPosition == -1 || thisPosition > firstVisiblePosition) {
            hideStickyHeader();
            return;
        }

        // Also hidden while a ListView header view is the first visible row.
        if (firstVisiblePosition < notLvHeaders) {
            hideStickyHeader();
        } else {
            headerView.setVisibility(VISIBLE);

            if (nextPosition != -1) {
                // offset is the next group row's child index, since child 0 is the first visible
                // row. Zero or less means it is the current group's row or lies above the screen.
                int offset = nextPosition - firstVisiblePosition;
                View nextItem = getChildAt(offset);
                // getChildAt gives null for an index outside the children, such as a negative
                // offset. The header is then reset to top 0 only if it had been moved.
                if (nextItem == null) {
                    if (nextPosition < firstVisiblePosition && headerView.getTop() != 0) {
                        headerView.layout(0, 0, headerWidth, headerHeight);
                    }
                    return;
                }
                int top = nextItem.getTop();
                // 下一个头部顶到置顶头部时将其上推
                if (top <= headerHeight && offset > 0) {
                    // The shift equals the overlap. With headerHeight 60 and the next row's top at
                    // 40, y is 20, so the header spans -20 to 40 and its bottom meets the next
                    // row.
                    int y = headerHeight - nextItem.getTop();
                    headerView.layout(0, -y, headerWidth, headerHeight - y);
                } else {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
            } else {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        }
    }

    /**
     * 获取在给定的位置中一个可用的头部
     *
     * @param position ListView 要计算的位置
     * @return 此处头部在 ListView 中的位置，没有则为 -1
     */
    public final int findStickyPosition(int position) {
        int lastVisiblePosition = getLastVisiblePosition();
        // For the first position that maps to a row, walks back through visibleNodes to the
        // nearest depth-1 node that is neither a header row nor locked. It returns that node's
        // list position. If the walk finds nothing, the scan goes on to the next position.
        for (int index = position; index <= lastVisiblePosition; ++index) {
            int nodeIndex = getNodeIndex(index);
            if (nodeIndex != -1) {
                while (nodeIndex >= 0) {
                    TreeNode _node = visibleNodes.get(nodeIndex);
                    if (_node.getDepth() == 1 && !_node.hasHeaderNode() && !_node.isLocked()) {
                        return nodeIndex + getHeaderViewsCount();
                    }
                    --nodeIndex;
                }
            }
        }
        return -1;
    }

    /**
     * 基于给定的屏幕位置获取该项的节点索引
     */
    public int getNodeIndex(int position) {
        // List positions count ListView header views first. With 2 header views, position 5 gives
        // index 3, and positions 0 and 1 give -1, as does any position past the last row.
        position = position - getHeaderViewsCount();

        if (position < 0 || position >= visibleNodes.size()) {
            return -1;
        } else {
            return position;
        }
    }

    /**
     * 设置滚动监听器
     *
     * @param listener The scroll listener to receive callbacks.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // This view stays the registered listener so scrolling always updates the pinned header.
        // An outside listener is only kept for forwarding, and passing this view clears it.
        if (listener != this) {
            scrollListener = listener;
        } else {
            scrollListener = null;
        }
        super.setOnScrollListener(this);

    }

    /**
     * 设置滚动
     *
     * @param scroll
     */
    public void setScroll(boolean scroll) {
        scrollEnabled = scroll;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 禁用滚动
        try {
            // With scrolling off, every event reaches the list's handling as ACTION_CANCEL.
            if (!scrollEnabled)
                ev.setAction(MotionEvent.ACTION_CANCEL);
        } catch (Exception e) {
        }
        // 忽略父类触摸处理中的异常
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            // An exception from the list's handling is reported as consumed.
            return true;
        }
    }

    /**
     * 改变项点击监听,用于折叠/展开节点
     *
     * @param listener The item click listener for nodes.
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Only the internal delegate is installed on the list. Any other listener becomes its
        // forward target, and null removes that target.
        if (listener == itemClickDelegate) {
            super.setOnItemClickListener(listener);
        } else {
            itemClickDelegate.delegate = listener;
        }
    }

    /**
     * 收起树上一个位置下的节点
     *
     * @param node   要折叠的节点
     * @param position 节点的位置(或-1来探测)
     * @param notify   是否通知
     * @return true if node has been collapsed.
     */
    public final boolean collapseNode(TreeNode node, int position, boolean notify) {
        // Locked nodes, header rows included, and nodes at maxDepth are refused with false. An
        // already collapsed node returns true with no change.
        if (node == null
                || node.getDepth() >= maxDepth
                || node.isLocked()) {
            return false;
        }
        if (!node.isExpanded()) {
            return true;
        }
        int baseDepth = node.getDepth();
        // position is a visibleNodes index, not a list position. -1 asks for a linear search by
        // identity, and a node not currently shown makes the call return false.
        if (position == -1) {
            for (int i = 0; i < visibleNodes.size(); i++) {
                TreeNode n = visibleNodes.get(i);
                if (node == n) {
                    position = i;
                    break;
                }
            }
        }
        if (position != -1) {
            final ArrayList<Integer> positions = new ArrayList<Integer>(30);
            // A node's visible descendants are the contiguous rows after it with greater depth;
            // the scan stops at the first row at its depth or shallower.
            for (int i = position + 1; i < visibleNodes.size(); i++) {
                TreeNode n = visibleNodes.get(i);
                if (n.getDepth() > baseDepth) {
                    positions.add(i);
                } else {
                    break;
                }
            }
            // Removal runs from the highest index down so earlier indexes stay valid. The (int)
            // cast selects remove(int index) rather than remove(Object).
            for (int i = positions.size() - 1; i >= 0; i--) {
                visibleNodes.remove((int) positions.get(i));
            }
            // The flag flips after the rows change; notify makes the ListView redraw from the new
            // visibleNodes.
            node.toggleExpanded();
            if (notify) {
                treeNodeAdapter.treeViewAdapter.notifyDataChanged();
            }
            return true;
        }
        return false;
    }

    /**
     * 扩展树中的一个位置的节点
     *
     * @param node   要展开的节点
     * @param position 节点的位置(或者-1来探测)
     * @param notify   是否通知
     * @return true if node has been expanded.
     */
    public final boolean expandNode(TreeNode node, int position, boolean notify) {
        if (node == null
                || node.getDepth() >= maxDepth
                || node.isLocked()) {
            return false;
        }
        if (node.isExpanded()) {
            return true;
        }
        if (position == -1) {
            for (int i = 0; i < visibleNodes.size(); i++) {
                TreeNode n = visibleNodes.get(i);
                if (node == n) {
                    position = i;
                    break;
                }
            }
        }
        if (position != -1) {
            ArrayList<TreeNode> visInnerNodes = new ArrayList<TreeNode>(30);
            // Collects the node's children plus the descendants of any expanded ones, so a subtree
            // expanded earlier comes back as it was. They are inserted right after the node.
            node.collectChildren(visInnerNodes);
            visibleNodes.addAll(position + 1, visInnerNodes);
            node.toggleExpanded();
            if (notify) {
                treeNodeAdapter.treeViewAdapter.notifyDataChanged();
            }
            return true;
        }
        return false;
    }

    public void setOnTreeItemClickListener(TreeViewWrapper.TreeItemClickListener listener) {
        treeItemClickListener = listener;
    }

    /**
     * 列表项点击监听：展开/折叠节点，并转发给外部设置的监听器。
     */
    public class ItemClickDelegate implements OnItemClickListener {

        /**
         * Outside listener set through setOnItemClickListener. It is called for every row click,
         * ListView header views included.
         */
        public OnItemClickListener delegate;

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
            TreeNode node = null;
            // ListView header views map to -1 and leave node null.
            int index = getNodeIndex(pos);

            if (index != -1) {
                node = visibleNodes.get(index);
                // The node toggles before any listener runs, so listeners see the updated
                // visibleNodes.
                if (node.getDepth() < maxDepth
                        && !node.isLocked()
                        && clickItemEnableExpand) {
                    if (node.isExpanded()) {
                        collapseNode(node, index, true);
                    } else {
                        expandNode(node, index, true);
                    }
                }
            }
            if (delegate != null) {
                delegate.onItemClick(arg0, arg1, pos, id);
            }
            // Tree listeners get only data rows, never header rows or ListView header views.
            if (treeItemClickListener != null && node != null && !node.hasHeaderNode()) {
                treeItemClickListener.onTreeItemClick(TreeView.this, node, pos);
            }
        }
    }

    public class TreeNodeAdapter extends TreeViewWrapper.SelectableAdapter {

        public TreeViewWrapper.TreeViewAdapter treeViewAdapter = null;

        /**
         * 判断所选位置是GroupEnd判断依据
         */
        @Override
        public boolean isGroupEnd(int position) {
            // A row ends its group when the next row is a header row or when it is the last row.
            if ((position + 1) < visibleNodes.size()) {
                // 当前点的下一个位置是一个标题，
                return visibleNodes.get(position + 1).hasHeaderNode();
            } else {
                return true;
            }
        }

        @Override
        public int getCount() {
            return visibleNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they shift whenever rows are inserted or removed above.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            TreeNode _node = visibleNodes.get(position);

            int vt = -1;
			/* check using adapter */
            if (treeViewAdapter != null) {
                // The client adapter's type wins; depth is the fallback only when it returns -1.
                vt = treeViewAdapter.getItemViewType(_node);
            }
			/* check using level */
            if (vt == -1) {
                return _node.getDepth();
            }
            return vt;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TreeNode item = (TreeNode) getItem(position);
            // Needs a client adapter, which setAdapter installs in the same call that creates this
            // adapter.
            return treeViewAdapter.getView(position, convertView, parent, item);
        }

        @Override
        public int getViewTypeCount() {
            // The client count is leaf types plus header types. Without a client adapter, maxDepth
            // is used.
            int vcount = -1;
            if (treeViewAdapter != null) {
                vcount = treeViewAdapter.getViewTypeCount();
            }
            if (vcount == -1) {
                vcount = maxDepth;
            }
            return vcount;
        }
    }

}
