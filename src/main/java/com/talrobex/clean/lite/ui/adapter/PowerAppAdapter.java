/*
 * Lists app icons and names in a RecyclerView. When checking is enabled, a tap on an icon toggles
 * that app in a shared list of checked apps and reports the new state to an optional listener.
 * setCheckedAppInfos stores that list and moves checked apps to the front. It must run before any
 * bind with checking enabled, because onBindViewHolder reads mCheckedAppInfos. Both lists are kept
 * by reference, so reordering and toggling change the caller's lists too.
 */
package com.talrobex.clean.lite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.AppLockAppInfo;
import com.talrobex.clean.lite.R;

import java.util.ArrayList;
import java.util.List;

public class PowerAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<AppLockAppInfo> mRunningAppInfos;
    public Context mContext;
    /**
     * Checking is on by default. When it is off, the check view is made INVISIBLE, so it keeps its
     * space in the row, and no icon click listener is attached in that bind.
     */
    public boolean mCheckEnable = true;
    public List<AppLockAppInfo> mCheckedAppInfos;
    public OnCheckedChangedListener mOnCheckedChangedListener;

    public PowerAppAdapter(List<AppLockAppInfo> runningAppInfos, Context context) {
        mRunningAppInfos = runningAppInfos;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mRunningAppInfos == null ? 0 : mRunningAppInfos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AppLockAppInfo appInfo = mRunningAppInfos.get(position);

        final ImageView appIcon = holder.itemView.findViewById(R.id.ivAppIcon);
        final ImageView checkView = holder.itemView.findViewById(R.id.checkbox);
        checkView.setVisibility(mCheckEnable ? View.VISIBLE : View.INVISIBLE);
        TextView textView = (TextView) holder.itemView.findViewById(R.id.tvAppName);

        appIcon.setImageDrawable(appInfo.icon);
        textView.setText(appInfo.appName);

        if (mCheckEnable) {
            // The check state comes from membership in the checked list, not from the recycled
            // view, so reused rows show the right state.
            checkView.setSelected(mCheckedAppInfos.contains(appInfo));
            appIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle decides from the list rather than the view, using
                    // AppLockAppInfo's equality for contains and remove.
                    if (mCheckedAppInfos.contains(appInfo)) {
                        checkView.setSelected(false);
                        mCheckedAppInfos.remove(appInfo);
                    } else {
                        checkView.setSelected(true);
                        mCheckedAppInfos.add(appInfo);
                    }
                    if (mOnCheckedChangedListener != null) { //独立接口，外部操作
                        // Reports the state after the toggle: true when the app was just added to
                        // the checked list.
                        mOnCheckedChangedListener.onChecked(appInfo, checkView.isSelected());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(2131427443, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used. The views
        // are looked up again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void setCheckEnable(boolean checkEnable) {
        mCheckEnable = checkEnable;
    }

    public void setCheckedAppInfos(List<AppLockAppInfo> checkedAppInfos) {
        this.mCheckedAppInfos = checkedAppInfos;

        // A copy is taken first because the loop re-inserts into the very list it would otherwise
        // be iterating.
        List<AppLockAppInfo> tmpAppInfos = new ArrayList<>(mRunningAppInfos);
        mRunningAppInfos.clear();

        for (AppLockAppInfo appInfo : tmpAppInfos) {
            if (this.mCheckedAppInfos.contains(appInfo)) {
                // Each checked app is inserted at index 0, so checked apps end up in reverse
                // order. For example, running [A,B,C,D] with B and D checked becomes [D,B,A,C].
                mRunningAppInfos.add(0, appInfo);
            } else {
                mRunningAppInfos.add(appInfo);
            }
        }
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        mOnCheckedChangedListener = onCheckedChangedListener;
    }

    public interface OnCheckedChangedListener {
        void onChecked(AppLockAppInfo appInfo, boolean checked);
    }
}
