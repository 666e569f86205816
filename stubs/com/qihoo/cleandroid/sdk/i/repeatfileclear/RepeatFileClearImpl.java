// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.repeatfileclear;

import android.content.Context;

import com.qihoo.cleandroid.sdk.utils.Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks the external storage, groups non-empty files by size and then by MD5. In each group every
 * copy but the newest comes preselected.
 */
public class RepeatFileClearImpl implements IRepeatFileClear {
    private final Context context;
    private final Map<String, RepeatFileGroup> groups = new LinkedHashMap<>();
    private volatile boolean scanning, clearing, canceled;

    public RepeatFileClearImpl(Context context) {
        this.context = context;
    }

    @Override
    public void scan(RepeatFileScanParam param, ICallbackRepeatFileScan callback) {
        scanning = true;
        Engine.async(() -> {
            Engine.post(callback::onStart);
            Map<Long, List<File>> bySize = new HashMap<>();
            Engine.walk(Engine.root(), f -> {
                String rel = Engine.relative(f);
                for (String black : param.blackPaths) {
                    if (rel.equals(black) || rel.startsWith(black + "/") || f.getName().equals(black)) {
                        return false;
                    }
                }
                if (f.isFile() && f.length() > 0) {
                    bySize.computeIfAbsent(f.length(), k -> new ArrayList<>()).add(f);
                }
                return true;
            });
            List<File> candidates = new ArrayList<>();
            for (List<File> same : bySize.values()) {
                candidates.addAll(same.size() > 1 ? same : new ArrayList<File>());
            }
            Map<String, RepeatFileGroup> found = new LinkedHashMap<>();
            for (int i = 0; i < candidates.size(); i++) {
                File f = candidates.get(i);
                final int percent = (i + 1) * 100 / candidates.size();
                Engine.post(() -> callback.onProgress(percent, f.getName()));
                String md5 = Engine.md5(f);
                if (md5 != null) {
                    RepeatFileInfo info = new RepeatFileInfo();
                    info.filename = f.getName();
                    info.path = f.getParent();
                    info.size = f.length();
                    info.modifyTime = f.lastModified();
                    String owner = Engine.owner(f);
                    info.source = owner == null ? null : Engine.label(context, owner);
                    found.computeIfAbsent(md5, k -> new RepeatFileGroup()).zallaTiaList.add(info);
                }
            }
            synchronized (groups) {
                groups.clear();
                for (Map.Entry<String, RepeatFileGroup> e : found.entrySet()) {
                    RepeatFileGroup group = e.getValue();
                    if (group.zallaTiaList.size() > 1) {
                        group.md5 = e.getKey();
                        RepeatFileInfo newest = group.zallaTiaList.get(0);
                        for (RepeatFileInfo info : group.zallaTiaList) {
                            info.isSelected = true;
                            newest = info.modifyTime > newest.modifyTime ? info : newest;
                        }
                        newest.isSelected = false;
                        count(group);
                        groups.put(group.md5, group);
                        Engine.post(() -> callback.onFoundItem(group));
                    }
                }
            }
            scanning = false;
            final int count = groups.size();
            Engine.post(() -> callback.onFinished(count));
        });
    }

    @Override
    public Map<String, RepeatFileGroup> getZallaTiaGroups() {
        synchronized (groups) {
            return new LinkedHashMap<>(groups);
        }
    }

    @Override
    public void clear(List<RepeatFileInfo> files, ICallbackRepeatFileClear callback) {
        clearing = true;
        canceled = false;
        final List<RepeatFileInfo> list = new ArrayList<>(files);
        Engine.async(() -> {
            Engine.post(callback::onStart);
            for (int i = 0; i < list.size() && !canceled; i++) {
                RepeatFileInfo info = list.get(i);
                Engine.delete(new File(info.path, info.filename));
                synchronized (groups) {
                    for (RepeatFileGroup group : new ArrayList<>(groups.values())) {
                        if (group.zallaTiaList.remove(info)) {
                            count(group);
                        }
                        if (group.zallaTiaList.size() < 2) {
                            groups.remove(group.md5);
                        }
                    }
                }
                final int done = i + 1;
                Engine.post(() -> callback.onProgress(done, list.size(), info));
            }
            clearing = false;
            final int code = canceled ? 1 : 0;
            Engine.post(() -> callback.onFinished(code));
        });
    }

    @Override
    public void cancelClear() {
        canceled = clearing;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public boolean isClearing() {
        return clearing;
    }

    private static void count(RepeatFileGroup group) {
        group.totalCount = group.zallaTiaList.size();
        group.totalSize = group.selectedSize = group.selectedCount = 0;
        for (RepeatFileInfo info : group.zallaTiaList) {
            group.totalSize += info.size;
            group.selectedSize += info.isSelected ? info.size : 0;
            group.selectedCount += info.isSelected ? 1 : 0;
        }
        group.isAllSelected = group.selectedCount == group.totalCount;
    }
}
