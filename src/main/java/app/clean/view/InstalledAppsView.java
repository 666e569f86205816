/*
 * View that receives the installed apps, as AppLockAppInfo entries, to show them.
 */
package app.clean.view;

import app.ui.mvp.PresenterView;
import app.lock.AppLockAppInfo;

import java.util.List;

public interface InstalledAppsView extends PresenterView {
    /**
     * 显示已安装的App列表
     */
    void showInstalledApplications(List<AppLockAppInfo> installedAppInfoList);
}
