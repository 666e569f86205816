/*
 * Feeds a ViewPager with fragments from a list given at construction. FragmentStatePagerAdapter
 * uses the FragmentManager and behavior flag to create, save and remove fragment state as pages
 * come and go. A null list gives zero pages.
 */
package com.talrobex.clean.lite.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TrashBottomCleanGroupAdapter extends FragmentStatePagerAdapter {

    public FragmentManager mFragmentManager;
    public List<Fragment> mFragmentList;


    public TrashBottomCleanGroupAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragmentList) {
        super(fm, behavior);
        this.mFragmentManager = fm;
        this.mFragmentList = fragmentList;
    }

    @Override
    public int getCount() {
        // The page count tracks the live list size, so callers that edit the list must notify the
        // adapter.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (mFragmentList == null) {
            return null;
        }
        if (mFragmentList.size() < position) {
            return null;
        }
        return mFragmentList.get(position);
    }
}
