// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.repeatfileclear;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths the duplicate scan leaves out: a folder name (".ldsps") or a path below the storage root
 * ("Android/data/x"). The cache settings are kept but not used: every scan is fresh.
 */
public class RepeatFileScanParam {
    final List<String> blackPaths = new ArrayList<>();
    private int cacheExpireTime, cacheOccurTime;

    public void addBlackPath(String path) {
        blackPaths.add(path);
    }

    public void setScanUseCache(boolean useCache) {
    }

    public int getCacheExpireTime() {
        return cacheExpireTime;
    }

    public void setCacheExpireTime(int ms) {
        cacheExpireTime = ms;
    }

    public int getCacheOccurTime() {
        return cacheOccurTime;
    }

    public void setCacheOccurTime(int ms) {
        cacheOccurTime = ms;
    }
}
