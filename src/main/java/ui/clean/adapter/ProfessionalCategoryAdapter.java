/*
 * Lists professional-clean categories, each wrapped in a CategoryItem that fixes its icon, cache
 * flag and selection key when it is built. The adapter keeps its own items list, and getCount and
 * getItem read that list rather than ArrayAdapter's storage. Cache categories show a checkbox
 * bound to the item's selected flag. Other categories show an arrow and a detail line: its size
 * comes from the activity's presenter when that reports a positive size for the category, and
 * otherwise from the item's own count and size. Selection is set and its key read by position, and
 * out-of-range positions are ignored.
 */
package ui.clean.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;

import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.talrobex.clean.lite.ui.activity.professional.ProfessionalMainActivity;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.util.AppContext;

import app.common.log.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProfessionalCategoryAdapter extends ArrayAdapter<ProfessionalCategoryAdapter.CategoryItem> {

    public List<CategoryItem> items = new ArrayList<>();

    /**
     * Held weakly so the adapter does not keep the activity alive. bind dereferences it for every
     * row that is not a cache row, so the activity has to still be reachable while those rows are
     * bound.
     */
    public WeakReference<ProfessionalMainActivity> activityRef;

    /**
     * The layout inflated for every row, also passed to the ArrayAdapter constructor.
     */
    public int layoutRes;

    public ProfessionalCategoryAdapter(Context context, ProfessionalMainActivity activity, int resource) {
        super(context, resource);
        activityRef = new WeakReference<>(activity);
        this.layoutRes = resource;
    }

    /**
     * Clears and rebuilds items with one CategoryItem per category, in input order; empty input
     * leaves the list empty.
     */
    public void setCategories(List<ProfessionalCategory> categoryItems) {
        items.clear();
        for (ProfessionalCategory item : categoryItems) {
            items.add(new CategoryItem(item));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.log("ItemAdapter", "getView called, position: " + position + ", convertView: " + convertView);
        CategoryItem item = getItem(position);
        CategoryViewHolder holder;
        if (convertView == null) {
            // Inflates against parent with attachToRoot false, so the parent's layout params apply
            // while the list view does the attaching.
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.bind(item);
        return convertView;
    }

    @Nullable
    @Override
    public CategoryItem getItem(int position) {
        return items.get(position);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Only the stored flag changes; no redraw is started here.
     */
    public void setItemSelected(int position, boolean checked) {
        if (position >= 0 && position < items.size()) {
            CategoryItem.setSelected(items.get(position), checked);
        }
    }

    /**
     * Returns the key assigned in applyCategory, or an empty string when the position is out of
     * range.
     */
    public String getItemKey(int position) {
        if (position < items.size() && position >= 0) {
            return CategoryItem.getSelectionKey(items.get(position));
        }
        return "";
    }

    public class CategoryViewHolder {

        public ImageView iconView;

        public TextView titleText, detailText;

        public ImageView checkBox;

        public ImageView arrowView;

        public CategoryViewHolder(View view) {
            iconView = view.findViewById(2131231065);
            titleText = view.findViewById(2131231841);
            detailText = view.findViewById(2131231774);
            checkBox = view.findViewById(R.id.checkbox);
            arrowView = view.findViewById(2131231044);
        }

        public void bind(CategoryItem item) {
            String.format(Locale.US, AppContext.getContext().getString(2131755226), item.getSizeText());
            // Checkbox and arrow visibility are set in both branches because reused rows keep the
            // state of the previous category.
            if (CategoryItem.isCache(item)) {
                checkBox.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.GONE);
                checkBox.setSelected(CategoryItem.isSelected(item));
                detailText.setText(CleanLiteApplication.instance().getString(2131755393));
            } else {
                checkBox.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);

                // The size selected on the detail screen comes back as a decimal string. A
                // non-numeric value makes Long.parseLong throw.
                String adScanResult = activityRef.get().getPresenter().getSize(CategoryItem.getCategoryId(item));
                // A presenter value such as "2048" is formatted by formatTrashSize and inserted
                // into an HTML string resource. An empty value or "0" falls through to the
                // count-and-size text.
                if (!TextUtils.isEmpty(adScanResult) && Long.parseLong(adScanResult) > 0) {
                    String newsAdSizeText = FormatUtils.formatTrashSize(Long.parseLong(adScanResult));
                    detailText.setText(Html.fromHtml(String.format(Locale.US, AppContext.getContext().getString(2131755240), newsAdSizeText)));
                } else {
                    // The file count and the preformatted size text fill the resource's two format
                    // arguments.
                    String detailStr = AppContext.getContext().getString(2131755634, item.getFileCount(), item.getSizeText());
                    detailText.setText(detailStr);
                }
            }
            iconView.setImageResource(item.getIconRes());
            titleText.setText(item.getDesc());
        }

    }

    /**
     * A snapshot of one ProfessionalCategory. Its fields are copied when the item is built, and
     * later changes to the source object are not seen here.
     */
    public static class CategoryItem {

        public int categoryId;

        public int iconRes;

        public String desc;

        public String sizeText;

        public long fileCount;

        public boolean isCacheType;

        public String selectionKey;

        public boolean selected;

        public CategoryItem(ProfessionalCategory item) {
            categoryId = item.categoryID;
            desc = item.desc;
            fileCount = item.count;
            // The size is formatted once here, and bind shows only this text.
            sizeText = FormatUtils.formatTrashSize(item.size);
            applyCategory(item);
            selected = item.isSelected;
        }

        /**
         * Starts from a default icon with isCacheType false. Every path assigns selectionKey, so
         * getSelectionKey never returns a key left over from another category.
         */
        public final void applyCategory(ProfessionalCategory item) {
            iconRes = 2131165514;
            isCacheType = false;
            Context context = AppContext.getContext();
            // Only clearType 2 marks a cache category, which makes bind show a checkbox instead of
            // an arrow.
            if (item.clearType == 2) {
                iconRes = 2131165498;
                isCacheType = true;
                selectionKey = "file_cache_selected";
            } else {
                // viewType 3 returns before the descID switch, so its icon and key win whatever
                // its descID is.
                if (item.viewType == 3) {
                    iconRes = 2131165608;
                    context.getString(2131755676);
                    selectionKey = "recorded_audio_selected";
                    return;
                }
                // Some descIDs share an icon but always get their own selection key. For example,
                // 186357 and 186358 use the same icon with the keys take_gif_selected and
                // send_gif_selected.
                switch (item.descID) {
                    case 2305:
                    case 2383:
                        iconRes = 2131165535;
                        selectionKey = "img_cache_selected";
                        break;
                    case 3833:
                        iconRes = 2131165514;
                        context.getString(2131755148);
                        selectionKey = "rcv_document_selected";
                        break;
                    case 3857:
                        iconRes = 2131165628;
                        context.getString(2131755210);
                        selectionKey = "send_img_selected";
                        break;
                    case 3998:
                        iconRes = 2131165488;
                        context.getString(2131755052);
                        selectionKey = "voice_file_selected";
                        break;
                    case 4006:
                        iconRes = 2131165643;
                        context.getString(2131755210);
                        selectionKey = "take_img_selected";
                        break;
                    case 6040:
                        iconRes = 2131165632;
                        context.getString(2131755673);
                        selectionKey = "take_video_selected";
                        break;
                    case 7723:
                        iconRes = 2131165514;
                        context.getString(2131755148);
                        selectionKey = "send_document_selected";
                        break;
                    case 43035:
                        iconRes = 2131165629;
                        context.getString(2131755673);
                        selectionKey = "send_video_selected";
                        break;
                    case 186357:
                        iconRes = 2131165531;
                        context.getString(2131755185);
                        selectionKey = "take_gif_selected";
                        break;
                    case 186358:
                        iconRes = 2131165531;
                        context.getString(2131755185);
                        selectionKey = "send_gif_selected";
                        break;
                    // An unknown descID keeps the default icon set at the start of the method.
                    default:
                        selectionKey = "other_type_selected";
                        break;
                }
            }
        }

        public long getFileCount() {
            return fileCount;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getSizeText() {
            return sizeText;
        }

        public String getDesc() {
            return desc;
        }

        public static boolean isSelected(CategoryItem model) {
            return model.selected;
        }

        /**
         * Returns the value it was given, not the previous state.
         */
        public static boolean setSelected(CategoryItem model, boolean checked) {
            model.selected = checked;
            return checked;
        }

        public static boolean isCache(CategoryItem model) {
            return model.isCacheType;
        }

        public static String getSelectionKey(CategoryItem model) {
            return model.selectionKey;
        }

        public static int getCategoryId(CategoryItem model) {
            return model.categoryId;
        }
    }

}
