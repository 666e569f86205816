/*
 * Reads and writes two settings for an EmptyView screen: the quick-clean flag in SettingsStore and
 * the toolbar notification flag in PermanentNotificationMenuManager. Every change to the
 * notification flag also restarts CleanLiteService.
 */
package app.clean.presenter;

import com.talrobex.clean.lite.service.CleanLiteService;
import com.talrobex.clean.lite.work.manager.PermanentNotificationMenuManager;

import app.feature.view.EmptyView;
import app.recommend.RecommendConfig;
import app.ui.mvp.BasePresenter;
import app.util.AppContext;
import app.util.SettingsStore;

public class PermanentNotificationPresenter extends BasePresenter<EmptyView> {

    public void setFastCleanEnabled(boolean enabled) {
        SettingsStore.setQuickClean(enabled);
    }

    public void setNotificationEnabled(boolean enabled) {
        // Turning the notification off also clears the resident-notification flag in
        // RecommendConfig, while turning it on leaves that flag as it is.
        if (!enabled) {
            RecommendConfig.setResidentNotificationEnabled(false);
        }
        PermanentNotificationMenuManager.setToolbarNotificationEnabled(enabled);
        CleanLiteService.restartService(AppContext.getContext());
    }

    public boolean isFastCleanEnabled() {
        return SettingsStore.isQuickClean();
    }

    public boolean isNotificationEnabled() {
        return PermanentNotificationMenuManager.isToolbarNotificationEnabled();
    }

}
