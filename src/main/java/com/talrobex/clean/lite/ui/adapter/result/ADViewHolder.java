/*
 * Shows a native ad inside a clean-result row. The ad scene comes from the header model's scene
 * type when the holder is built. onBindData asks AdManager to show the ad into this row's own view
 * and remembers whether that call succeeded. AdShowCallback reacts to the outcome: on success it
 * reports a show event and stores the show time for the scene, and in both cases it sets the row's
 * bottom margin and padding.
 */
package com.talrobex.clean.lite.ui.adapter.result;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.clean.lite.model.result.ClearResultHeaderModel;
import com.talrobex.clean.lite.ui.widget.CleanResultView;

import app.ads.manager.AdConfigStore;
import app.ads.manager.AdManager;
import app.clean.result.model.CleanItem;
import app.util.DensityUtils;
import app.statistics.ReportDispatcher;

public class ADViewHolder extends CleanResultAdapter.BaseCleanResultItemViewHolder {
    /**
     * Set from the return value of showNative; once it is true, later binds no longer request an
     * ad for this holder.
     */
    public boolean isAdShowSuccess = false;
    public ClearResultHeaderModel mModel;
    public String scene;

    public boolean isAdShowSuccess() {
        return isAdShowSuccess;
    }

    public ADViewHolder(View itemView, ClearResultHeaderModel model) {
        super(itemView);
        mModel = model;
        scene = CleanResultView.getAdNativeSceneFromResultType(mModel.sceneType);

    }

    @Override
    public void onBindData(CleanItem item, int position) {
        // An ad is requested only when there is a context, no earlier success and a non-empty
        // scene; a false return leaves the flag false, so the next bind tries again.
        if (itemView.getContext() != null && !isAdShowSuccess && !TextUtils.isEmpty(scene)) {
            isAdShowSuccess = AdManager.getInstance().showNative(itemView.getContext(), scene, itemView, new AdShowCallback(scene, item, itemView));
        }
    }

    public static class AdShowCallback implements AdManager.AdViewCallback {

        public CleanItem item;
        public View view;
        public String scene;

        public AdShowCallback(String scene, CleanItem item, View view) {
            this.scene = scene;
            this.item = item;
            this.view = view;
        }

        @Override
        public void onFailed() {
            applyBottomMargin(0);
        }

        @Override
        public void onSuccess() {
            if (item != null) {
                ReportDispatcher.getInstance().reportEventFlag(item.getKey() + "_show", "ad_show", false);
            }
            // The show time is stored before the null-view check, so it is recorded even when
            // there is no view to resize.
            AdConfigStore.saveLastAdShowTime2(scene, System.currentTimeMillis());
            if (view == null) {
                return;
            }
            applyBottomMargin(DensityUtils.dp2px(view.getContext(), 13f));
        }

        /**
         * Writes val to the bottom margin and to all four paddings, but only when the bottom
         * margin differs, so a repeated call with the same value does nothing. onSuccess passes 13
         * dp converted to pixels, and onFailed passes 0, which clears both margin and padding.
         * Missing layout params are replaced with match-parent width and wrap-content height. Any
         * exception, such as params of another type failing the cast, is printed instead of
         * thrown.
         */
        public final void applyBottomMargin(int val) {
            if (view == null) {
                return;
            }
            try {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
                if (params.bottomMargin != val) {
                    params.bottomMargin = val;
                    view.setLayoutParams(params);
                    view.setPadding(val, val, val, val);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
