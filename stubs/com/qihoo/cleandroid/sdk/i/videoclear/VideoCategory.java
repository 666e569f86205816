// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.videoclear;

import java.util.ArrayList;
import java.util.List;

/** The videos of one app (by its label) or one top-level folder; id orders the categories. */
public class VideoCategory {
    public int id;
    public String name;
    public List<VideoInfo> videoList = new ArrayList<>();
    public long totalSize;
    public int totalCount;
    public long selectedSize;
    public int selectedCount;
    public boolean isAllSelected;
}
