/*
 * Scans for killable apps on a background thread through ThreadUtil.execute, keeps every result in
 * allApps and the subset whose package names are not in ignoredPackages in otherApps, then calls
 * scanFinish on the attached ScanView. Callers read both lists through the getters after that
 * callback. Each scanApps call clears and refills the same two list objects, so anyone holding a
 * reference sees the contents change in place.
 */
package app.clean.presenter;

import android.text.TextUtils;

import app.clean.scan2.ProcessScanner;
import app.feature.view.ScanView;
import app.lock.AppLockAppInfo;
import app.ui.mvp.BasePresenter;
import app.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppListPresenter  extends BasePresenter<ScanView> {

    /**
     * This list object lives as long as the presenter, because scanApps empties and refills it
     * instead of replacing it, so a list returned by getAllApps stays current.
     */
    public List<AppLockAppInfo> allApps = new ArrayList<>();
    public List<AppLockAppInfo> otherApps = new ArrayList<>();

    /**
     * Package names are matched by exact string equality in scanApps, and an app whose package is
     * listed goes only into allApps, never into otherApps.
     */
    public static final String[] ignoredPackages = {
            "com.whatsapp",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.facebook.mlite",
            "org.telegram.messenger",
            "jp.naver.line.android",
            "com.snapchat.android",
            "com.tencent.mm",
            "com.kakao.talk",
            "com.imo.android.imoim",
            "com.zing.zalo",
            "com.paypal.android.p2pmpobile",
            "com.google.android.apps.walletnfcrel",
            "com.facebook.lite",
            "com.instagram.android",
            "com.twitter.android",
            "com.viber.voip",
            "com.skype.raider",
            "com.google.android.apps.messaging",
            "com.google.android.apps.photos",
            "com.google.android.contacts",
            "com.google.android.apps.plus",
            "com.google.android.gm",
            "com.microsoft.office.outlook",
            "com.lenovo.anyshare.gps",
            "com.talrobex.dualspace",
    };

    public List<AppLockAppInfo> getOtherApps() {
        return otherApps;
    }

    public List<AppLockAppInfo> getAllApps() {
        return allApps;
    }

    public AppListPresenter() {
    }


    public void scanApps() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Collection<AppLockAppInfo> appInfos = ProcessScanner.getKillableApps();
                allApps.clear();
                otherApps.clear();
                allApps.addAll(appInfos);
                // Each app is compared against the whole ignore list in turn, so with 26 entries
                // and n apps there are at most 26·n comparisons; a null packageName matches no
                // entry.
                for (AppLockAppInfo appInfo : appInfos) {
                    boolean isKnownApp = false;
                    for (String ignoredPackage : ignoredPackages) {
                        if (TextUtils.equals(appInfo.packageName, ignoredPackage)) {
                            isKnownApp = true;
                            break;
                        }
                    }
                    if (!isKnownApp) {
                        otherApps.add(appInfo);
                    }
                }
                if (getView() != null) {
                    // scanFinish is called from inside the runnable, on whatever thread ThreadUtil.execute
                    // uses.
                    getView().scanFinish();
                }
            }
        });
    }
}
