/*
 * Builds the list of clean-result cards for a result page, using JSON saved per page in
 * SharedPrefs and falling back to a fixed default set. saveResultPage stores the raw string under
 * "result_page_data_" plus the page id in the "clean_result_config" file, and loadResultPageData
 * reads it back. getResultItems parses that string into CleanItem objects through createItem, uses
 * the defaults when nothing usable was parsed, and then drops disabled items and the item whose id
 * equals the page id.
 */
package app.clean.scan;

import android.text.TextUtils;

import app.clean.result.item.AdItem;
import app.clean.result.item.AppLockItem;
import app.clean.result.item.BatterySaverItem;
import app.clean.result.item.BigFileItem;
import app.clean.result.item.CoolingItem;
import app.clean.result.item.DuplicateFileItem;
import app.clean.result.item.JunkCleanItem;
import app.clean.result.item.NotificationCleanItem;
import app.clean.result.item.PhoneBoostItem;
import app.clean.result.item.PhoneBoostShortcutItem;
import app.clean.result.item.ProfessionalCleanItem;
import app.clean.result.item.VideoCleanItem;
import app.clean.result.model.CleanItem;
import app.common.log.Logger;
import app.prefs.SharedPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultItemRepository {

    private static volatile ResultItemRepository instance;

    /**
     * Double-checked locking; the volatile field makes the second, locked null check see an
     * instance published by another thread.
     */
    public static ResultItemRepository getInstance() {
        if (instance == null) {
            synchronized (ResultItemRepository.class) {
                if (instance == null) {
                    instance = new ResultItemRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The string is stored unvalidated; if it is malformed, loading later yields an empty list and
     * therefore the defaults.
     */
    public void saveResultPage(int resultPageId, String data) {
        SharedPrefs.putString("result_page_data_" + resultPageId, data,
                "clean_result_config");
    }

    /**
     * Expects an array of objects with "id", "interval" and "type". Missing keys read as 0 through
     * the opt methods, "interval" becomes the item's last clean time, and "type" only appears in
     * the log. A malformed string makes the JSONArray constructor throw, leaving the list empty.
     */
    private List<CleanItem> loadResultItems(int resultPageId) {
        List<CleanItem> itemList = new ArrayList<>();
        String itemData = loadResultPageData(resultPageId);
        if (TextUtils.isEmpty(itemData)) {
            return itemList;
        }
        CleanItem item;
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(itemData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                int id = jsonObject.optInt("id");
                long updateTime = jsonObject.optLong("interval");
                int type = jsonObject.optInt("type");
                // Unknown ids make createItem return null; such entries are logged and skipped
                // rather than aborting the whole page.
                item = createItem(id, updateTime, false);
                if (item != null) {
                    itemList.add(item);
                } else {
                    Logger.error("can not create result item :id=" + id + "|type=" + type +
                            "|interval=" + updateTime);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }

    public List<CleanItem> getResultItems(int resultPageId) {
        List<CleanItem> resultItemList = loadResultItems(resultPageId);
        // Defaults replace the stored list only when nothing parsed: no saved data, malformed
        // JSON, or ids that all failed to map.
        if (resultItemList.isEmpty()) {
            resultItemList.addAll(defaultItems());
        }
        // Filtering also applies to defaults. For example, on page id 1010 the BigFileItem created
        // for 1010 is removed, so a page never lists itself.
        removeDisabledItems(resultItemList, resultPageId);
        return resultItemList;
    }

    private void removeDisabledItems(List<CleanItem> resultItemList, int pageId) {
        // Removing through the Iterator lets entries be dropped during the loop without a
        // ConcurrentModificationException.
        Iterator<CleanItem> iterator = resultItemList.iterator();
        while (iterator.hasNext()) {
            CleanItem item = iterator.next();
            if (!item.enable() || item.getId() == pageId) {
                iterator.remove();
            }
        }
    }

    public String loadResultPageData(int resultPageId) {
        // An absent key returns the "" default, which loadResultItems treats as having no stored
        // data.
        return SharedPrefs.getString("result_page_data_" + resultPageId, "", "clean_result_config");
    }

    /**
     * Eleven defaults, kept in this display order. The second argument becomes the last clean
     * time: 0, 10 or 360. Id 1020 is not among them, so it appears only through stored data.
     */
    private List<CleanItem> defaultItems() {
        List<CleanItem> defaultItems = new ArrayList<>();
        addIfNotNull(defaultItems, createItem(1001, 0L, true));
        addIfNotNull(defaultItems, createItem(1005, 10L, true));
        addIfNotNull(defaultItems, createItem(1007, 10L, true));
        addIfNotNull(defaultItems, createItem(1008, 10L, true));
        addIfNotNull(defaultItems, createItem(1002, 0L, true));
        addIfNotNull(defaultItems, createItem(1003, 360, true));
        addIfNotNull(defaultItems, createItem(1006, 0L, true));
        addIfNotNull(defaultItems, createItem(1009, 10L, true));
        addIfNotNull(defaultItems, createItem(1010, 10L, true));
        addIfNotNull(defaultItems, createItem(1011, 10L, true));
        addIfNotNull(defaultItems, createItem(1013, 10L, true));
        return defaultItems;
    }

    private void addIfNotNull(List<CleanItem> defaultItems, CleanItem item) {
        if (item != null) {
            defaultItems.add(item);
        }
    }

    /**
     * Maps each known id to its CleanItem subclass and returns null for any other id, such as 1004
     * or 1012.
     */
    private CleanItem createItem(int itemId, long time, boolean isDev) {
        CleanItem item;
        switch (itemId) {
            case 1001:
                item = new AdItem(itemId);
                break;
            case 1002:
                item = new NotificationCleanItem(itemId);
                break;
            case 1003:
                item = new ProfessionalCleanItem(itemId);
                break;
            case 1005:
                item = new JunkCleanItem(itemId);
                break;
            case 1006:
                item = new AppLockItem(itemId);
                break;
            case 1007:
                item = new PhoneBoostItem(itemId);
                break;
            case 1008:
                item = new CoolingItem(itemId);
                break;
            case 1009:
                item = new BatterySaverItem(itemId);
                break;
            case 1010:
                item = new BigFileItem(itemId);
                break;
            case 1011:
                item = new VideoCleanItem(itemId);
                break;
            case 1013:
                item = new DuplicateFileItem(itemId);
                break;
            case 1020:
                item = new PhoneBoostShortcutItem(itemId);
                break;
            default:
                return null;
        }
        if (item != null) {
            item.setLastCleanTime(time);
        }
        return item;
    }
}
