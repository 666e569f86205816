/*
 * Splits a list of app shortcut entries into pages of at most four entries and builds one
 * four-column GridView per page, each with a PagedItemAdapter made from the whole list and its
 * page index. changeData replaces the list, rebuilds every grid and notifies the pager. getCount,
 * instantiateItem and destroyItem then serve those prebuilt grids. Set the click listener before
 * changeData, because each grid copies the listener when it is built.
 */
package com.talrobex.clean.lite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import app.lock.AppShortcutInfo;
import ui.clean.adapter.PagedItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPagerAdapter extends PagerAdapter {

    public Context mContext;
    public ArrayList<AppShortcutInfo> mAppInfoList = new ArrayList<>();
    public List<GridView> mGridList = new ArrayList<>();
    public static final int MAX_PAGE_NUM = 4;
    public static final int MAX_ROW_NUM = 4;
    public AdapterView.OnItemClickListener mItemClickListener;

    public FeedbackPagerAdapter(Context context) {
        mContext = context;
    }

    private void initData() {
        int size = mAppInfoList.size();
        // getNum is 获取分页数
        int getNum;
        // The page count is the ceiling of size / 4: 9 entries give 9 / 4 + 1 = 3 pages, 8 entries
        // give exactly 2, and 0 entries give 0 pages, so getCount returns 0.
        if (size % MAX_PAGE_NUM == 0) {
            getNum = size / MAX_PAGE_NUM;
        } else {
            getNum = size / MAX_PAGE_NUM + 1;
        }
        for (int i = 0; i < getNum; i++) {
            // 获取分页内容页面的GridView
            GridView gridView = (GridView) LayoutInflater.from(mContext).inflate(2131427464, null);
            // 获得分页Adapter
            PagedItemAdapter pagedAdapter = new PagedItemAdapter(mAppInfoList, i);
            gridView.setNumColumns(MAX_ROW_NUM);
            // The current listener is captured here, so a later setItemClickListener reaches these
            // grids only after the next changeData.
            gridView.setOnItemClickListener(this.mItemClickListener);
            gridView.setAdapter(pagedAdapter);
            mGridList.add(gridView);
        }
    }

    public void changeData(List<AppShortcutInfo> appInfoList) {
        mAppInfoList.clear();
        // The old grids are cleared before initData appends new ones; otherwise the new pages
        // would follow the stale pages.
        mGridList.clear();
        mAppInfoList.addAll(appInfoList);
        initData();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same grid instance is returned as the page key, which isViewFromObject matches by
        // identity.
        container.addView(mGridList.get(position));
        return mGridList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so after notifyDataSetChanged the pager removes all
        // pages and instantiates them again from the rebuilt grid list.
        return POSITION_NONE;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
