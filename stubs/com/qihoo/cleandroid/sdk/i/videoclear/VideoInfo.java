// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.videoclear;

/** One video file; duration in ms (0 when it cannot be read). */
public class VideoInfo {
    public String title;
    public String path;
    public String playPath;
    public long size;
    public long duration;
    public boolean isSelected;
}
