/*
 * Kinds of cleaning; PushSettings builds per-type preference keys from each constant's name.
 */
package app.push.settings;

/**
 * 存放清理类型的枚举值
 */
public enum CleanType {
    BOOST,
    TRASH_CLEAN,
    POWER_SAVE,
    PROFESSIONAL_CLEAN,
    CPU,
    BIG_FILE_CLEAN,
}
