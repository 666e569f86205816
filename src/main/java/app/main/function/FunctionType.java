/*
 * Lists the function kinds with fixed numeric ids; item getId and
 * FunctionOrderManager.findItemById translate between these ids and items, and no constant uses
 * 1011.
 */
package app.main.function;

public enum FunctionType {
    /**
     * 垃圾清理
     */
    CLEAN(1001),
    BOOST(1002),
    COOLING(1003),
    NOTIFICATION_CLEAN(1004),
    APP_LOCK(1005),
    PROFESSION_CLEAN(1006),
    POWER_SAVE(1007),

    BIG_FILE_CLEAN(1008),
    VIDEO_CLEAN(1009),
    RECOMMEND_AD(1010),
    DUPLICATE_FILE(1012);

    public long tagId;

    FunctionType(long tagId) {
        this.tagId = tagId;
    }

    public long getTagId() {
        return tagId;
    }
}
