/*
 * Splits function items into swipeable pages of up to six, each page a fragment shown through a
 * ViewPager, and adds a row of dot indicators when there is more than one page.
 * setFunctionClickListener has to run before setFunctionList, because the listener is passed to
 * each page fragment when the pages are built. The selected page index is kept in currentIndex,
 * restored when a new list is set and mirrored in the dots by the page change callback.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talrobex.clean.lite.ui.adapter.TrashBottomCleanGroupAdapter;
import com.talrobex.clean.lite.ui.fragment.TrashBottomCleanGroupFragment;

import app.main.function.FunctionClickListener;
import app.main.function.FunctionItem;

import java.util.ArrayList;
import java.util.List;

public class TrashBottomCleanGroup extends LinearLayout {
    public Context context;
    public int functionSize;//功能item长度
    public ViewPager viewPager;
    public LinearLayout innerLayout;
    public LinearLayout pointContainer;
    public List<ImageView> pointImages;
    public FunctionClickListener functionClickListener;
    /**
     * Last selected page; it survives later setFunctionList calls and is applied again to the new
     * adapter.
     */
    public int currentIndex = 0;

    public TrashBottomCleanGroup(Context context) {
        this(context, null);
    }

    public TrashBottomCleanGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrashBottomCleanGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        pointImages = new ArrayList<>();
        View innerView = LayoutInflater.from(context).inflate(2131427490, this, true);
        innerLayout = innerView.findViewById(2131231148);
        viewPager = innerLayout.findViewById(2131231864);
    }

    public int getFunctionSize() {
        return functionSize;
    }

    public void setFunctionList(FragmentManager fragmentManager, @NonNull List<FunctionItem> functionItemList) {
        this.functionSize = functionItemList.size();
        // Example: 14 items give times 2 and c 2, so the pages hold items 0 to 5, 6 to 11 and 12
        // to 13. With 12 items, times is 2 and c is 0, so the i == times pass adds nothing and two
        // pages remain. An empty list yields no pages.
        int times = functionItemList.size() / 6;
        int c = functionItemList.size() % 6;
        List<Fragment> fragments = new ArrayList<>();
        List<FunctionItem> everyItemList;
        for (int i = 0; i <= times; i++) {
            if (i == times) {//把剩下的专章功能封装到最后一个fragment中，若可以刚好整除，则一下if不行进去，如果不能刚好整除，则余数封装到最后一个fragment中
                if (c > 0) {
                    everyItemList = functionItemList.subList(i * 6, i * 6 + c);
                    TrashBottomCleanGroupFragment fragment = new TrashBottomCleanGroupFragment(functionClickListener, everyItemList);
                    fragments.add(fragment);
                }
            } else {
                // subList returns a view over the caller's list rather than a copy, so that list
                // must not change size while the pages use it.
                everyItemList = functionItemList.subList(i * 6, i * 6 + 6);
                TrashBottomCleanGroupFragment fragment = new TrashBottomCleanGroupFragment(functionClickListener, everyItemList);
                fragments.add(fragment);
            }
        }
        TrashBottomCleanGroupAdapter adapter = new TrashBottomCleanGroupAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Keeps currentIndex and the dots in step with user swipes and with setCurrentItem
            // calls.
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                setPointImg(currentIndex);
            }
        });
        if (fragments.size() > 1) {//只有当轮播图多张时候才添加指示器
            pointImages.clear();
            // Drops the indicator row from an earlier call so repeated calls do not stack rows.
            innerLayout.removeView(pointContainer);
            pointContainer = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            pointContainer.setLayoutParams(layoutParams);
            for (int count = 0; count < fragments.size(); count++) {
                ImageView pointImage = new ImageView(context);
                LinearLayout.LayoutParams pointImageLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Margins are raw pixels: 10 on the left to space the dots, and 10 below the row.
                pointImageLayoutParams.setMargins(10, 0, 0, 10);
                pointImage.setLayoutParams(pointImageLayoutParams);
                pointImages.add(pointImage);
                pointContainer.addView(pointImage);
            }
            // Marks the restored page before the row is shown.
            setPointImg(currentIndex);
            innerLayout.addView(pointContainer);
        }
    }

    /**
     * Gives the dot at currentIndex the selected background and every other dot the unselected
     * one. An index at or beyond the dot count, as with a single page and no dots, changes
     * nothing.
     */
    private void setPointImg(int currentIndex) {
        if (pointImages.size() > currentIndex) {
            for (int i = 0; i < pointImages.size(); i++) {
                if (currentIndex == i) {
                    pointImages.get(i).setBackgroundResource(2131165590);
                } else {
                    pointImages.get(i).setBackgroundResource(2131165591);
                }
            }
        }
    }

    /**
     * Ignores the call before setFunctionList has set an adapter, or when index is not below the
     * page count.
     */
    public void setCurrentItem(int index) {
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > index) {
            viewPager.setCurrentItem(index);
        }
    }

    public void setFunctionClickListener(FunctionClickListener functionClickListener) {
        this.functionClickListener = functionClickListener;
    }
}
