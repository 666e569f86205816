/*
 * Holds a video category for display: counts, sizes, selection flag, name, id, icon and item
 * models that wrap the SDK's video entries. The no-argument constructor starts empty through
 * reset. The other constructor copies each field from a VideoCategory and wraps every video in a
 * VideoItemModel.
 */
package app.video.model;

import android.graphics.drawable.Drawable;

import com.qihoo.cleandroid.sdk.i.videoclear.VideoCategory;
import com.qihoo.cleandroid.sdk.i.videoclear.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoCategoryModel {
    public boolean allSelected;
    public Drawable icon;
    public List<VideoItemModel> items;
    public long totalSize;
    public int totalCount;
    public long selectedSize;
    public int selectedCount;
    public int categoryId;
    public String categoryName;

    public VideoCategoryModel() {
        items = new ArrayList<>();
        icon = null;
        reset();
    }

    /**
     * Clears the counters, flag, id and items but leaves categoryName and icon as they are.
     */
    public void reset() {
        categoryId = 0;
        totalSize = 0L;
        totalCount = 0;
        allSelected = false;
        selectedCount = 0;
        selectedSize = 0L;
        items.clear();
    }

    public VideoCategoryModel(VideoCategory category) {
        items = new ArrayList<>();
        icon = null;
        categoryId = category.id;
        categoryName = category.name;
        allSelected = category.isAllSelected;
        totalSize = category.totalSize;
        totalCount = category.totalCount;
        selectedSize = category.selectedSize;
        selectedCount = category.selectedCount;
        // A null video list leaves items empty instead of failing.
        if (category.videoList != null) {
            for (VideoInfo videoInfo : category.videoList) {
                items.add(new VideoItemModel(videoInfo));
            }
        }
    }


}
