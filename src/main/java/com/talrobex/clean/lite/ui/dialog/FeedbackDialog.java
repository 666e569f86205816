/*
 * Pages through share channels, each shown as an AppShortcutInfo item, and reports the tapped item
 * to the listener. The constructor calls initViews, which sets up the window and views and then
 * calls loadFeedbackItems. That method builds the adapter, binds the pager to the indicator, fills
 * in the channels and updates the indicator's page count. The listener can be set after
 * construction, because the click handler reads it only when a tap happens.
 */
package com.talrobex.clean.lite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.clean.scan2.ShareChannelManager;
import app.lock.AppShortcutInfo;
import app.clean.lite.base.ui.anim.SelectAnim;
import com.talrobex.clean.lite.ui.adapter.FeedbackPagerAdapter;
import com.talrobex.clean.lite.ui.widget.PageIndicator;

/**
 * Bottom-anchored, full-width dialog that pages through the share channels of
 * ShareChannelManager and passes the tapped one to the listener.
 */
public class FeedbackDialog extends Dialog {

    public ViewPager viewPager;
    public PageIndicator pageIndicator;
    public FeedbackPagerAdapter adapter;
    public FeedbackItemListener listener;
    public FeedbackDialog(@NonNull Context context) {
        super(context, 2131820719);
        initViews();
    }

    /**
     * The adapter is built only on the first call. Later calls reuse it, set it on the pager
     * again, rebind the indicator and reload the channel list.
     */
    public final void loadFeedbackItems() {
        if(null == adapter) {
            adapter = new FeedbackPagerAdapter(getContext());
            adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each item in the adapter is cast to AppShortcutInfo, so the adapter must
                    // hold only that type.
                    AppShortcutInfo entity = (AppShortcutInfo) parent.getAdapter().getItem(position);
                    // The listener field is read at tap time. With no listener set, a tap does
                    // nothing.
                    if(null != listener) {
                        listener.onItemClick(entity);
                    }
                }
            });
        }
        viewPager.setAdapter(adapter);
        pageIndicator.setIsSnap(true)
                .setSelectAnimClass(SelectAnim.class)
                .setViewPager(viewPager);

        adapter.changeData(ShareChannelManager.getInstance().getChannels());

        // This runs after changeData so that the indicator counts the pages of the new data.
        pageIndicator.refreshCount();
    }

    public void setListener(FeedbackItemListener listener) {
        if(null != this.listener) {
            this.listener = null;
        }
        this.listener = listener;
    }

    public final void initViews() {
        // Android requires requestFeature before setContentView. Calling it after content is added
        // throws.
        if(null != getWindow()) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(2131427422);
        viewPager = findViewById(2131231859);
        pageIndicator = findViewById(2131231008);

        // Makes the window span the full width, wrap its content height and sit at the bottom
        // centre.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        getWindow().setAttributes(params);
        // A transparent window background lets the layout's own background and shape show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Items load during construction, so the dialog is already filled before show().
        loadFeedbackItems();
    }

    public interface FeedbackItemListener {
        void onItemClick(AppShortcutInfo item);
    }
}
