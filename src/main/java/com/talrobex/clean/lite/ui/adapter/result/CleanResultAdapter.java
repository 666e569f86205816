/*
 * Lists the items of a clean-result screen, one row per CleanItem. Each item's id also serves as
 * its view type: 1001 builds an ADViewHolder, and a fixed set of other ids build a
 * FunctionRecommendViewHolder. Before each bind the shared ResultClickListener is handed to the
 * holder. After an ad row is bound, the adapter copies that holder's success flag so isAdShowing
 * can report it.
 */
package com.talrobex.clean.lite.ui.adapter.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;

import app.clean.result.model.CleanItem;
import app.ui.tree.listener.ResultClickListener;

import app.common.log.Logger;

import java.util.List;

public class CleanResultAdapter extends RecyclerView.Adapter<CleanResultAdapter.BaseCleanResultItemViewHolder> {

    /**
     * Holds the flag of the ad holder bound most recently; binding rows of other types leaves it
     * unchanged.
     */
    public boolean isAdShowSuccess = false;
    public List<CleanItem> list;

    public ClearResultHeaderModel mModel;

    public ResultClickListener listener;

    public Context context;

    public CleanResultAdapter(List<CleanItem> list, Context context, ResultClickListener listener, ClearResultHeaderModel model) {
        this.list = list;
        this.context = context;
        this.listener = listener;
        mModel = model;
    }

    public boolean isAdShowing() {
        return isAdShowSuccess;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks for a view type or a bind on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item id is returned unchanged as the view type, so onCreateViewHolder switches on
        // the same values.
        return list.get(position).getId();
    }

    public void update(List<CleanItem> currentSelectedSet) {
        // Keeps the caller's list by reference and then rebinds every row.
        this.list = currentSelectedSet;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseCleanResultItemViewHolder holder, int position) {
        // The listener is handed over before onBindData, so any click handler that the holder
        // attaches sees the current listener.
        holder.setCleanResultListener(listener);
        final CleanItem item = list.get(position);
        if (item != null) {
            holder.onBindData(item, position);
        }
        // Read after onBindData, because that call is where the ad holder sets its flag.
        if (holder instanceof ADViewHolder) {
            isAdShowSuccess = ((ADViewHolder) holder).isAdShowSuccess();
        }
    }

    @Override
    public BaseCleanResultItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1001: {//广告
                return onCreateADViewHolder(parent);
            }
            // All of these ids share the function-recommend layout and holder.
            case 1002:
            case 1003:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1013:
            case 1014:
            case 1020: {
                return onCreateFunctionRecommendViewHolder(parent);
            }
            default: {
                Logger.e("type:" + viewType);
                return null;
            }
        }
    }

    private BaseCleanResultItemViewHolder onCreateADViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(2131427444, parent, false);
        return new ADViewHolder(inflate, mModel);
    }

    private BaseCleanResultItemViewHolder onCreateFunctionRecommendViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(2131427446, parent, false);
        return new FunctionRecommendViewHolder(inflate);
    }

    public abstract static class BaseCleanResultItemViewHolder extends RecyclerView.ViewHolder {
        public ResultClickListener listener;

        public BaseCleanResultItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setCleanResultListener(ResultClickListener listener) {
            this.listener = listener;
        }

        public abstract void onBindData(CleanItem item, int position);
    }
}
