/*
 * Shows the files of one cleaning category as a two-level tree of category headers and their
 * files, and lets the user select files or open them. The presenter is created from the launching
 * intent's category id and selected size, and it supplies the category. onScreenInit builds a
 * ProfessionalAdapter, picks a 3-column grid or a linear list from the category's viewType, adds
 * the header decorations, then asks the presenter to load data. The presenter answers through
 * showData, which fills the tree. The checkbox listeners in the adapter update selection through
 * the presenter, and going back returns the category id and selected size to the caller.
 */
package com.talrobex.clean.lite.ui.activity.professional;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.ui.base.BaseActivity;
import com.talrobex.clean.lite.ui.widget.common.recyclerview.CommonListCellP;
import com.talrobex.clean.lite.ui.widget.common.recyclerview.StickyHeaderDecoration;
import com.talrobex.clean.lite.ui.widget.common.recyclerview.TreeAdapter;
import com.talrobex.clean.lite.ui.widget.common.row.CommonListRowB5;
import com.talrobex.clean.lite.ui.widget.common.row.CommonListRowC3;
import com.talrobex.clean.lite.ui.widget.common.row.CommonListTitleIcon;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.clean.view.ProfessionalDataView;
import app.util.SizeFormatter;
import app.util.ToastUtil;
import app.util.DensityUtils;
import app.file.FileOpenUtils;
import app.clean.presenter2.ProfessionalCategoryPresenter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;

public class ProfessionalDetailActivity extends
        BaseActivity<ProfessionalCategoryPresenter>
        implements ProfessionalDataView, TreeAdapter.OnTreeNodeClickListener,
        TreeAdapter.OnTreeNodeCollapseListener,
        TreeAdapter.OnTreeNodeExpandListener {

    public static final String EXTRA_CATEGORY_ID = "extra_category_id";

    public static final String EXTRA_SELECT_SIZE = "extra_select_size";

    /**
     * Assigned in onScreenInit, so it is null before then; the adapter's checkbox listeners reach
     * it through the activity to refresh parent nodes.
     */
    public TreeAdapter adapter;

    /**
     * Packs the category id and the presenter's current selected size under the same extra keys
     * that createPresenter reads, and sets result code 2000.
     */
    private void setResultData() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CATEGORY_ID, presenter.getCategory().categoryID);
        intent.putExtra(EXTRA_SELECT_SIZE, presenter.getSelectedSize());
        setResult(2000, intent);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before finish() for the caller to receive it.
        setResultData();
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(), so the presenter is released only once the base teardown
        // has run.
        presenter.release();
    }

    @Override
    public void onScreenInit(View content, @Nullable Bundle param,
                             @Nullable Bundle savedInstanceState) {
        // Every later step dereferences getCategory(), so without a presenter or category the
        // screen closes at once.
        if (this.presenter == null
                || this.presenter.getCategory() == null) {
            finish();
            return;
        }

        initToolbar(true, this.presenter.getCategory().desc);

        adapter = new ProfessionalAdapter(this);
        adapter.attachRecyclerView(this, 2131231502);
        adapter.setOnTreeNodeClickListener(this);
        adapter.setOnTreeNodeCollapseListener(this);
        adapter.setOnTreeNodeExpandListener(this);

        // viewType 1 uses a 3-column grid of CommonListCellP cells; every other viewType uses a
        // plain vertical list of rows.
        if (this.presenter.getCategory().viewType == 1) {
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header nodes (type 1) and positions with no node span all 3 columns; file
                    // nodes take one column each. For example, a header followed by 5 files lays
                    // out as one full row, then rows of 3 and 2 cells.
                    TreeAdapter.TreeNode node = adapter.getNode(position);
                    // category headers take the whole row
                    if (node == null
                            || node.getType() == 1) {
                        return 3;
                    }
                    return 1;
                }
            };
            lookup.setSpanIndexCacheEnabled(true);
            manager.setSpanSizeLookup(lookup);
            adapter.getRecyclerView().setLayoutManager(manager);
            adapter.getRecyclerView().addItemDecoration(new CommonListCellP.Decoration(1));
        } else {
            adapter.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        }
        // Type 1 nodes act as sticky headers, using the same header test as the span lookup.
        adapter.getRecyclerView().addItemDecoration(new StickyHeaderDecoration(
                adapter.getRecyclerView(), new StickyHeaderDecoration.StickyHeaderCallback() {
            @Override
            public boolean isHeader(int position) {
                TreeAdapter.TreeNode node = adapter.getNode(position);
                return node != null
                        && node.getType() == 1;
            }
        }));
        // gap filled with a colour above each category header
        adapter.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {

            // Created lazily on the first onDraw, so getResources() is only called once drawing
            // starts.
            public Paint paint;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // The position can be one with no node while items animate, so a null node is
                // skipped rather than given an offset.
                int position = parent.getChildAdapterPosition(view);
                TreeAdapter.TreeNode node = adapter.getNode(position);
                if (node != null
                        && node.getType() == 1) {
                    outRect.top = DensityUtils.dpToPx(parent.getContext(), 6);
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (paint == null) {
                    paint = new Paint();
                    paint.setColor(getResources().getColor(2131034230));
                    paint.setStyle(Paint.Style.FILL);
                }
                int childCount = parent.getChildCount();
                // The same 6dp as in getItemOffsets, so the fill covers exactly the gap reserved
                // above each header, from view.getTop() - offset down to view.getTop().
                int offset = DensityUtils.dpToPx(parent.getContext(), 6);
                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    int position = parent.getChildAdapterPosition(view);
                    TreeAdapter.TreeNode node = adapter.getNode(position);
                    if (node != null
                            && node.getType() == 1) {
                        c.drawRect(view.getLeft(), view.getTop() - offset, view.getRight(),
                                view.getTop(), paint);
                    }
                }
            }
        });

        CommonListTitleIcon header = findViewById(2131231132);
        header.setTitleColor(2131034206);
        header.setTitle(this.presenter.getCategory().clearAdvice);

        presenter.loadData();
    }

    @Override
    public ProfessionalCategoryPresenter createPresenter() {
        // Missing extras fall back to category id -1 and a selected size of 0.
        int categoryID = getIntent().getIntExtra(EXTRA_CATEGORY_ID, -1);
        long selectSize = getIntent().getLongExtra(EXTRA_SELECT_SIZE, 0);
        return new ProfessionalCategoryPresenter(categoryID, selectSize);
    }

    public void showCleanStart() {

    }

    public void showCleanFinish() {

    }

    @Override
    public boolean onTreeNodeClick(
            View v, TreeAdapter.TreeNode node) {
        // Only file nodes (type 2) react to a click; a click on a header does nothing here.
        if (node.getType() == 2) {
            ProfessionalInfo info = (ProfessionalInfo) node.getData();
            if (presenter.getCategory().viewType == 3) {
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(FileOpenUtils.getFileUri(
                            this, info.path), "audio/*");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToastFromRes(2131755075);
                } catch (Exception e) {
                    ToastUtil.showToastFromRes(2131755075);
                }
            } else {
                FileOpenUtils.openFile(this, info.path);
            }
        }
        return false;
    }

    @Override
    public void onTreeNodeCollapse(View view, TreeAdapter.TreeNode treeNode) {
        // Only header rows are CommonListRowC3, so file rows ignore collapse and expand.
        if (view instanceof CommonListRowC3) {
            ((CommonListRowC3) view).collapse();
        }
    }

    @Override
    public void onTreeNodeExpand(View view, TreeAdapter.TreeNode treeNode) {
        if (view instanceof CommonListRowC3) {
            ((CommonListRowC3) view).expand();
        }
    }

    @Override
    public void showData(List<ProfessionalCategory> list) {
        // Builds the tree as root, then one node per category, then each category's files under
        // it, keeping list order.
        TreeAdapter.TreeNode root = adapter.getRootNode(true);
        for (ProfessionalCategory category : list) {
            TreeAdapter.TreeNode item = adapter.insertNode(root, category);
            for (ProfessionalInfo info : category.professionalInfoList) {
                adapter.insertNode(item, info);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427395;
    }

    public static class ProfessionalAdapter extends TreeAdapter {

        /**
         * Holds the activity weakly, so the adapter alone does not keep a finished activity
         * reachable; every listener and bind step calls get() on it.
         */
        public WeakReference<ProfessionalDetailActivity> activityRef;

        /**
         * Formats the file time as month-day hour:minute for the list row summary.
         */
        public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

        public ProfessionalAdapter(ProfessionalDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public int getItemViewType(TreeNode treeNode) {
            // Maps nodes to three view types: 1 is a header row; 3 is a grid cell when the
            // category's viewType is 1; 2 is a list row otherwise.
            if (treeNode.getType() == 1) {
                return 1;
            }
            if (activityRef.get().presenter.getCategory().viewType == 1) {
                return 3;
            } else {
                return 2;
            }
        }

        @Override
        public View onCreateItemView(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                CommonListRowC3 row = new CommonListRowC3(parent.getContext());
                row.setLeftVisible(false);
                row.setCheckBoxVisibility(View.VISIBLE);
                return row;
            }
            if (viewType == 3) {
                return new CommonListCellP(parent.getContext());
            }
            // viewType 2 and any other value fall through to a list row.
            return new CommonListRowB5(parent.getContext());
        }

        @Override
        public void onBindItemView(
                View itemView, TreeAdapter.TreeNode node, int viewType) {
            if (viewType == 1) {
                final ProfessionalCategory category = (ProfessionalCategory) node.getData();
                final CommonListRowC3 row = (CommonListRowC3) itemView;
                row.setText(category.desc);
                // Syncs the row's expand state with the node, since a recycled row can carry the
                // state of another header.
                if (node.isExpanded()) {
                    row.expand();
                } else {
                    row.collapse();
                }
                row.setChecked(category.isSelected);
                row.setRightText(SizeFormatter.format(category.size));
                row.setCheckBoxOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new checked state is the opposite of the category's.
                        final boolean isChecked = !category.isSelected;
                        row.setChecked(isChecked);
                        for (ProfessionalInfo info :
                                category.professionalInfoList) {
                            // Before every file is marked selected, the sizes of files already
                            // selected are passed to deductSize. For example, with files of 10 and
                            // 20 bytes where 10 is selected, checking calls deductSize(10), then
                            // marks both selected. Unchecking only clears the flags.
                            if (isChecked) {
                                if (info.isSelected) {
                                    activityRef.get().presenter.deductSize(info.size);
                                }
                            }
                            info.isSelected = isChecked;
                        }
                        // Runs after the file flags are set, so the presenter sees the category's
                        // files already updated; the header node is then rebound.
                        activityRef.get().presenter.toggleCategory(category);
                        activityRef.get().adapter.notifyNodeChanged(node);
                    }
                });
            } else if (viewType == 3) {
                final ProfessionalInfo info = (ProfessionalInfo) node.getData();
                final CommonListCellP cell = (CommonListCellP) itemView;
                // fileType 2 shows the video style of the cell; every other type shows the image
                // style.
                cell.setType(info.fileType == 2 ? CommonListCellP.CellType.VIDEO : CommonListCellP.CellType.IMAGE);
                RequestBuilder<Drawable> builder = Glide.with(activityRef.get()).load(info.path).centerCrop();
                builder.transition(DrawableTransitionOptions.withCrossFade(200));
                RequestBuilder<Drawable> request = builder.placeholder(cell.getUIPlaceholder()).error(cell.getUIErrorDrawable());
                // Both callbacks return false, so Glide still sets the placeholder, error drawable
                // or loaded image on the target itself. onResourceReady only tells the cell that
                // its image has arrived.
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                            @Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                     Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        cell.onImageLoaded();
                        return false;
                    }
                });
                request.into(cell.getUIImageView());
                cell.setUIChecked(info.isSelected);
                cell.setUIDescText(SizeFormatter.format(info.size));
                cell.setUISelectedListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the file, asks the presenter to recompute the parent category's
                        // selection, then rebinds the parent header so its checkbox and size
                        // follow.
                        activityRef.get().presenter.toggleInfo(info);
                        ProfessionalCategory category = (ProfessionalCategory) node.getParent().getData();
                        activityRef.get().presenter.updateCategorySelection(category);
                        activityRef.get().adapter.notifyNodeChanged(node.getParent());
                    }
                });

            } else {
                final ProfessionalInfo info = (ProfessionalInfo) node.getData();
                final CommonListRowB5 row = (CommonListRowB5) itemView;
                // Files of a viewType 3 category get a fixed icon instead of a thumbnail load.
                if (activityRef.get().presenter.getCategory().viewType == 3) {
                    row.getLeftImageView().setImageResource(
                            2131165420);
                } else {
                    Glide.with(activityRef.get())
                            .load(info.path)
                            .centerCrop()
                            .error(2131165417)
                            .skipMemoryCache(false)
                            .dontAnimate()
                            .into(row.getLeftImageView());
                }
                row.setText(getFileName(info.path));
                // Ellipsizes in the middle, so long names keep both their start and their
                // extension visible.
                row.setCenterMainTextEllipsize(TextUtils.TruncateAt.MIDDLE);
                row.setSummaryText(dateFormat.format(info.time));
                row.setChecked(info.isSelected);
                row.setRightText(SizeFormatter.format(info.size));
                row.setCheckBoxOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityRef.get().presenter.toggleInfo(info);
                        ProfessionalCategory category = (ProfessionalCategory) node.getParent().getData();
                        activityRef.get().presenter.updateCategorySelection(category);
                        activityRef.get().adapter.notifyNodeChanged(node.getParent());
                    }
                });
            }
        }

        public final String getFileName(String path) {
            // Returns the text after the last separator, so "/sdcard/a/b.jpg" gives "b.jpg". With
            // no separator, lastIndexOf gives -1 and the whole path is returned.
            return path.substring(path.lastIndexOf(File.separator) + 1);
        }
    }
}
