/*
 * Decides when to show outside cleanup and cooling prompts, and runs background cache scans for a
 * fixed list of packages. A single lazily built manager registers scanCallback on the shared
 * FastScanHelper. scanApp starts scans, and the callback puts the junk size found for each listed
 * package into junkSizes and stamps the completion time. shouldShowAppDialog reads those sizes
 * together with the stored prompt times and gaps, while shouldShowDialog gates the cooling prompt
 * on stored times and battery temperature.
 */
package cache.scan;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.lock.AppLockAppInfo;
import app.push.settings.PushSettings;
import app.util.AppContext;
import app.util.BatteryHelper;
import app.util.SettingsStore;
import app.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OutsideScanManager {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile OutsideScanManager instance;
    public FastScanHelper fastScanHelper;
    public AppLockAppInfo mediaScanner;
    /**
     * Maps a package name to the bytes of junk last reported for it. Entries are only overwritten,
     * never removed, so a package keeps its latest size across scans.
     */
    public HashMap<String, Long> junkSizes = new HashMap<>();
    /**
     * Filled once by initWhitelist from the constructor; lookups use contains, a linear search.
     */
    public List<String> whitelistPackages = new ArrayList<>();

    public OutsideScanManager() {
        // Takes a FastScanHelper reference through getInstance; this class never calls destroy on
        // it, so the helper's count stays at least 1 for as long as the manager exists.
        registerScanCallback();
        initWhitelist();
    }

    public static OutsideScanManager getInstance() {
        if (instance == null) {
            synchronized (OutsideScanManager.class) {
                if (instance == null) {
                    instance = new OutsideScanManager();
                }
            }
        }
        return instance;
    }

    public IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {
        @Override
        public void onFoundJunk(long size, long cleanSize, TrashInfo info) {

        }

        @Override
        public void onFoundJunk(int junkCategory, long totalSize, long cleanSize, TrashInfo info) {
            if (!TextUtils.isEmpty(info.packageName)) {
                // Only listed packages reported with category 32 and type 321 are kept; results
                // with an empty package name are ignored.
                if (whitelistPackages.contains(info.packageName) && junkCategory == 32 && info.type == 321) {
                    Logger.d("OutsideScanMgr", "junkCategory:" + junkCategory + " type:" + info.type + " 垃圾大小:" + FormatUtils.formatTrashSize(info.size) + " packageName:" + info.packageName + " " + info.desc);
                    // Stores the item's own size rather than totalSize or cleanSize, replacing any
                    // earlier value for the package.
                    junkSizes.put(info.packageName, info.size);
                }

            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onAllTaskEnd(boolean isCanceled) {
            // The time is stamped whether or not the scan was cancelled, so a cancelled scan also
            // starts the rescan gap that scanApp checks.
            Logger.d("OutsideScanMgr", "onAllTaskEnd scan isCanceled:" + isCanceled);
            //记录最后一次扫描全部完成的时间，防止一直扫描
            SettingsStore.setLastOutsideDialogScanTime(System.currentTimeMillis());
        }

        @Override
        public void onSingleTaskEnd(int category, long totalSize, long filterHadSize) {
            Logger.d("OutsideScanMgr", "onSingleTaskEnd " + category + " totalSize:" + FormatUtils.formatTrashSize(totalSize) + " 可清理：" + FormatUtils.formatTrashSize(filterHadSize));
        }

        @Override
        public void onProgressUpdate(int percent, int categoryPercent, String pkgName) {

        }
    };

    /**
     * 初始化注册的包名只支持以下20个应用
     */
    public final void initWhitelist() {
        whitelistPackages.add("com.whatsapp");

        whitelistPackages.add("com.facebook.katana");
        whitelistPackages.add("com.facebook.orca");
        whitelistPackages.add("com.facebook.mlite");
        whitelistPackages.add("org.telegram.messenger");
        whitelistPackages.add("jp.naver.line.android");
        whitelistPackages.add("com.snapchat.android");
        whitelistPackages.add("com.tencent.mm");//wechat
        whitelistPackages.add("com.kakao.talk");
        whitelistPackages.add("com.imo.android.imoim");//imo
        whitelistPackages.add("com.zing.zalo");//zalo
        whitelistPackages.add("com.facebook.lite");  //Facebook Lite
        whitelistPackages.add("com.instagram.android");//Instagram
        whitelistPackages.add("com.twitter.android");//Twitter
        whitelistPackages.add("com.viber.voip");//Viber

        whitelistPackages.add("com.skype.raider");//Skype
        whitelistPackages.add("com.microsoft.office.outlook");//Outlook
        whitelistPackages.add("com.google.android.youtube");//YOUTUBE
        whitelistPackages.add("com.zhiliaoapp.musically");//TikTok
        whitelistPackages.add("com.ss.android.ugc.trill");//TikTok

    }

    /************************是否符合在白名单的逻辑***************************************************/
    public boolean isWhitelisted(String pkgName) {
        // A null or empty name returns false without searching the list.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        return whitelistPackages.contains(pkgName);
    }

    /**
     * 注册扫描回调
     */
    public final void registerScanCallback() {
        // The caller tag only shows up in the helper's log line.
        fastScanHelper = FastScanHelper.getInstance(AppContext.getContext(), "OutsideScanMgr");
        fastScanHelper.registerCallback(scanCallback, null, null);
    }

    public boolean shouldShowDialog() {
        long lastDisturbTime = SettingsStore.getLastCoolingTime();
        long delta = System.currentTimeMillis() - lastDisturbTime;
        int coolingInterval = SettingsStore.getCoolingInterval();
        // The cooling gap comes first. For example, with a 30-minute interval and the last cooling
        // 10 minutes ago, 600,000 < 1,800,000 ms, so no prompt is shown.
        if (delta < TimeUnit.MINUTES.toMillis(coolingInterval)) {
            //刚刚使用了降温，间隔时间内不再弹窗
            Logger.d("OutsideScanMgr", "刚刚使用了降温，在降温功能间隔时间内，不显示降温外部弹窗");
            return false;
        }

        if (isNewUser()) {
            //新用户不弹窗
            Logger.d("OutsideScanMgr", "新用户不弹窗");
            return false;
        }

        long lastDialogTime = SettingsStore.getLastOutsideDialogShowTime();
        // The result is used as minutes (converted with TimeUnit.MINUTES); the argument passed is
        // 720.
        long intervalTime = SettingsStore.getOutsideDialogIntervalTime(60 * 12);
        long time = System.currentTimeMillis();

        long outsideDialogShowTimeForSuffix1 = -1;
        // A shared gap applies across all outside prompts, and after it a separate 1440-minute (24
        // h) gap for this prompt kind, stored under the suffix "cool". The suffix time is read
        // only when the shared gap has passed.
        if (time - lastDialogTime < TimeUnit.MINUTES.toMillis(intervalTime)) {
            Logger.d("OutsideScanMgr", "在dialog间隔时间内，不显示外部弹窗");
            return false;
        } else if (time - (outsideDialogShowTimeForSuffix1 = SettingsStore.getOutsideDialogShowTimeForSuffix("cool")) < TimeUnit.MINUTES.toMillis(1440)) {
            Logger.d("OutsideScanMgr", "同类dialog 24小时间隔时间内，不显示外部弹窗");
            return false;
        }
        float currentTemperature = BatteryHelper.getTemperatureCelsius();
        float temperatureThreshold = PushSettings.getTemperatureThreshold();
        Logger.d("OutsideScanMgr", "当前温度" + currentTemperature + " 阀值" + temperatureThreshold);
        // The prompt needs the temperature to be at or above the threshold; an equal value passes.
        if (currentTemperature < temperatureThreshold) {
            Logger.d("OutsideScanMgr", "当前温度" + currentTemperature + "<阀值" + temperatureThreshold + ",不显示降温外部弹窗");
            return false;
        }
        return true;
    }

    public static boolean isNewUser() {
        return false;
    }

    public long getJunkSize(String pkgName) {
        Long size = junkSizes.get(pkgName);
        // Packages with no recorded size, including any never scanned, count as 0 bytes.
        if (size == null) {
            return 0;
        }
        return size;
    }

    /**
     * 根据包名获取 相对应的app图标
     */
    public Drawable getAppIcon(String pkgName) {
        Drawable appIcon = null;
        try {
            PackageManager pm = AppContext.getContext().getPackageManager();
            appIcon = pm.getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that is not installed gets a fallback drawable instead of null.
            appIcon = ContextCompat.getDrawable(AppContext.getContext(), 2131165846);
        }

        return appIcon;
    }

    public boolean isScanning() {
        // Status 1 is a running scan; 4, a finished one, lets the next scan start.
        return fastScanHelper.getStatus() == 1;
    }

    /**
     * 根据包名，显示指定的 app弹窗
     */
    public boolean shouldShowAppDialog(String pkgName) {
        if (isNewUser()) {
            //新用户不弹窗
            Logger.d("OutsideScanMgr", "新用户不弹窗");
            return false;
        }
        if (TextUtils.isEmpty(pkgName)) {
            Logger.d("OutsideScanMgr", "包名为空");
            return false;
        }
        if (!whitelistPackages.contains(pkgName)) {
            Logger.d("OutsideScanMgr", "外部弹窗不包含包名", pkgName);
            return false;
        }

        long lastDialogTime = SettingsStore.getLastOutsideDialogShowTime();
        long intervalTime = SettingsStore.getOutsideDialogIntervalTime(60 * 12);
        long time = System.currentTimeMillis();

        long appDialogTime = -1;
        // The same shared gap as in shouldShowDialog, so any outside prompt shown recently blocks
        // this one too.
        if (time - lastDialogTime < TimeUnit.MINUTES.toMillis(intervalTime)) {
            Logger.d("OutsideScanMgr", "在间隔时间内，不显示外部弹窗");
            return false;
        }
        // The first package in initWhitelist has its own suffix. All other listed packages share
        // "clean", so a prompt for one of them blocks the rest for 24 h.
        String suffix = TextUtils.equals(pkgName, "com.whatsapp") ? "whatsapp_clean" : "clean";

        if (time - (appDialogTime = SettingsStore.getOutsideDialogShowTimeForSuffix(suffix)) < TimeUnit.MINUTES
                .toMillis(1440)) {
            Logger.d("OutsideScanMgr", "同类dialog 24小时间隔时间内，不显示外部弹窗");
            return false;
        }
        long junkSize = getJunkSize(pkgName);
        // The limit is 20 × 1024 × 1024 = 20,971,520 bytes. A size equal to it fails, and so does
        // a package with no recorded size (0).
        if (junkSize <= 20 * 1024 * 1024) {
            Logger.d("OutsideScanMgr", "pkgName=" + pkgName + "应用缓存小于20M");
            return false;
        }

        return true;
    }

    /**
     * Keeps the app just removed (by its label; its icon is gone with it) for the leftover dialog
     * that follows its full removal.
     */
    public void onAppRemoved(String label) {
        AppLockAppInfo info = new AppLockAppInfo();
        info.appName = label;
        setMediaScanner(info);
    }

    public AppLockAppInfo getMediaScanner() {
        return mediaScanner;
    }

    public void setMediaScanner(AppLockAppInfo mediaScanner) {
        this.mediaScanner = mediaScanner;
    }

    /**
     * 后台扫描白名单中的app
     */
    public void scanApp(String pkgName) {
        // Packages outside the list never start a scan.
        if (!OutsideScanManager.getInstance().isWhitelisted(pkgName)) {
            Logger.d("OutsideScanMgr", "后台扫描应用不包含包名" + "pkgName=" + pkgName);
            return;
        }

        // The rescan gap only applies once some size has been recorded; before any result, every
        // call may scan. The gap is counted in minutes (360 are passed) from the last scan
        // completion stamped in onAllTaskEnd.
        if (!junkSizes.isEmpty()) {
            long lastShowTime = SettingsStore.getLastOutsideDialogScanTime();
            long intervalTime = SettingsStore.getOutsideDialogScanInterval(60 * 6);
            long time = System.currentTimeMillis();
            //距离上一次扫描完成的时长 大于intervalTime才会去重新扫描
            if (time - lastShowTime < TimeUnit.MINUTES.toMillis(intervalTime)) {
                Logger.d("OutsideScanMgr", "在间隔时间内，不执行后台扫描应用");
                return;
            }
        }

        // Skips while the helper reports a running scan, so scans never overlap.
        if (this.isScanning()) {
            Logger.d("OutsideScanMgr", "Is Scanning return");
            return;
        }

        Logger.d("OutsideScanMgr", "start scan app...");
        // pkgName only triggers the scan; scan() takes no package, and results come back through
        // scanCallback.
        fastScanHelper.scan();
    }
}
