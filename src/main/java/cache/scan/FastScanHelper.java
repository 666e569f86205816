/*
 * Provides a shared cache-scan helper built on the base clear helper. One instance is handed out
 * with a reference count, and each getInstance must be matched by a destroy; only the last destroy
 * tears down the base helper and clears the instance. The constructor sets the cache-reuse
 * options. init turns on system-cache cleaning and registers scan type 11 for the categories in
 * scanCategories. getCategoryList looks up each of those categories, gives it a label and keeps it
 * only when its count is positive.
 */
package cache.scan;

import android.content.Context;

import com.qihoo.cleandroid.sdk.BaseClearHelper;
import com.qihoo.cleandroid.sdk.ClearSDKException;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import app.util.SettingsStore;
import app.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FastScanHelper extends BaseClearHelper {
    /**
     * Created lazily under the class lock and read directly by addCategory, so category lookups
     * always go through this shared object.
     */
    public static FastScanHelper instance;
    /**
     * Counts getInstance calls not yet matched by destroy; both sides change it while holding the
     * class lock.
     */
    public static int refCount;

    public static FastScanHelper getInstance(Context ctx, String caller) {
        synchronized (FastScanHelper.class) {
            if (instance == null) {
                // The name is always the class's simple name, and once an instance exists the ctx
                // given by later callers is not used.
                instance = new FastScanHelper(ctx, FastScanHelper.class.getSimpleName());
            }
            refCount++;
            Logger.d("FastScanHelper", "call mCallNum:" + refCount + " " + caller);
            return instance;
        }
    }

    public FastScanHelper(Context ctx, String name) {
        super(ctx, name);
        setOption("option_usecache_scan", "0");
        //快速扫描配置间隔时间内扫描过的 信任忽略掉，不再重复扫描
        setOption("option_usecache_scan_expiretime", String.valueOf(SettingsStore.getTrashCleanIntervalMinutes()* 60* 1000));
        //全盘快速扫描，扫描时间超过10秒后，下一次就跳过
        setOption("option_usecache_scan_occurtime", "10000");
    }

    @Override
    public boolean destroy(String from) {
        synchronized (FastScanHelper.class) {
            refCount--;
            Logger.d(TAG, "destroy mCallNum:" + refCount + " " + from);
            // Other holders keep the helper alive: two getInstance calls followed by one destroy
            // leave refCount at 1 and return false without touching the base helper.
            if (refCount != 0) {
                return false;
            }
            boolean ret = super.destroy(from);
            // If the base destroy fails, refCount is already 0 and the instance is kept, so the
            // next getInstance reuses it and counts from 1 again.
            if (ret)
                instance = null;
            return ret;
        }
    }

    @Override
    public boolean isContainProcess() {
        return true;
    }

    /**
     * Drives both init and getCategoryList; with the single entry 32, getCategoryList yields at
     * most one item.
     */
    public int[] scanCategories = {
            32
    };

    @Override
    public void init() {
        try {
            // A failure to get the module is only printed, and the scan params below are still
            // set.
            ClearSDKUtils.getClearModulel(mContext).setOption("app_system_cache_switch", "1");//是否清理系统缓存
        } catch (ClearSDKException e) {
            e.printStackTrace();
        }
        setScanParams(11, scanCategories);
    }

    @Override
    public List<TrashCategory> getCategoryList() {
        ArrayList<TrashCategory> result = new ArrayList<TrashCategory>(8);
        for (int category : scanCategories) {
            // A category with no case here keeps the empty label but is still passed to
            // addCategory.
            String desc = "";
            switch (category) {
                case 323:
                    desc = mContext.getString(2131755085);
                    break;
                case 31:
                    desc = mContext.getString(2131755089);
                    break;
                case 32:
                    desc = mContext.getString(2131755087);
                    break;
                case 33:
                    desc = mContext.getString(2131755092);
                    break;
                case 34:
                    desc = mContext.getString(2131755086);
                    break;
                case 35:
                    desc = mContext.getString(2131755088);
                    break;
                case 36:
                    desc = mContext.getString(2131755090);
                    break;
            }
            addCategory(result, category, desc);
        }

        return result;
    }

    public final void addCategory(ArrayList<TrashCategory> categoryList, int category, String desc) {
        TrashCategory trashCategory = null;
        // Category 31 is looked up under type 12 and every other under 11, the type init registers
        // with setScanParams.
        if (31 == category) {
            trashCategory = instance.getTrashCategory(12, category);
        } else {
            trashCategory = instance.getTrashCategory(11, category);
        }

        if (trashCategory == null) {
            Logger.w("FastScanHelper", "unsupport cate:" + category);
            return;
        }
        // Categories with no items found are dropped, so the returned list can be empty.
        if (trashCategory.count > 0L) {
            trashCategory.desc = desc;
            categoryList.add(trashCategory);
        }
    }
}
