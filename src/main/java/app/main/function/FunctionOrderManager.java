/*
 * Keeps the ordered list of home function items by merging a built-in default order with an id
 * list cached from the server. saveServerOrder stores that list and marks it pending.
 * collectEnabledItems then reloads, falls back to the default when fewer than six items are
 * enabled, moves some items to the end and copies out the enabled ones. A stored flag decides
 * whether the server list sets the order or only filters the local one.
 */
package app.main.function;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talrobex.clean.lite.work.notification.NotificationServiceConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.lock.config.LockPrefs;
import app.prefs.SharedPrefs;
import app.common.log.Logger;

/**
 * 统一管理首页功能项的卡片顺序，目前支持按服务端、本地进行排序的重置
 */
public class FunctionOrderManager {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile FunctionOrderManager instance;
    /**
     * Current display order; collectEnabledItems reorders it in place, so its moves persist across
     * calls.
     */
    public List<FunctionItem> functions;
    public List<FunctionItem> serverFunctions;

    public FunctionOrderManager() {
        reloadOrder();
    }

    /**
     * The flag is only stored here; it takes effect the next time reloadOrder runs.
     */
    public static void setServerOrderFlag(boolean isServer) {
        SharedPrefs.putBoolean("key_order_is_server", isServer);
    }

    public static FunctionOrderManager getInstance() {
        if (instance == null) {
            synchronized (FunctionOrderManager.class) {
                if (instance == null) {
                    instance = new FunctionOrderManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the stored flag is set, a valid server list replaces the default outright. When it is
     * not set, a valid server list only removes local items whose tag it lacks, and the local
     * order is kept.
     */
    public void reloadOrder() {
        initDefaultOrder();
        serverFunctions = loadServerOrder();
        if (SharedPrefs.getBoolean("key_order_is_server", false)) {
            // 总开关服务端有效则优先使用服务端，否则本地
            if (isOrderValid(serverFunctions)) {
                Logger.log("MainFunction", "服务端配置有效，完全使用服务端顺序");
                functions.clear();
                functions.addAll(serverFunctions);
            } else {
                Logger.log("MainFunction", "服务端配置无效，完全使用本地");
            }
        } else {
            if (isOrderValid(serverFunctions)) {
                Logger.log("MainFunction", "服务端配置有效，使用服务端菜单，使用本地顺序");
                // Example: server ids 1001,1002,1003,1007,1008,1009 keep Clean, Boost, Cooling,
                // PowerSave, BigFile and Video in their default positions.
                Iterator<FunctionItem> it = functions.iterator();
                while (it.hasNext()) {
                    FunctionItem item = it.next();
                    if (!containsTag(serverFunctions, item)) {
                        it.remove();
                    }
                }
            } else {
                Logger.log("MainFunction", "服务端配置无效，完全使用本地");
            }
            // Applies the same six-enabled-item rule to the trimmed list.
            if (!isOrderValid(functions)) {
                Logger.log("MainFunction", "trim后无效，完全使用本地");
                initDefaultOrder();
            }
        }
    }

    /**
     * With neither condition met, the order is Clean, Boost, Cooling, PowerSave, NotificationClean
     * (index 4), AppLock (index 5), WhatsApp, DuplicateFile, BigFile, Video; otherwise each of
     * those two is appended at the end instead.
     */
    public void initDefaultOrder() {
        functions = new ArrayList<>();
        functions.add(new CleanFunction());
        functions.add(new BoostFunction());
        functions.add(new CoolingFunction());
        functions.add(new PowerSaveFunction());
        functions.add(new WhatsAppFunction());
        functions.add(new DuplicateFileFunction());
        functions.add(new BigFileFunction());
        functions.add(new VideoCleanFunction());

        if (NotificationServiceConfigManager.hasEnabledManually()) {
            // 通知权限手动开启过，放到末尾
            functions.add(new NotificationCleanFunction());
        } else {
            // 通知权限没有手动开启过，放到推荐位置，默认位置是index：4，如果其他位置变化需要改变这里！
            functions.add(4, new NotificationCleanFunction());
        }

        if (LockPrefs.isAppInitFinished()) {
            // 开过，把applock放到结尾
            functions.add(new AppLockFunction());
        } else {
            // 未开过，放到index 5
            functions.add(5, new AppLockFunction());
        }
    }

    public void refreshItems() {
        for (FunctionItem item : functions) {
            item.refresh();
        }
    }

    /**
     * 保存主菜单顺序，不会立即更新展示顺序列表，但会在下次获取展示列表的时候生效
     *
     * @param orderArray 顺序列表
     */
    public static void saveServerOrder(JSONArray orderArray) {
        SharedPrefs.putString("key_order_array", orderArray.toString());
        // If this call constructs the manager, construction already reads the saved string; the
        // flag still forces a reload on the next collectEnabledItems.
        getInstance().serverOrderPending = true;
    }

    public boolean serverOrderPending = false;

    /**
     * 读取缓存的服务端顺序，生成对应的功能项列表
     *
     * @return 服务端顺序的功能项列表
     */
    public final List<FunctionItem> loadServerOrder() {
        String quantityJsonArray = SharedPrefs.getString("key_order_array", "");
        List<FunctionItem> serverData = new ArrayList<>(9);
        List<Long> processList = new ArrayList<>();
        // When nothing is cached, the result is an empty list, which isOrderValid rejects.
        if (TextUtils.isEmpty(quantityJsonArray)) {
            Logger.log("MainFunction", "获取服务端配置为空");
            return serverData;
        }
        try {
            JSONArray jsonArray = new JSONArray(quantityJsonArray);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                long modelId = jsonArray.getLong(i);
                // Repeated ids keep their first position, so [1002, 1001, 1002] yields Boost then
                // Clean; ids with no item, such as 1010, are recorded and skipped.
                if (!processList.contains(modelId)) {
                    FunctionItem model = findItemById(modelId);
                    if (null != model) {
                        serverData.add(model);
                    }
                    processList.add(modelId);
                }
            }
        } catch (JSONException e) {
            // A malformed array or a non-numeric element ends parsing, but the items read before
            // it are kept.
            Logger.log("MainFunction", "获取服务端配置异常：" + e.getMessage());
        }
        Logger.log("MainFunction", "获取服务端配置：" + quantityJsonArray);
        return serverData;
    }

    /**
     * Clears outItems, then fills it with the enabled items in display order.
     */
    public void collectEnabledItems(@NonNull List<FunctionItem> outItems) {
        if (serverOrderPending) {
            // 服务端顺序发生改变，重新加载
            reloadOrder();
            serverOrderPending = false;
        }
        if (!isOrderValid(functions)) {
            initDefaultOrder();
        }
        refreshItems();
        outItems.clear();
        // Iterates over a copy because functions is changed inside the loop; when both items
        // qualify from the default order, NotificationClean ends second to last and AppLock last.
        for (FunctionItem item : new ArrayList<>(functions)) {
            if (item.getTag() == FunctionType.NOTIFICATION_CLEAN) {
                if (NotificationServiceConfigManager.hasEnabledManually()) {
                    // 通知权限手动开过，移到末尾
                    functions.remove(item);
                    functions.add(item);
                }
            }
            // 锁功能开过，applock移到末尾
            if(item.getTag() == FunctionType.APP_LOCK){
                if (LockPrefs.isAppInitFinished()) {
                    functions.remove(item);
                    functions.add(item);
                }
            }
        }

        // Disabled items keep their place in functions but are left out of outItems.
        for (int i = 0; i < functions.size(); i++) {
            FunctionItem item = functions.get(i);
            if (item.enable()) {
                outItems.add(item);
            } else {
                Logger.log("MainFunction", item.getId() + "不可用");
            }
        }
    }


    /**
     * Valid means non-null with at least six enabled items; the ten defaults still count eight
     * with WhatsApp absent and notification cleaning unsupported.
     */
    public final boolean isOrderValid(List<FunctionItem> items) {
        if (items == null) {
            return false;
        }
        int count = 0;
        for (FunctionItem item : items) {
            if (item.enable()) {
                count++;
            } else {
                Logger.log("MainFunction", "model " + item.getId() + "：不可用");
            }
        }
        if (count < 6) {
            Logger.log("MainFunction", "可用顺序少于6，当前为：" + count);
            return false;
        }
        return true;
    }

    /**
     * 通过业务id获取实例
     */
    public final FunctionItem findItemById(long id) {
        if (id == FunctionType.CLEAN.getTagId()) {
            return new CleanFunction();
        } else if (id == FunctionType.BOOST.getTagId()) {
            return new BoostFunction();
        } else if (id == FunctionType.PROFESSION_CLEAN.getTagId()) {
            return new WhatsAppFunction();
        } else if (id == FunctionType.COOLING.getTagId()) {
            return new CoolingFunction();
        } else if (id == FunctionType.NOTIFICATION_CLEAN.getTagId()) {
            return new NotificationCleanFunction();
        } else if (id == FunctionType.POWER_SAVE.getTagId()) {
            return new PowerSaveFunction();
        } else if (id == FunctionType.APP_LOCK.getTagId()) {
            return new AppLockFunction();
        } else if (id == FunctionType.VIDEO_CLEAN.getTagId()) {
            return new VideoCleanFunction();
        }else if (id == FunctionType.BIG_FILE_CLEAN.getTagId()) {
            return new BigFileFunction();
        }else if (id == FunctionType.DUPLICATE_FILE.getTagId()) {
            return new DuplicateFileFunction();
        }
        return null;
    }

    /**
     * Matches by tag, since the two lists hold separate instances.
     */
    private boolean containsTag(List<FunctionItem> items, FunctionItem target) {
        for (FunctionItem candidate : items) {
            if (candidate.getTag() == target.getTag()) {
                return true;
            }
        }
        return false;
    }

}
