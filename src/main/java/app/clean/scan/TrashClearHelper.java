/*
 * Shares one BaseClearHelper for general trash scanning, set up to reuse cached scan results. It
 * also builds the category list, giving a localized description to each scanned category that
 * found items. getInstance and destroy count callers under the class lock, and the SDK scene is
 * destroyed only when that count returns to zero. init enables the system-cache module option and
 * registers the scan types.
 */
package app.clean.scan;

import android.content.Context;

import com.qihoo.cleandroid.sdk.BaseClearHelper;
import com.qihoo.cleandroid.sdk.ClearSDKException;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

import app.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class TrashClearHelper extends BaseClearHelper {
    private static int refCount = 0;
    /**
     * This order fixes the order of getCategoryList's output; addCategory queries type 31 with
     * group code 12 and every other type with 11.
     */
    private int[] scanTypes = new int[]{31, 36, 32, 323, 33, 34};
    private static TrashClearHelper instance = null;

    /**
     * With the values below, cached results expire after 5*60*1000 = 300000 ms, passed as the
     * string "300000".
     */
    public TrashClearHelper(Context context, String sceneName) {
        super(context, sceneName);
        // 使用缓存的扫描结果
        setOption("option_usecache_scan", "1");
        // 设置使用缓存超时时间
        setOption("option_usecache_scan_expiretime",  String.valueOf(5*60*1000));
        // 设置使用缓存触发时间
        setOption("option_usecache_scan_occurtime",  "10000");
    }

    /**
     * The "from" argument is only logged; the scene name is always this class's simple name.
     */
    public static TrashClearHelper getInstance(Context context, String from) {
        synchronized (TrashClearHelper.class) {
            if (instance == null) {
                instance = new TrashClearHelper(context, TrashClearHelper.class.getSimpleName());
            }
            ++refCount;
            Logger.debug("TrashClearHelper", "call mCallNum:" + refCount + " " + from);
            return instance;
        }
    }

    /**
     * Returns false without touching the SDK while other callers still hold the helper. If
     * super.destroy fails at zero, the instance is kept, so the next getInstance reuses it with
     * the count back at 1.
     */
    @Override
    public boolean destroy(String from) {
        synchronized (TrashClearHelper.class) {
            --refCount;
            Logger.debug(TAG, "destroy mCallNum:" + refCount + " " + from);
            if (refCount == 0) {
                boolean result = super.destroy(from);
                if (result) {
                    instance = null;
                }
                return result;
            } else {
                return false;
            }
        }
    }


    @Override
    public List<TrashCategory> getCategoryList() {
        // Each scan type gets a description from a string resource; an unmatched type gets "". The
        // capacity 8 only sizes the list at the start.
        ArrayList<TrashCategory> list = new ArrayList<>(8);
        String desc;
        for (int type : scanTypes) {
            switch (type) {
                case 36:
                    desc = mContext.getString(2131755090);
                    break;
                case 34:
                    desc = mContext.getString(2131755086);
                    break;
                case 35:
                    desc = mContext.getString(2131755088);
                    break;
                case 32:
                    desc = mContext.getString(2131755087);
                    break;
                case 31:
                    desc = mContext.getString(2131755089);
                    break;
                case 323:
                    desc = mContext.getString(2131755085);
                    break;
                case 33:
                    desc = mContext.getString(2131755092);
                    break;
                default:
                    desc = "";
                    break;
            }
            addCategory(list, type, desc);
        }
        return list;
    }

    @Override
    public void init() {
        try {
            // A failure here is swallowed so that setScanParams still runs.
            ClearSDKUtils.getClearModulel(mContext).setOption("app_system_cache_switch", "1");
        } catch (ClearSDKException e) {
        }
        this.setScanParams(11, this.scanTypes);
    }

    /**
     * Skips types the SDK does not know (logged) and categories with a count of 0, so only
     * categories that found items are listed. The description is written onto the object the SDK
     * returned.
     */
    private void addCategory(ArrayList<TrashCategory> list, int type, String desc) {
        TrashCategory item;
        if (31 == type) {
            item = instance.getTrashCategory(12, type);
        } else {
            item = instance.getTrashCategory(11, type);
        }
        if (item == null) {
            Logger.warn(TAG, "unsupport cate:" + type);
            return;
        }
        if (item.count > 0) {
            item.desc = desc;
            list.add(item);
        }
    }

    @Override
    public boolean isContainProcess() {
        return true;
    }
}
