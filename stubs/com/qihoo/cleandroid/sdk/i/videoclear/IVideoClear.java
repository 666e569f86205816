// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.videoclear;

import java.util.List;

public interface IVideoClear {
    void scan(ICallbackVideoScan callback);

    /** The categories of the last scan, less what was cleared since. */
    List<VideoCategory> getAppVideoList();

    void clear(List<VideoInfo> videos, ICallbackVideoClear callback);

    void cancelScan();

    boolean isScanning();

    void destroy();
}
