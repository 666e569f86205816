/*
 * Shows captured notifications in a RecyclerView, one row per NotificationWrapper, and passes row
 * taps to a NotificationClickListener along with the tapped item and its position. The adapter
 * keeps the list and listener it is given, so a change to the list shows only after the caller
 * notifies the adapter. onCreateViewHolder inflates one row layout. onBindViewHolder looks up the
 * wrapper by position and hands it to the ViewHolder, which picks the icon, decides which text
 * lines to show and formats the post time.
 */
package com.talrobex.clean.lite.ui.activity.notification.cleaner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.work.notification.model.NotificationWrapper;

import app.util.AppContext;
import app.util.TimeFormatUtil;
import app.clean.lite.core.work.listener.NotificationClickListener;
import notification.icon.NotificationIconLoader;

import java.util.List;

public class NotificationCleanerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The adapter keeps the caller's list as given; a null list makes it report zero rows.
     */
    public List<NotificationWrapper> list;
    public NotificationClickListener<NotificationWrapper> listener;
    /**
     * The view-type flags are distinct bits, 1 and 2, and getItemViewType returns only
     * ITEM_VIEW_TYPE_NOTIFICATION, so every row inflates the same layout.
     */
    public static final int ITEM_VIEW_TYPE_HEADER = 1;
    public static final int ITEM_VIEW_TYPE_NOTIFICATION = 1 << 1;

    public NotificationCleanerAdapter(Context context, List<NotificationWrapper> datas,
                                      NotificationClickListener<NotificationWrapper> listener) {
        this.context = context;
        list = datas;
        this.listener = listener;
    }

    /**
     * A null list counts as empty, so RecyclerView never asks to bind against it.
     */
    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof ViewHolder) {
            ViewHolder holder1 = (ViewHolder) holder;
            // The previous listener is cleared before binding, because a recycled holder still
            // carries the click listener of the row it last showed.
            holder1.itemView.setOnClickListener(null);
            final NotificationWrapper wrapper = list.get(position);
            holder1.onBindData(wrapper);

            // The listener field is read at click time, so a null listener makes taps do nothing;
            // the wrapper and position passed are the ones captured in this bind.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(wrapper, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.recycle_item_notify,
            parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_NOTIFICATION;
    }

    /**
     * Holds the four views of one row, looked up once at creation so binding does no view
     * searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivNotificationIcon;
        public TextView tvNotificationTitle;
        public TextView tvNotificationContent;
        public TextView tvNotificationTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ivNotificationIcon = (ImageView) itemView.findViewById(R.id.icon);
            tvNotificationTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvNotificationContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvNotificationTime = (TextView) itemView.findViewById(R.id.tv_notify_time);
        }

        public void onBindData(final NotificationWrapper wrapper) {
            if (wrapper == null) {
                return;
            }
            // The loader's bitmap is used only if it exists and has not been recycled, since
            // drawing a recycled bitmap throws; every other case falls back to the default
            // background drawable.
            Bitmap bitmap = NotificationIconLoader.getInstance().getNotificationIcon(wrapper);
            Drawable drawable = null;
            if (null != bitmap && !bitmap.isRecycled()) {
                drawable = new BitmapDrawable(ivNotificationIcon.getResources(), bitmap);
            }
            if (drawable == null) {
                drawable = ResourcesCompat.getDrawable(ivNotificationIcon.getResources(), R.drawable.notification_scnner_def_bg, null);
            }
            // setBackground exists from API 16 (JELLY_BEAN); older devices need
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ivNotificationIcon.setBackground(drawable);
            } else {
                ivNotificationIcon.setBackgroundDrawable(drawable);
            }
            // With no title, the text moves up into the title slot and the content line is hidden.
            // With a title, the content line shows only when there is text. For example, title ""
            // and text "Hi" shows "Hi" as the title and no second line.
            if (TextUtils.isEmpty(wrapper.title)) {
                tvNotificationTitle.setText(wrapper.text);
                tvNotificationContent.setText(null);
                tvNotificationContent.setVisibility(View.GONE);
            } else {
                tvNotificationTitle.setText(wrapper.title);
                if (!TextUtils.isEmpty(wrapper.text)) {
                    tvNotificationContent.setVisibility(View.VISIBLE);
                } else {
                    tvNotificationContent.setVisibility(View.GONE);
                }
                tvNotificationContent.setText(wrapper.text);
            }

            long time = wrapper.time;
            // A time of zero or less hides the time view, and any positive value is formatted by
            // TimeFormatUtil. Visibility is set in both branches because a recycled row keeps
            // whatever state it had before.
            if (time <= 0) {
                tvNotificationTime.setVisibility(View.GONE);
            } else {
                tvNotificationTime.setText(TimeFormatUtil.formatRecentTime(time, AppContext.get()));
                tvNotificationTime.setVisibility(View.VISIBLE);
            }

        }

    }


}
