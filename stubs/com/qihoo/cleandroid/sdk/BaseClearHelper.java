// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * Junk scan and clear over the external storage. Categories:
 * 31 system caches (.thumbnails folders, LOST.DIR; only with "app_system_cache_switch" = "1"),
 * 32 app caches (Android/data/&lt;pkg&gt;/cache, one TrashInfo of type 321 per app),
 * 323 ad caches (ad folders such as .ads or ad_cache),
 * 33 leftovers (Android/data|media|obb/&lt;pkg&gt; of packages no longer installed),
 * 34 obsolete .apk files (installed in the same or a newer version, or broken),
 * 35 big files (at least 10 MB), grouped by owning app ("bigfile_other" for the rest); each group
 * holds its files in bundle "subList",
 * 36 temp, log and empty files.
 * A folder taken by one category is not looked into further. Whitelisted packages and paths are
 * skipped. Found junk comes preselected, except in a scan that asks for big files: there the other
 * categories only keep junk out of the big-file list and nothing is preselected.
 * The cache options ("option_usecache_scan...") are accepted but not used: every scan is fresh.
 * Status: 0 idle or cancelled, 1 scanning, 2 clearing, 4 scan done, 5 clear done.
 */
public abstract class BaseClearHelper {
    private static final int STATUS_IDLE = 0, STATUS_SCANNING = 1, STATUS_CLEARING = 2, STATUS_SCAN_DONE = 4,
            STATUS_CLEAR_DONE = 5;
    private static final long BIG_FILE_SIZE = 10L << 20;
    private static final Pattern AD_FOLDER = Pattern.compile("(?i)\\.ads?|\\.?(ads?|splash[_-]?ads?)[_-]?(cache|files|res)");
    private static final List<String> TEMP_EXT = Arrays.asList("tmp", "temp", "log");

    protected final String TAG;
    protected final Context mContext;
    private final List<Object[]> callbacks = new CopyOnWriteArrayList<>();
    private final Map<Integer, TrashCategory> results = new ConcurrentHashMap<>();
    private int[] categories;
    private volatile int status;
    private volatile boolean canceled;

    public BaseClearHelper(Context context, String sceneName) {
        mContext = context.getApplicationContext();
        TAG = sceneName;
    }

    /** Sets the default scan params; called before the first scan if none were set. */
    public abstract void init();

    public abstract List<TrashCategory> getCategoryList();

    /** The subclass's flag; this engine's storage scans look at no processes. */
    public abstract boolean isContainProcess();

    /** Accepted and not used (see above). */
    public void setOption(String key, String value) {
    }

    /** type is the engine's scan type (11); categories as listed above. */
    public void setScanParams(int type, int[] categories) {
        this.categories = categories.clone();
    }

    /** Callbacks are posted to handler when given, else called on the engine's thread. */
    public void registerCallback(IClear.ICallbackScan scan, IClear.ICallbackClear clear, Handler handler) {
        callbacks.add(new Object[]{scan, clear, handler});
    }

    public void unregisterCallback(IClear.ICallbackScan scan, IClear.ICallbackClear clear) {
        callbacks.removeIf(reg -> reg[0] == scan && reg[1] == clear);
    }

    public int getStatus() {
        return status;
    }

    /** What the last scan found in a category, or null when it was not scanned. */
    public TrashCategory getTrashCategory(int type, int category) {
        return results.get(category);
    }

    /** Starts a scan unless one is running or a clear is. */
    public void scan() {
        if (categories == null) {
            init();
        }
        if (status == STATUS_SCANNING || status == STATUS_CLEARING) {
            return;
        }
        status = STATUS_SCANNING;
        canceled = false;
        final int[] cats = categories;
        Engine.async(() -> runScan(cats));
    }

    public void cancelScan() {
        if (status == STATUS_SCANNING) {
            canceled = true;
        }
    }

    /** Deletes the selected items of the last scan. */
    public void clear() {
        clear(null);
    }

    /**
     * Deletes the selected ones of the given items; for a group, its selected files, or all of
     * them when the group itself is selected. Does nothing while a scan or a clear runs.
     */
    public void clear(List<TrashInfo> list) {
        if (status == STATUS_SCANNING || status == STATUS_CLEARING) {
            return;
        }
        status = STATUS_CLEARING;
        canceled = false;
        final List<TrashInfo> items = new ArrayList<>();
        if (list != null) {
            items.addAll(list);
        } else {
            for (TrashCategory c : results.values()) {
                items.addAll(c.trashInfoList);
            }
        }
        Engine.async(() -> {
            emit(1, IClear.ICallbackClear::onStart);
            for (int i = 0; i < items.size() && !canceled; i++) {
                TrashInfo info = items.get(i);
                ArrayList<TrashInfo> subs = info.bundle.getParcelableArrayList("subList");
                for (TrashInfo item : subs == null ? Collections.singletonList(info) : subs) {
                    if (info.isSelected || item.isSelected) {
                        Engine.delete(new File(item.path));
                    }
                }
                final int done = i + 1;
                emit(1, (IClear.ICallbackClear cb) -> cb.onProgressUpdate(done, items.size(), info));
            }
            finish(STATUS_CLEAR_DONE, 1, (IClear.ICallbackClear cb, Boolean c) -> cb.onFinish(c));
        });
    }

    public void cancelClear() {
        if (status == STATUS_CLEARING) {
            canceled = true;
        }
    }

    /** Stops running work and drops all callbacks. */
    public boolean destroy(String from) {
        canceled = true;
        callbacks.clear();
        return true;
    }

    private void runScan(int[] cats) {
        results.clear();
        for (int cat : cats) {
            if (cat != 31 || "1".equals(Engine.OPTIONS.get("app_system_cache_switch"))) {
                results.put(cat, new TrashCategory());
            }
        }
        emit(0, IClear.ICallbackScan::onStart);
        final File root = Engine.root();
        final String[] top = root.list();
        final long[] totals = {0, 0, 0};
        Engine.walk(root, f -> {
            if (canceled) {
                return false;
            }
            if (root.equals(f.getParentFile())) {
                final int done = (int) ++totals[2];
                emit(0, (IClear.ICallbackScan cb) -> cb.onProgressUpdate(done * 100 / top.length, done, f.getPath()));
            }
            return visit(f, totals);
        });
        if (!canceled) {
            for (int cat : cats) {
                TrashCategory c = results.get(cat);
                if (c != null) {
                    long selected = results.containsKey(35) ? 0 : c.size;
                    emit(0, (IClear.ICallbackScan cb) -> cb.onSingleTaskEnd(cat, c.size, selected));
                }
            }
        }
        finish(STATUS_SCAN_DONE, 0, (IClear.ICallbackScan cb, Boolean c) -> cb.onAllTaskEnd(c));
    }

    private <T> void finish(int doneStatus, int index, BiConsumer<T, Boolean> call) {
        final boolean wasCanceled = canceled;
        status = wasCanceled ? STATUS_IDLE : doneStatus;
        emit(index, (T cb) -> call.accept(cb, wasCanceled));
    }

    /** Sorts one entry into its category; returns whether the walk goes into it. */
    private boolean visit(File f, long[] totals) {
        String name = f.getName();
        String[] rel = Engine.relative(f).split("/");
        String owner = Engine.owner(f);
        if (f.isDirectory()) {
            int cat = rel.length == 3 && owner != null ? (Engine.installed(mContext, owner) ? 0 : 33)
                    : rel.length == 4 && owner != null && rel[1].equals("data") && name.equals("cache") ? 32
                    : name.equals(".thumbnails") || rel.length == 1 && name.equals("LOST.DIR") ? 31
                    : AD_FOLDER.matcher(name).matches() ? 323 : 0;
            if (cat != 0) {
                found(cat, f, owner, cat == 32 ? Engine.label(mContext, owner) : cat == 33 ? owner : name, totals);
            }
            return cat == 0;
        }
        String ext = Engine.ext(f);
        if (ext.equals("apk") && obsolete(f)) {
            found(34, f, owner, name, totals);
        } else if (TEMP_EXT.contains(ext) || name.endsWith("~") || f.length() == 0 && !name.startsWith(".")) {
            found(36, f, owner, name, totals);
        } else if (f.length() >= BIG_FILE_SIZE) {
            found(35, f, owner, name, totals);
        }
        return false;
    }

    /** Records a find in an asked category and reports it. */
    private void found(int cat, File f, String pkg, String desc, long[] totals) {
        TrashCategory c = results.get(cat);
        String path = f.getAbsolutePath();
        if (c == null || Engine.whitelisted(mContext, pkg, path)) {
            return;
        }
        TrashInfo info = new TrashInfo();
        info.type = cat * 10 + 1;
        info.path = path;
        info.packageName = pkg;
        info.desc = desc;
        info.size = Engine.size(f);
        info.isSelected = !results.containsKey(35);
        List<TrashInfo> list = c.trashInfoList;
        if (cat == 35) {
            TrashInfo group = null;
            for (TrashInfo g : c.trashInfoList) {
                group = TextUtils.equals(g.packageName, pkg) ? g : group;
            }
            if (group == null) {
                group = new TrashInfo();
                group.type = info.type;
                group.packageName = pkg;
                group.desc = pkg == null ? "bigfile_other" : Engine.label(mContext, pkg);
                group.bundle.putParcelableArrayList("subList", new ArrayList<TrashInfo>());
                c.trashInfoList.add(group);
            }
            group.size += info.size;
            list = group.bundle.getParcelableArrayList("subList");
        }
        list.add(info);
        c.count++;
        c.size += info.size;
        totals[0] += info.size;
        totals[1]++;
        final long total = totals[0], count = totals[1], catSize = c.size, selected = info.isSelected ? c.size : 0;
        emit(0, (IClear.ICallbackScan cb) -> cb.onFoundJunk(total, count, info));
        emit(0, (IClear.ICallbackScan cb) -> cb.onFoundJunk(cat, catSize, selected, info));
    }

    /** An .apk whose package is installed in the same or a newer version, or that cannot be read. */
    private boolean obsolete(File apk) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive;
        try {
            archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
        } catch (RuntimeException e) {
            archive = null;
        }
        if (archive == null) {
            return true;
        }
        try {
            return pm.getPackageInfo(archive.packageName, 0).getLongVersionCode() >= archive.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Calls a scan (index 0) or clear (index 1) callback of every registration. */
    @SuppressWarnings("unchecked")
    private <T> void emit(int index, Consumer<T> call) {
        for (Object[] reg : callbacks) {
            final T cb = (T) reg[index];
            Handler handler = (Handler) reg[2];
            if (cb != null && handler != null) {
                handler.post(() -> call.accept(cb));
            } else if (cb != null) {
                call.accept(cb);
            }
        }
    }
}
