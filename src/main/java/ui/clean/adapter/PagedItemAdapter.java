/*
 * Shows one page of at most four app shortcuts. The constructor copies that page's entries out of
 * the full list, and after that the adapter reads only its own items list.
 */
package ui.clean.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lock.AppShortcutInfo;
import app.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class PagedItemAdapter extends BaseAdapter {

    public List<AppShortcutInfo> items = new ArrayList<>();
    public LayoutInflater inflater;

    /**
     * The page index picks a window of four. Index 2 gives fromIndex 8 and endIndex 12, so entries
     * 8 to 11 are copied, or fewer if the list ends first. An index past the end leaves the page
     * empty.
     */
    public PagedItemAdapter(List<AppShortcutInfo> infos, int index) {
        int countPerPage = 4;
        int fromIndex = countPerPage * index;
        int endIndex = fromIndex + countPerPage;
        for (int i = fromIndex; i < infos.size(); i++) {
            if (i >= endIndex) {
                break;
            }
            items.add(infos.get(i));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppShortcutInfo item = items.get(position);
        PagedItemHolder holder;
        if (convertView == null) {
            // The inflater is created lazily from the parent's context on the first inflation.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(2131427448,null);
            holder = new PagedItemHolder();
            holder.nameText = convertView.findViewById(2131230807);
            holder.iconView = convertView.findViewById(2131230806);
            convertView.setTag(holder);
        } else {
            holder = (PagedItemHolder) convertView.getTag();
        }

        holder.nameText.setText(item.name);
        holder.iconView.setImageDrawable(item.icon);
        // Padding is set in both branches because reused views keep the previous row's padding.
        // The values are raw pixels, not dp.
        if (AppSettings.isIconPaddingEnabled() && item.enabled) {
            holder.iconView.setPadding(12, 12, 12, 12);
        } else {
            holder.iconView.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    public class PagedItemHolder {
        public ImageView iconView;
        public TextView nameText;
    }
}
