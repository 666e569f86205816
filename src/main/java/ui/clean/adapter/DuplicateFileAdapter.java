/*
 * Shows duplicate files as a tree with two or three levels and lets the user tick files for
 * cleaning. getLeafViewType sorts each node into one of four row kinds from its depth, lock state
 * and data type. getLeafView inflates the matching layout once, caches a holder on the view and
 * passes it to bindViewHolder, which switches on the kind stored in the holder. Group and category
 * rows show a three-state checkbox worked out from their children. Every checkbox click writes
 * isSelected straight into the file models, then calls notifyDataChanged and
 * activity.updateCheckedSize, so all rows and the activity's total are redrawn from those flags.
 */
package ui.clean.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.clean.lite.ui.activity.DuplicateFileCleanActivity;
import com.talrobex.clean.lite.ui.widget.common.list.TreeViewWrapper;

import app.zallatia.model.DuplicateFileGroupModel;
import app.zallatia.model.DuplicateFileItemModel;
import app.ui.tree.holder.TreeItemHolder;
import app.ui.tree.holder.TreeViewHolder;
import app.util.DensityUtils;
import app.util.FileTypeUtils;
import app.util.SizeFormatter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DuplicateFileAdapter extends TreeViewWrapper.TreeViewAdapter {

    /**
     * Serves as the Context for inflating layouts, reading strings and starting Glide loads, and
     * receives updateCheckedSize after every checkbox change.
     */
    public DuplicateFileCleanActivity activity;

    /**
     * One formatter shared by both file row kinds; it renders modifyTime as year.month.day
     * hour:minute.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    /**
     * Pixel sizes for 60 dp by 72 dp, worked out once in the constructor and passed to Glide's
     * override so decoded thumbnails match the row size.
     */
    public int thumbWidth, thumbHeight;

    /**
     * May stay null; file rows check it before reporting a click.
     */
    public ItemSelectListener listener;

    public DuplicateFileAdapter(DuplicateFileCleanActivity activity) {
        this.activity = activity;
        thumbWidth = DensityUtils.dpToPx(activity, 60.0F);
        thumbHeight = DensityUtils.dpToPx(this.activity, 72.0F);
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Kinds 0 and 1 share one layout with a TreeItemHolder, and kinds 2 and 3 share another with
     * an ItemViewHolder. The holder is stored under a tag key so it can be reused. holder.position
     * holds the row kind, not the list position. It and holder.node are set only at inflation, and
     * binding always uses the node passed in.
     */
    @Override
    public View getLeafView(int position, View convertView, ViewGroup parent, TreeViewWrapper.TreeNode node) {
        int type = getLeafViewType(node);
        TreeViewHolder holder;
        if (convertView == null) {
            if (type == 0 || type == 1) {
                convertView = View.inflate(activity, 2131427461, null);
                holder = new TreeItemHolder(convertView);
                convertView.setTag(2131231445, holder);
            } else {
                convertView = View.inflate(activity, 2131427460, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(2131231445, holder);
            }
            holder.node = node;
            holder.position = type;
        } else {
            // The kind stored at inflation, not the current node's kind, picks the binding branch,
            // so a reused view has to come from a row of the same kind. getLeafViewTypeCount
            // reports four kinds for this.
            holder = (TreeViewHolder) convertView.getTag(2131231445);
        }
        bindViewHolder(holder, position, node);
        return convertView;
    }

    public final void bindViewHolder(TreeViewHolder holder, int position, TreeViewWrapper.TreeNode node) {

        switch (holder.position) {
            case 0: {
                // 显示重复文件组
                DuplicateFileGroupModel dataModel = (DuplicateFileGroupModel) node.getData();
                TreeItemHolder itemHolder = (TreeItemHolder) holder;
                // The title comes from the first item, so a group has to hold at least one item.
                DuplicateFileItemModel sampleItem = dataModel.items.get(0);
                itemHolder.titleView.setText(sampleItem.getFileInfo().filename);
                itemHolder.subtitleView.setText(SizeFormatter.formatSize(dataModel.totalSize));
                // Checked items are compared with totalCount, not items.size(). With totalCount 3,
                // three checked gives the first icon and a selected state, none gives the second,
                // and one or two gives the third with selected false.
                int size = 0;
                for (DuplicateFileItemModel item : dataModel.items) {
                    if (item.getFileInfo().isSelected) {
                        size++;
                    }
                }
                if (size == dataModel.totalCount) {
                    itemHolder.iconView.setImageResource(2131165389);
                    itemHolder.iconView.setSelected(true);
                } else if (size == 0) {
                    itemHolder.iconView.setImageResource(2131165392);
                    itemHolder.iconView.setSelected(false);
                } else {
                    itemHolder.iconView.setImageResource(2131165390);
                    itemHolder.iconView.setSelected(false);
                }
                itemHolder.iconView.setTag(dataModel);
                // The click flips the view's selected flag and copies the new value to every item.
                // A partly checked group, shown unselected, becomes fully checked, and a full one
                // becomes empty. notifyDataChanged then rebinds the rows and works out the icon
                // again.
                itemHolder.iconView.setOnClickListener(v -> {
                    DuplicateFileGroupModel model = (DuplicateFileGroupModel) v.getTag();
                    v.setSelected(!v.isSelected());
                    for (DuplicateFileItemModel item : model.items) {
                        item.getFileInfo().isSelected = v.isSelected();
                    }
                    notifyDataChanged();
                    activity.updateCheckedSize();
                });
                itemHolder.arrowView.setImageResource(node.isExpanded() ? 2131165485 : 2131165487);
            }
            break;

            case 1: {
                // 显示类别名称
                ArrayList<DuplicateFileItemModel> list = (ArrayList<DuplicateFileItemModel>) node.getData();
                TreeItemHolder itemHolder = (TreeItemHolder) holder;
                long totalSize = 0;
                int count = 0;
                int checkedCount = 0;
                // Count, total size and checked count all come from the list in one pass rather
                // than from stored totals.
                for (DuplicateFileItemModel item : list) {
                    count++;
                    totalSize += item.getFileInfo().size;
                    if (item.isFileSelected()) {
                        checkedCount++;
                    }
                }
                itemHolder.iconView.setTag(list);
                // Each item gets the inverse of the selected flag that bind gave the view. With 2
                // of 5 checked the view is unselected, so all 5 become checked; with 5 of 5 they
                // all become unchecked. The view's own flag is not flipped here, because the
                // rebind sets it.
                itemHolder.iconView.setOnClickListener(v -> {
                    ArrayList<DuplicateFileItemModel> items = (ArrayList<DuplicateFileItemModel>) v.getTag();
                    for (DuplicateFileItemModel item : items) {
                        item.getFileInfo().isSelected = !v.isSelected();
                    }
                    notifyDataChanged();
                    activity.updateCheckedSize();
                });
                // The count is appended to the resource string in parentheses, so a list of 4
                // items ends in (4).
                itemHolder.titleView.setText(String.format(activity.getString(2131755608) + "(%d)", count));
                itemHolder.subtitleView.setText(SizeFormatter.formatSize(totalSize));
                // An empty list gives count 0 and checkedCount 0, which falls into this first
                // branch and shows the selected state.
                if (checkedCount == count) {
                    itemHolder.iconView.setImageResource(2131165389);
                    itemHolder.iconView.setSelected(true);
                } else if (checkedCount == 0) {
                    itemHolder.iconView.setImageResource(2131165392);
                    itemHolder.iconView.setSelected(false);
                } else {
                    itemHolder.iconView.setImageResource(2131165390);
                    itemHolder.iconView.setSelected(false);
                }
                itemHolder.arrowView.setImageResource(node.isExpanded() ? 2131165485 : 2131165487);
            }
            break;

            case 2: {
                // 具体的文件信息
                DuplicateFileItemModel itemModel = (DuplicateFileItemModel) node.getData();
                ItemViewHolder item = (ItemViewHolder) holder;
                // The listener is made again on every bind and captures the current itemModel, so
                // a reused view reports the model it now shows.
                item.view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemSelected(itemModel);
                    }
                });
                // The styles are set again on each bind because kinds 2 and 3 share a layout but
                // give its three text views different appearances.
                item.nameText.setTextAppearance(activity, 2131820722);
                item.dateText.setTextAppearance(activity, 2131820723);
                item.pathText.setTextAppearance(activity, 2131820724);
                // Built as path, separator and filename, the same string loadThumbnail turns into
                // a File.
                item.nameText.setText(itemModel.getFileInfo().path + File.separator + itemModel.getFileInfo().filename);
                // A null or empty source falls back to a fixed string resource.
                String appName = TextUtils.isEmpty(itemModel.getFileInfo().source) ? activity.getString(2131755610) : itemModel.getFileInfo().source;
                item.dateText.setText(String.format(activity.getString(2131755623) + ":%s", appName));
                item.pathText.setText(dateFormat.format(itemModel.getFileInfo().modifyTime));
                item.checkBox.setSelected(itemModel.getFileInfo().isSelected);
                item.checkBox.setTag(itemModel);
                item.sizeText.setText(SizeFormatter.formatSize(itemModel.getFileInfo().size));
                item.checkBox.setOnClickListener(v -> {
                    DuplicateFileItemModel model = (DuplicateFileItemModel) v.getTag();
                    // Only the model flag is toggled here; the checkbox picks up the new state
                    // when notifyDataChanged rebinds the row.
                    model.getFileInfo().isSelected = !model.getFileInfo().isSelected;
                    notifyDataChanged();
                    activity.updateCheckedSize();
                });
                // expandIcon is shown only for items whose isKept() is true, and kind 3 applies
                // the same rule.
                item.expandIcon.setVisibility(itemModel.isKept() ? View.VISIBLE : View.GONE);
                loadThumbnail(item.thumbnailView, itemModel);
            }
            break;

            case 3:
                // 具体的文件信息
                DuplicateFileItemModel itemModel = (DuplicateFileItemModel) node.getData();
                ItemViewHolder item = (ItemViewHolder) holder;
                item.view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemSelected(itemModel);
                    }
                });
                item.nameText.setTextAppearance(activity, 2131820721);
                item.dateText.setTextAppearance(activity, 2131820724);
                item.pathText.setTextAppearance(activity, 2131820722);
                // Kind 3 puts the bare filename, the modify time and the full path into the name,
                // date and path views, unlike kind 2.
                item.nameText.setText(itemModel.getFileInfo().filename);
                item.dateText.setText(dateFormat.format(itemModel.getFileInfo().modifyTime));
                item.pathText.setText(itemModel.getFileInfo().path + File.separator + itemModel.getFileInfo().filename);
                item.checkBox.setSelected(itemModel.getFileInfo().isSelected);
                item.checkBox.setTag(itemModel);
                item.sizeText.setText(SizeFormatter.formatSize(itemModel.getFileInfo().size));
                item.checkBox.setOnClickListener(v -> {
                    DuplicateFileItemModel model = (DuplicateFileItemModel) v.getTag();
                    model.getFileInfo().isSelected = !model.getFileInfo().isSelected;
                    notifyDataChanged();
                    activity.updateCheckedSize();
                });
                loadThumbnail(item.thumbnailView, itemModel);
                item.expandIcon.setVisibility(itemModel.isKept() ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Matches the four values 0 to 3 that getLeafViewType returns.
     */
    @Override
    public int getLeafViewTypeCount() {
        return 4;
    }

    @Override
    public int getLeafViewType(TreeViewWrapper.TreeNode node) {
        // Locked or depth-2 nodes are file rows: kind 3 when the parent's data is an ArrayList,
        // otherwise kind 2. A depth-1 node holding an ArrayList is a category row. Everything else
        // is bound as a group row, and its data is cast to DuplicateFileGroupModel.
        if (node.isLocked() || node.getDepth() == 2) {
            if (node.getParent().getData() instanceof ArrayList) {
                return 3;
            }
            return 2;
        }
        if (node.getDepth() == 1 && (node.getData() instanceof ArrayList)) {
            return 1;
        }
        return 0;
    }


    public final void loadThumbnail(ImageView imageView, DuplicateFileItemModel model) {
        File file = new File(model.getFileInfo().path + File.separator + model.getFileInfo().filename);
        // The type is worked out before the folder check, but folders never use it.
        int fileType = FileTypeUtils.getFileType(file);
        // Folders always get one fixed image and return early.
        if (FileTypeUtils.isFolder(file)) {
            Glide.with(activity).load(2131165523).into(imageView);
            return;
        }
        switch (fileType) {
            case 1: {
                Glide.with(activity).load(2131165525).into(imageView);
            }
            break;

            // Types 0 and 2 decode the file itself, scaled by override to the thumbnail size. One
            // resource serves as both the placeholder while loading and the image on error.
            case 0:
            case 2:
                // 以文件本身生成缩略图
                Glide.with(activity)
                        .load(file)
                        .override(thumbWidth, thumbHeight)
                        .placeholder(2131165524)
                        .error(2131165524)
                        .into(imageView);
                break;

            case 3:
                Glide.with(activity).load(2131165521).into(imageView);
                break;

            case 6:
                Glide.with(activity).load(2131165526).into(imageView);
                break;

            // Any type not listed above, including negative or unknown values, gets one fallback
            // image.
            default:
                Glide.with(activity).load(2131165522).into(imageView);
                break;
        }
    }


    /**
     * Finds every child view once per inflated file row, so binding does no lookups.
     */
    public static class ItemViewHolder extends TreeViewHolder {

        public ImageView thumbnailView;
        public TextView nameText;
        public TextView dateText;
        public TextView pathText;
        public TextView sizeText;

        public ImageView checkBox;
        public ImageView expandIcon;


        public ItemViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(2131231057);
            nameText = view.findViewById(2131231782);
            dateText = view.findViewById(2131231822);
            pathText = view.findViewById(2131231839);
            sizeText = view.findViewById(2131231760);
            checkBox = view.findViewById(2131231033);
            expandIcon = view.findViewById(2131231068);
        }
    }

    /**
     * Called with the row's model when a file row of kind 2 or 3 is clicked.
     */
    public interface ItemSelectListener {
        void onItemSelected(DuplicateFileItemModel model);
    }
}
