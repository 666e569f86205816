/*
 * Holds four static lookup tables that turn an integer id into an event-name string. They are
 * split by show versus click, and by result ids (1 to 8) versus promotion ids (1001 to 1011). The
 * static initializer fills them once, when the class is first used. A show table and its click
 * table share the same keys, so one id gives both its show and click names.
 */
package app.clean.result;

import android.util.SparseArray;

public class ResultActionNames {

    /**
     * Result show names keyed 1 to 8; SparseArray.get returns null for an id that is not present.
     */
    public static final SparseArray<String> resultShowNames;
    public static final SparseArray<String> promoShowNames;
    public static final SparseArray<String> resultClickNames;
    public static final SparseArray<String> promoClickNames;


    static {

        // Only the field references are final; the arrays themselves stay mutable, so any code can
        // still append or remove entries after this block.
        resultShowNames = new SparseArray<>();
        promoShowNames = new SparseArray<>();
        resultClickNames = new SparseArray<>();
        promoClickNames = new SparseArray<>();

        // Keys are appended in ascending order, which lets SparseArray.append add each one at the
        // end instead of searching for its slot.
        resultShowNames.append(1, "clean_result_junk_show");
        resultShowNames.append(2, "clean_result_notification_show");
        resultShowNames.append(3, "clean_result_whatsapp_show");
        resultShowNames.append(4, "clean_result_process_show");
        resultShowNames.append(5, "clean_result_cooler_show");
        resultShowNames.append(6, "clean_result_battery_show");
        resultShowNames.append(7, "clean_result_video_clean_show");
        resultShowNames.append(8, "clean_result_big_files_show");

        resultClickNames.append(1, "clean_result_junk_click");
        resultClickNames.append(2, "clean_result_notification_click");
        resultClickNames.append(3, "clean_result_whatsapp_click");
        resultClickNames.append(4, "clean_result_process_click");
        resultClickNames.append(5, "clean_result_cooler_click");
        resultClickNames.append(6, "clean_result_battery_click");
        resultClickNames.append(7, "clean_result_video_clean_click");
        resultClickNames.append(8, "clean_result_big_files_click");

        // Promotion keys start at 1001 and never overlap the result keys; for example, 1008 maps
        // to device_cooler_show here and to device_cooler_click below.
        promoShowNames.append(1001, "ad_show");
        promoShowNames.append(1002, "notification_clean_show");
        promoShowNames.append(1003, "whatsapp_clean_show");
        promoShowNames.append(1004, "dualspace_show");
        promoShowNames.append(1005, "junk_clean_show");
        promoShowNames.append(1006, "app_lock_show");
        promoShowNames.append(1007, "process_clean_show");
        promoShowNames.append(1008, "device_cooler_show");
        promoShowNames.append(1009, "battery_saver_show");
        promoShowNames.append(1010, "big_files_show");
        promoShowNames.append(1011, "video_clean_show");

        promoClickNames.append(1001, "ad_click");
        promoClickNames.append(1002, "notification_clean_click");
        promoClickNames.append(1003, "whatsapp_clean_click");
        promoClickNames.append(1004, "dualspace_click");
        promoClickNames.append(1005, "junk_clean_click");
        promoClickNames.append(1006, "app_lock_click");
        promoClickNames.append(1007, "process_clean_click");
        promoClickNames.append(1008, "device_cooler_click");
        promoClickNames.append(1009, "battery_saver_click");
        promoClickNames.append(1010, "big_files_click");
        promoClickNames.append(1011, "video_clean_click");
    }

}
