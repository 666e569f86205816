/*
 * Builds the list of package names suggested for locking and caches it in one shared instance. The
 * constructor loads `lockedApps` from `LockPrefs.getLocalDelRecommendApps()`. `loadRecommendApps`
 * prefers a non-empty string list read from a serialized config file, falls back to the built-in
 * defaults, and then drops each package whose name is a key in `lockedApps`. `getRecommendApps`
 * runs that load only on its first call and returns the same cached list afterwards.
 */
package app.clean.scan.lock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.lock.config.LockPrefs;
import app.util.AppContext;
import app.util.SerializedFileReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LockAppRecommender {

    /**
     * Fallback used when no usable list is read from the config file; the order of adds here is
     * the order in which recommendations are returned.
     */
    public static final List<String> defaultLockApps = new ArrayList<>();
    static {
        defaultLockApps.add("com.android.settings");
        defaultLockApps.add("com.android.chrome");
        defaultLockApps.add("com.android.contacts");
        defaultLockApps.add("com.android.mms");
        defaultLockApps.add("com.whatsapp");
        defaultLockApps.add("com.facebook.orca");
        defaultLockApps.add("com.facebook.mlite");
        defaultLockApps.add("com.viber.voip");
        defaultLockApps.add("org.telegram.messenger");
        defaultLockApps.add("jp.naver.line.android");
        defaultLockApps.add("com.skype.raider");
        defaultLockApps.add("com.facebook.katana");
        defaultLockApps.add("com.facebook.lite");
        defaultLockApps.add("com.instagram.android");
        defaultLockApps.add("com.snapchat.android");
        defaultLockApps.add("com.google.android.apps.messaging");
        defaultLockApps.add("com.google.android.gm");
        defaultLockApps.add("com.microsoft.office.outlook");
        defaultLockApps.add("com.kakao.talk");
        defaultLockApps.add("com.twitter.android");
        defaultLockApps.add("com.google.android.apps.plus");
        defaultLockApps.add("com.google.android.apps.photos");
        defaultLockApps.add("com.google.android.contacts");
        defaultLockApps.add("com.imo.android.imoim");
        defaultLockApps.add("com.zing.zalo");
        defaultLockApps.add("com.lenovo.anyshare.gps");
        defaultLockApps.add("com.google.android.apps.walletnfcrel");
        defaultLockApps.add("com.paypal.android.p2pmpobile");
        defaultLockApps.add("com.tencent.mm");
    }

    public static volatile LockAppRecommender instance = null;

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance
     * without taking the lock, and the inner check stops two threads from both constructing one.
     */
    public static LockAppRecommender getInstance() {
        if (instance == null) {
            synchronized (LockAppRecommender.class) {
                if (instance == null) {
                    instance = new LockAppRecommender();
                }
            }
        }
        return instance;
    }

    public LockAppRecommender() {
        // A null result from prefs becomes an empty map, so `loadRecommendApps` can call
        // `keySet()` without a null check.
        if(null == (lockedApps = LockPrefs.getLocalDelRecommendApps())) {
            lockedApps = new HashMap<>();
        }
    }

    public List<String> recommendApps;

    @NonNull
    public synchronized List<String> getRecommendApps(){
        // Once filled, the cache is returned as is, so later changes to the config file or to
        // `lockedApps` are not picked up in this process.
        if(recommendApps != null) {
            return recommendApps;
        }
        recommendApps = new ArrayList<>();
        List<String> recommendApps = loadRecommendApps();
        this.recommendApps.addAll(recommendApps);
        return this.recommendApps;
    }

    public HashMap<String,String> lockedApps = null;
    public Context context = AppContext.getContext();

    @NonNull
    public List<String> loadRecommendApps(){
        List<String> recommendApps = defaultLockApps;
        Object obj = SerializedFileReader.readObjectFromFile(context, "server_recommend_lock_apps.cfg");
        // A file list replaces the defaults only if it is a List whose first element is a String
        // and it is non-empty.
        if(isStringList(obj)) {
            List<String> l = (List<String>) obj;
            if(l != null && !l.isEmpty()) {
                recommendApps = l;
            }
        }
        // Only the keys matter here; each key names a package to leave out of the recommendations.
        Set<String> deleted = lockedApps.keySet();
        if(!deleted.isEmpty()) {
            for(String pkgName : deleted) {
                // `indexOf` plus `remove` by index takes out only the first match, so with [a, b,
                // a] and key a the result is [b, a].
                int index = recommendApps.indexOf(pkgName);
                if(index != -1) recommendApps.remove(index);
            }
        }
        return recommendApps;
    }

    /**
     * Only the first element's type is checked; null, non-List and empty-list inputs all return
     * false.
     */
    public final boolean isStringList(Object o) {
        if(o == null || !(o instanceof List)) {
            return false;
        }
        List l = (List) o;
        if(l.isEmpty() || !(l.get(0) instanceof String) ) {
            return false;
        }
        return true;
    }
}
