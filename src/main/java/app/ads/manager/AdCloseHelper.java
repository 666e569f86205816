/*
 * Supplies a close hook that takes an ad callback and does nothing with it.
 */
package app.ads.manager;

public final class AdCloseHelper {

    // 关闭回调不做处理
    public static void close(AdManager.AdCallback callback) {
    }

}
