/*
 * Shows the per-app notification setting list as a mix of section headers and app rows, chosen by
 * each LockListItem's header flag. An app row shows the app's icon and name with a checkbox set
 * from the item's locked value. When the user toggles it, the OnCheckedChangeListener receives the
 * item, its position and the new state. The list and listener are kept as passed to the
 * constructor.
 */
package com.talrobex.clean.lite.ui.activity.notification.cleaner;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.R;

import app.lock.LockListItem;
import notification.listener.OnCheckedChangeListener;
import app.common.log.Logger;

import java.util.List;

public class NotificationSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<LockListItem> wrappers;
    public OnCheckedChangeListener listener;
    public static final int ITEM_TYPE_ITEM = 1;
    /**
     * The type values are distinct; onCreateViewHolder inflates the header layout only for
     * ITEM_TYPE_HEADER, and any other type gets the app row.
     */
    public static final int ITEM_TYPE_HEADER = 1 << 1;

    public NotificationSettingAdapter(Context context, List<LockListItem> datas,
                                      OnCheckedChangeListener listener) {
        this.context = context;
        wrappers = datas;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return wrappers == null || wrappers.isEmpty() ? 0 : wrappers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappers.get(position).header
            ? ITEM_TYPE_HEADER
            : ITEM_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder,
        final int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof ViewHolder) {
            ViewHolder holder1 = (ViewHolder) holder;
            // The old listener must be removed before onBindData calls setChecked; otherwise
            // rebinding a recycled checkbox would report the bind itself as a user change to the
            // previous row's listener.
            holder1.cbAppEnable.setOnCheckedChangeListener(null);
            holder1.onBindData(wrappers.get(position), position);
            holder1.cbAppEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onCheckedChanged(wrappers.get(position),position, isChecked);
                    }
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            // Header items carry only a title to show.
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.setTitle(wrappers.get(position).title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.header_notition_item,
                parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_item_notify_setting,
            parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivAppIcon;
        public TextView tvAppName;
        public CheckBox cbAppEnable;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAppIcon = (ImageView) itemView.findViewById(R.id.icon);
            tvAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
            cbAppEnable = (CheckBox) itemView.findViewById(R.id.cb_app_enable);
        }

        public void onBindData(final LockListItem wrapper, int position) {
            // Items without appInfo return early, so the row's views keep whatever they last
            // showed.
            if (wrapper == null || wrapper.appInfo == null) {
                return;
            }
            Logger.e("onBindData info " + wrapper);
            // From API 16 the icon is set as the image; older devices set it as the background
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ivAppIcon.setImageDrawable(wrapper.appInfo.icon);
            } else {
                ivAppIcon.setBackgroundDrawable(wrapper.appInfo.icon);
            }
            tvAppName.setText(wrapper.appInfo.appName);
            // The checkbox mirrors wrapper.locked and is set while no change listener is attached.
            cbAppEnable.setChecked(wrapper.locked);
        }

    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_header_title);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

}
