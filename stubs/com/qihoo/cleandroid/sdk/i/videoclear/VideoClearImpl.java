// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.videoclear;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.qihoo.cleandroid.sdk.utils.Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Finds video files on the external storage by extension and groups them by the app whose
 * Android/data or media folder holds them, else by their top-level folder.
 */
public class VideoClearImpl implements IVideoClear {
    private final Context context;
    private final List<VideoCategory> categories = new ArrayList<>();
    private volatile boolean scanning, canceled;

    public VideoClearImpl(Context context) {
        this.context = context;
    }

    @Override
    public void scan(ICallbackVideoScan callback) {
        scanning = true;
        canceled = false;
        Engine.async(() -> {
            Engine.post(callback::onStart);
            List<File> videos = new ArrayList<>();
            Engine.walk(Engine.root(), f -> {
                if (f.isFile() && Engine.VIDEO_EXT.contains(Engine.ext(f))) {
                    videos.add(f);
                }
                return !canceled;
            });
            Map<String, VideoCategory> byName = new TreeMap<>();
            for (int i = 0; i < videos.size() && !canceled; i++) {
                File f = videos.get(i);
                String owner = Engine.owner(f);
                String rel = Engine.relative(f);
                String name = owner != null ? Engine.label(context, owner) : rel.contains("/") ? rel.substring(0, rel.indexOf('/')) : "Other";
                VideoCategory category = byName.computeIfAbsent(name, k -> new VideoCategory());
                category.name = name;
                VideoInfo info = new VideoInfo();
                info.title = f.getName();
                info.path = info.playPath = f.getAbsolutePath();
                info.size = f.length();
                info.duration = duration(info.path);
                category.videoList.add(info);
                category.totalCount++;
                category.totalSize += info.size;
                final int done = i + 1;
                Engine.post(() -> callback.onProgress(done, videos.size(), info.path));
            }
            synchronized (categories) {
                categories.clear();
                categories.addAll(byName.values());
                for (int i = 0; i < categories.size(); i++) {
                    categories.get(i).id = i + 1;
                }
            }
            scanning = false;
            final int code = canceled ? 0 : 1;
            Engine.post(() -> callback.onFinished(code));
        });
    }

    @Override
    public List<VideoCategory> getAppVideoList() {
        synchronized (categories) {
            return new ArrayList<>(categories);
        }
    }

    @Override
    public void clear(List<VideoInfo> videos, ICallbackVideoClear callback) {
        final List<VideoInfo> list = new ArrayList<>(videos);
        Engine.async(() -> {
            Engine.post(callback::onStart);
            for (int i = 0; i < list.size(); i++) {
                VideoInfo info = list.get(i);
                Engine.delete(new File(info.path));
                synchronized (categories) {
                    for (VideoCategory category : categories) {
                        if (category.videoList.remove(info)) {
                            category.totalCount--;
                            category.totalSize -= info.size;
                        }
                    }
                }
                final int done = i + 1;
                Engine.post(() -> callback.onProgress(done, list.size(), info));
            }
            Engine.post(() -> callback.onFinished(1));
        });
    }

    @Override
    public void cancelScan() {
        canceled = scanning;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void destroy() {
        cancelScan();
        synchronized (categories) {
            categories.clear();
        }
    }

    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (Throwable e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }
}
