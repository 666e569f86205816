/*
 * Renders a two-level tree of video categories and their videos for a TreeViewWrapper list,
 * choosing the row layout from each node's depth. Category rows show name, total size, an expand
 * arrow and a three-state check image derived from their items. Video rows show title, size, a
 * Glide thumbnail, a date line and duration. Taps change no model state here; they go to the check
 * and video listeners with the models involved. Holders are stored as view tags under
 * R.id.app_sdk_title and reused for recycled rows.
 */
package com.talrobex.clean.lite.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.video.model.VideoCategoryModel;
import app.video.model.VideoItemModel;
import app.ui.tree.holder.TreeItemHolder;
import app.ui.tree.holder.TreeViewHolder;
import app.util.MediaUtils;
import app.util.SizeFormatter;
import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.widget.common.list.TreeViewWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class VideoClearAdapter extends TreeViewWrapper.TreeViewAdapter {

    public Context mContext;
    public OnVideoClickListener mVideoClickListener;
    public OnItemCheckListener mCheckListener;

    public VideoClearAdapter(Context context) {
        this.mContext = context;
    }

    public void setVideoClickListener(OnVideoClickListener videoClickListener) {
        this.mVideoClickListener = videoClickListener;
    }

    public void setCheckListener(OnItemCheckListener checkListener) {
        this.mCheckListener = checkListener;
    }

    @Override
    public int getLeafViewTypeCount() {
        // Two leaf layouts: type 0 for category rows and type 1 for video rows.
        return 2;
    }

    @Override
    public int getLeafViewType(TreeViewWrapper.TreeNode treeNode) {
        // A node at depth 1 gives type 0 and is bound as a category. A node at depth 2 gives type
        // 1 and is bound as a video.
        return treeNode.getDepth() - 1;
    }

    @Override
    public View getLeafView(int position, View convertView, ViewGroup parent, TreeViewWrapper.TreeNode treeNode) {
        int type = this.getLeafViewType(treeNode);
        this.isItemSelectable(position);
        TreeViewHolder holder;
        if (null == convertView) {
            // Any nonzero type gets the video layout and holder.
            if (type != 0) {
                convertView = View.inflate(mContext, 2131427455, (ViewGroup) null);
                VideoItemHolder videoHolder = new VideoItemHolder(convertView);

                convertView.setTag(R.id.app_sdk_title, videoHolder);
                holder = videoHolder;
            } else {
                convertView = View.inflate(mContext, 2131427487, (ViewGroup) null);
                TreeItemHolder parentHolder = new TreeItemHolder(convertView);
                convertView.setTag(R.id.app_sdk_title, parentHolder);
                holder = parentHolder;
            }

            // holder.position stores the view type, not the list position, and bindHolder branches
            // on it. The node field is set only when the holder is created, so binding uses the
            // node passed in.
            holder.node = treeNode;
            holder.position = type;
        } else {
            // A recycled row reuses its cached holder, which must match this node's type for the
            // cast in bindHolder to hold.
            holder = (TreeViewHolder) convertView.getTag(R.id.app_sdk_title);
        }

        bindHolder(holder, position, treeNode);
        return convertView;
    }

    private void bindHolder(TreeViewHolder holder, int position, TreeViewWrapper.TreeNode node) {
        if (holder.position == 0) {
            TreeItemHolder parentHolder = (TreeItemHolder) holder;
            final VideoCategoryModel categoryModel = (VideoCategoryModel) node.getData();
            parentHolder.titleView.setText(categoryModel.categoryName);
            parentHolder.iconView.setSelected(categoryModel.allSelected);
            parentHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckListener != null) {
                        // Sends the opposite of the shown state as the requested new state. The
                        // listener decides whether the model changes.
                        mCheckListener.onCategoryChecked(!parentHolder.iconView.isSelected(), categoryModel);
                    }
                }
            });
            Drawable drawable = categoryModel.icon;
            if (drawable != null) {
                parentHolder.checkView.setImageDrawable(drawable);
            }

            parentHolder.arrowView.setSelected(node.isExpanded());
            parentHolder.subtitleView.setText(SizeFormatter.formatSize(categoryModel.totalSize));
            // When the category is flagged allSelected, the full-check image is used without
            // counting items.
            if (categoryModel.allSelected) {
                parentHolder.iconView.setImageResource(2131165501);
            } else {
                List<VideoItemModel> videoItemModels = categoryModel.items;
                // A null or empty item list shows the unchecked image and returns here.
                if (videoItemModels == null || videoItemModels.size() <= 0) {
                    parentHolder.iconView.setImageResource(2131165502);
                    return;
                }
                // Counts selected items to pick the image. With 3 items, 3 selected shows the full
                // check, 0 shows the empty check, and 1 or 2 show the partial image.
                int selectSize = 0;
                for (VideoItemModel itemModel : videoItemModels) {
                    if (itemModel.isSelected()) {
                        selectSize++;
                    }
                }
                if (selectSize == videoItemModels.size()) {
                    parentHolder.iconView.setImageResource(2131165501);
                } else if (selectSize == 0) {
                    parentHolder.iconView.setImageResource(2131165502);
                } else {
                    parentHolder.iconView.setImageResource(2131165503);
                }
            }
        } else {
            final VideoItemHolder itemHolder = (VideoItemHolder) holder;
            // 数据
            final VideoItemModel itemModel = (VideoItemModel) node.getData();
            // The parent node's data is cast to the category, so video nodes must sit directly
            // under a category node.
            final VideoCategoryModel categoryModel = (VideoCategoryModel) node.getParent().getData();

            itemHolder.title.setText(itemModel.getTitle());
            itemHolder.checkBox.setSelected(itemModel.isSelected());
            itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //callback
                    if (mCheckListener != null) {
                        // As with categories, the negated view state is the requested state, and
                        // the category goes along so the listener can refresh its aggregate.
                        mCheckListener.onItemChecked(!itemHolder.checkBox.isSelected(), itemModel, categoryModel);
                    }
                }
            });
            itemHolder.sizeText.setText(SizeFormatter.formatSize(itemModel.getSize()));

            // Glide loads the thumbnail from the play path, center-cropped, and
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
            Glide.with(mContext).load(itemModel.getPlayPath()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(itemHolder.thumbnail);

            // The special layout is chosen by comparing the category's display name with a string
            // resource, so the match depends on both using the same localized text.
            if (categoryModel.categoryName.equals(mContext.getString(2131755608))) {
                int elapsedMonths = MediaUtils.getElapsedMonths(itemModel.getSortValue());
                // getQuantityString picks the plural form from elapsedMonths and also uses it as
                // the format argument, so 1 and 5 months can read differently.
                itemHolder.countText.setText(mContext.getResources().getQuantityString(2131623936, elapsedMonths, elapsedMonths));
                itemHolder.countText.setTextColor(ContextCompat.getColor(mContext, 2131034225));
            } else {
                // Other categories show the sort value formatted as a date, in a different text
                // color.
                itemHolder.countText.setText(mContext.getString(2131755656, MediaUtils.formatDateTime(itemModel.getSortValue())));
                itemHolder.countText.setTextColor(ContextCompat.getColor(mContext, 2131034213));
            }
            itemHolder.detailText.setText(mContext.getString(2131755652, MediaUtils.formatDuration(itemModel.getDuration())));
            itemHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mVideoClickListener != null) {
                        // Tapping anywhere on the row reports the video with its category. The
                        // check box has its own listener set above.
                        mVideoClickListener.onVideoClick(itemModel, categoryModel);
                    }
                }
            });
        }
    }

    public interface OnVideoClickListener {
        void onVideoClick(VideoItemModel videoModel, VideoCategoryModel categoryModel);
    }

    public interface OnItemCheckListener {
        void onCategoryChecked(boolean checked, VideoCategoryModel categoryModel);

        void onItemChecked(boolean checked, VideoItemModel itemModel, VideoCategoryModel categoryModel);
    }

    /**
     * Looks up all row views once at creation, so binding only assigns content.
     */
    public static class VideoItemHolder extends TreeViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public TextView detailText;
        public TextView countText;
        public TextView sizeText;
        public ImageView checkBox;

        public VideoItemHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            title = (TextView) itemView.findViewById(R.id.text_title);
            detailText = (TextView) itemView.findViewById(R.id.text_detail);
            countText = (TextView) itemView.findViewById(R.id.text_count);
            sizeText = (TextView) itemView.findViewById(R.id.text_size);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
        }
    }
}
