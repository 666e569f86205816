/*
 * Presents a titled list of ShortcutState entries as radio buttons and reports the one tapped.
 * Builder collects settings into AlertParams. create builds the dialog, sets both cancel flags
 * from one value, and then AlertParams.apply pushes only the settings that were given. setItems
 * feeds ItemAdapter, which keeps its own copy of the list and binds each row through a ViewHolder.
 * setItemClickListener forwards the tapped entry and then dismisses the dialog.
 */
package com.talrobex.clean.lite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.R;

import app.lock.tip.ShortcutState;

import java.util.ArrayList;
import java.util.List;

public class CommonChoiceDialog extends Dialog {

    public ListView listView;
    public ItemAdapter adapter;
    public TextView titleView;


    public interface ItemClickListener {
        void onItemSelected(View view, ShortcutState item);
    }

    /**
     * The anonymous click listener uses this to read the adapter when a row is clicked, not when
     * the listener is registered.
     */
    public static ItemAdapter getAdapter(CommonChoiceDialog dialog) {
        return dialog.adapter;
    }

    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    /**
     * Because the adapter is looked up at click time, setItems may run before or after this. A
     * click passes the row view and the entry at that position to the listener, then closes the
     * dialog.
     */
    public void setItemClickListener(ItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(view, getAdapter(CommonChoiceDialog.this).getItem(position));
                dismiss();
            }
        });
    }

    /**
     * The first call creates the adapter and attaches it to the list. Later calls reuse it and
     * replace its contents, so the ListView keeps one adapter throughout.
     */
    public void setItems(List<ShortcutState> items) {
        if (adapter == null) {
            adapter = new ItemAdapter(items, getContext());
            listView.setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
    }


    public CommonChoiceDialog(@NonNull Context context) {
        super(context, 2131820990);
        setContentView(2131427417);
        titleView = findViewById(2131231841);
        listView = findViewById(2131231133);
    }

    public static class ItemAdapter extends BaseAdapter {
        /**
         * The adapter owns this copy of the entries. The constructor and updateItems copy the
         * caller's list into it, so later edits to that list show only after updateItems. A null
         * list makes addAll throw.
         */
        public List<ShortcutState> items = new ArrayList<>();
        public Context context;

        public ItemAdapter(List<ShortcutState> items, Context ctx) {
            this.items.addAll(items);
            this.context = ctx;
        }

        public void updateItems(List<ShortcutState> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ShortcutState getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not follow an entry when updateItems reorders
            // the list.
            return position;
        }

        public static class ViewHolder {
            public RadioButton radioButton;

            /**
             * The radio's checked state mirrors the entry's enabled flag, and its label is the
             * entry's name.
             */
            public void bind(ShortcutState item) {
                radioButton.setChecked(item.enabled);
                radioButton.setText(item.name);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated, and its holder stored as the view tag, only when convertView is
            // null. A recycled row gets its holder back from the tag, so findViewById runs once
            // per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(2131427413, parent, false);
                holder = new ViewHolder();
                holder.radioButton = convertView.findViewById(R.id.radio);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }
    }


    public static class Builder {
        public AlertParams params;

        public Builder(Context context) {
            params = new AlertParams(context);
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setItems(List<ShortcutState> items) {
            params.items = items;
            return this;
        }


        public Builder setItemClickListener(ItemClickListener listener) {
            params.itemClickListener = listener;
            return this;
        }

        public CommonChoiceDialog create() {
            CommonChoiceDialog dialog = new CommonChoiceDialog(params.context);
            // Both cancel behaviours come from the single cancelable flag, which defaults to true.
            dialog.setCancelable(params.cancelable);
            dialog.setCanceledOnTouchOutside(params.cancelable);
            params.apply(dialog);
            return dialog;
        }
    }


    public static class AlertParams {
        public String title;
        public List<ShortcutState> items;
        public ItemClickListener itemClickListener;
        public Context context;
        public boolean cancelable = true;
        /**
         * Zero means "not set" for these two fields, as checked by isSet. As a result, a color of
         * 0 (fully transparent black) is never applied.
         */
        public int textSize;
        public int textColor;


        public AlertParams(Context context) {
            this.context = context;
        }

        public final boolean isSet(int param) {
            return param != 0;
        }

        /**
         * Applies only the fields that were set and leaves the layout's defaults for the rest. For
         * example, a Builder that set only a title and items leaves textSize at 0, so the title
         * keeps its layout size.
         */
        public void apply(CommonChoiceDialog dialog) {

            if (title != null) {
                dialog.setTitleText(title);
            }

            if (isSet(textSize)) {
                dialog.setTitleSize(textSize);
            }

            if (isSet(textColor)) {
                dialog.setTitleColor(textColor);
            }

            if (items != null) {
                dialog.setItems(items);
            }

            if (itemClickListener != null) {
                dialog.setItemClickListener(itemClickListener);
            }
        }
    }
}
