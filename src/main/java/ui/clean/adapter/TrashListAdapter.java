/*
 * Binds a two-level tree of TrashInfo items: depth-1 nodes are root rows with an app icon, title,
 * total size, expand arrow and a tri-state check box, and depth-2 nodes are file rows with a
 * thumbnail, name, size and check box. getLeafView picks the row type from the node depth,
 * inflates and tags a holder on first use, then bindItem fills it for the current node. Check-box
 * taps go to ItemCheckedListener with the requested new state, and file-row taps go to
 * ItemClickListener. The adapter never changes selection itself, so the listener must update the
 * TrashInfo and refresh the list.
 */
package ui.clean.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.clean.scan2.AppIconLoader;
import app.ui.tree.holder.TreeItemHolder;
import app.ui.tree.holder.TreeViewHolder;
import app.util.DensityUtils;
import app.util.FileTypeUtils;
import app.util.SizeFormatter;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.widget.common.list.TreeViewWrapper;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.SystemUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class TrashListAdapter extends TreeViewWrapper.TreeViewAdapter {
    private final int iconWidth;
    private final int iconHeight;

    private Context context;
    private ItemCheckedListener itemCheckedListener;
    private ItemClickListener itemClickListener;

    /**
     * Receives the state the box should take (the inverse of what it shows), the tapped item, and
     * its root item, which is null when a root row's box is tapped.
     */
    public interface ItemCheckedListener {
        void onItemChecked(boolean isChecked, TrashInfo trashInfo, TrashInfo parentInfo);
    }

    /**
     * Called with the leaf item when the body of a file row is tapped; root rows never call it.
     */
    public interface ItemClickListener {
        void onItemClick(TrashInfo trashInfo);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TrashListAdapter(Context context, HashMap<String, Bitmap> cache) {
        this.context = context;
        if (cache == null) {
            cache = new HashMap<>();
        }
        // Converted once here so every thumbnail decode is sized to 23 by 27 dp in pixels.
        iconWidth = DensityUtils.dpToPx(context, 23.0F);
        iconHeight = DensityUtils.dpToPx(context, 27.0F);
    }

    @Override
    public int getLeafViewType(TreeViewWrapper.TreeNode treeNode) {
        // Depth 1 gives type 0 (root row) and depth 2 gives type 1 (file row);
        // getLeafViewTypeCount declares these two types.
        return treeNode.getDepth() - 1;
    }

    @Override
    public int getLeafViewTypeCount() {
        return 2;
    }

    @Override
    public View getLeafView(final int groupPosition, View convertView, ViewGroup parent, TreeViewWrapper.TreeNode treeNode) {
        TreeViewHolder viewHolder = null;
        final int type = getLeafViewType(treeNode);
        if (convertView == null) {

            if (type == 0) {
                convertView = View.inflate(this.context, R.layout.item_trash_root_0, null);
                viewHolder = new TreeItemHolder(convertView);
                // The holder is stored under the R.id.rule tag, which is where later binds read it
                // back for reused views.
                convertView.setTag(R.id.rule, viewHolder);

            } else {
                convertView = View.inflate(this.context, R.layout.item_trash_file_0, null);
                viewHolder = new FileItemHolder(convertView);
                convertView.setTag(R.id.rule, viewHolder);
            }

            viewHolder.node = treeNode;
            // position holds the row type, not a list index; bindItem branches on it to choose
            // which holder cast and layout apply.
            viewHolder.position = type;
        } else {
            // A reused view keeps the holder, and its node and position, from its first inflation;
            // bindItem is given the current treeNode separately.
            viewHolder = (TreeViewHolder) convertView.getTag(R.id.rule);
        }

        bindItem(viewHolder, groupPosition, treeNode);
        return convertView;
    }

    public void setItemCheckedListener(ItemCheckedListener l) {
        itemCheckedListener = l;
    }

    private void bindItem(TreeViewHolder treeViewHolder, final int groupPostion, TreeViewWrapper.TreeNode treeNode) {
        if (treeViewHolder.position != 0) {
            final FileItemHolder fileItemHolder = (FileItemHolder) treeViewHolder;
            final TrashInfo trash = (TrashInfo) treeNode.getData();
            // The parent node's data is the root item, passed to the checked listener so it can
            // update the root as well.
            final TrashInfo rootTrash = (TrashInfo) treeNode.getParent().getData();

            if (TextUtils.isEmpty(trash.desc)) {
                // A missing desc is filled from the app name and stored back on the TrashInfo, so
                // later binds skip the PackageManager lookup.
                trash.desc = SystemUtils.getAppName(trash.packageName, context.getPackageManager());
            }
            fileItemHolder.nameText.setText(trash.desc);
            fileItemHolder.checkBox.setSelected(trash.isSelected);
            fileItemHolder.sizeText.setText(SizeFormatter.formatSize(trash.size));
            // Listeners are set again on every bind so they hold this row's items, not those of an
            // earlier item shown in a reused view.
            fileItemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemCheckedListener != null) {
                        itemCheckedListener.onItemChecked(!fileItemHolder.checkBox.isSelected(), trash, rootTrash);
                    }
                }
            });
            fileItemHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(trash);
                    }
                }
            });
            // Thumbnail choice depends only on the file at trash.path; see loadThumbnail.
            loadThumbnail(fileItemHolder.iconView, trash.path);

        } else {

            final TreeItemHolder treeItemHolder = (TreeItemHolder) treeViewHolder;
            final TrashInfo trash = (TrashInfo) treeNode.getData();
            treeItemHolder.iconView.setSelected(trash.isSelected);
            treeItemHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemCheckedListener != null) {
                        // Passing null as the parent tells the listener that a whole root was
                        // toggled.
                        itemCheckedListener.onItemChecked(!treeItemHolder.iconView.isSelected(), trash, null);
                    }
                }
            });
            if (TextUtils.isEmpty(trash.desc)) {
                trash.desc = SystemUtils.getAppName(trash.packageName, context.getPackageManager());
            }

            // This fixed desc is shown as a localized label instead of the raw text.
            if ("bigfile_other".equals(trash.desc)) {
                treeItemHolder.titleView.setText(R.string.clean_trash_root_other);
            } else {
                treeItemHolder.titleView.setText(trash.desc);
            }
            // The arrow's selected state mirrors whether the node is expanded.
            treeItemHolder.arrowView.setSelected(treeNode.isExpanded());
            treeItemHolder.subtitleView.setText(SizeFormatter.formatSize(trash.size));

            // Icon is looked up by the root's package name; without one the default drawable is
            // shown.
            Drawable icon = AppIconLoader.getInstance().loadIcon(trash.packageName);
            if (icon != null) {
                treeItemHolder.checkView.setImageDrawable(icon);
            } else {
                treeItemHolder.checkView.setImageResource(R.drawable.ic_root_default_other);
            }

            // Tri-state box: a selected root shows select_all. Otherwise the box reflects how many
            // entries of the bundle's "subList" are selected. With a missing or empty sub-list the
            // box shows select_none.
            if (trash.isSelected) {
                treeItemHolder.iconView.setImageResource(R.drawable.select_all);
            } else {
                ArrayList<TrashInfo> totalRootList = trash.bundle.getParcelableArrayList("subList");
                if (totalRootList != null && totalRootList.size() > 0) {
                    int count = 0;
                    for (TrashInfo trashInfo : totalRootList) {
                        if (trashInfo.isSelected) {
                            count++;
                        }
                    }
                    // Example: 3 sub-items with 3 selected shows select_all, 1 of 3 shows
                    // select_some, 0 of 3 shows select_none.
                    if (count == totalRootList.size()) {
                        treeItemHolder.iconView.setImageResource(R.drawable.select_all);
                    } else if (count == 0) {
                        treeItemHolder.iconView.setImageResource(R.drawable.select_none);
                    } else {
                        treeItemHolder.iconView.setImageResource(R.drawable.select_some);
                    }
                } else {
                    treeItemHolder.iconView.setImageResource(R.drawable.select_none);
                }
            }
        }
    }

    /**
     * Holds the file-row views, looked up once at inflation so binds do not search the layout
     * again.
     */
    public class FileItemHolder extends TreeViewHolder {
        public TextView nameText;
        public TextView sizeText;
        public ImageView iconView;
        public ImageView checkBox;

        public FileItemHolder(View convertView) {
            super(convertView);
            nameText = (TextView) convertView.findViewById(R.id.file_name);
            iconView = (ImageView) convertView.findViewById(R.id.file_icon);
            sizeText = (TextView) convertView.findViewById(R.id.file_size);
            checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Folders are tested first and always get the folder drawable, whatever type code getFileType
     * returned.
     */
    private void loadThumbnail(ImageView imageView, String path) {
        File file = new File(path);
        final int fileType = FileTypeUtils.getFileType(file);
        if (FileTypeUtils.isFolder(file)) {
            Glide.with(context).load(Integer.valueOf(R.drawable.folder)).into(imageView);
            return;
        }
        // type codes as returned by FileTypeUtils.getFileType
        switch (fileType) {
            // Types 0 and 2 decode the file itself, scaled to iconWidth by iconHeight, and show
            // pic_not_found while loading or when decoding fails.
            case 0:
            case 2:

                Glide.with(context).load(file).override(iconWidth, iconHeight).placeholder(R.drawable.pic_not_found).error(R.drawable.pic_not_found).into(imageView);
                break;
            // Types 1, 6 and 3 each map to one fixed drawable resource id, with no decoding of the
            // file.
            case 1:
                Glide.with(context).load(Integer.valueOf(2131165525)).into(imageView);
                break;
            case 6:
                Glide.with(context).load(Integer.valueOf(2131165526)).into(imageView);
                break;
            case 3:
                Glide.with(context).load(Integer.valueOf(2131165521)).into(imageView);
                break;
            // Any other type code gets the generic file_default icon.
            default:
                Glide.with(context).load(Integer.valueOf(R.drawable.file_default)).into(imageView);
                break;
        }
    }

}
