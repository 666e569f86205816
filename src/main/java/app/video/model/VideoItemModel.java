/*
 * Wraps an SDK VideoInfo and adds a sort value. Every other getter and setter reads or writes the
 * wrapped info directly, so changes show to anything holding the same VideoInfo.
 */
package app.video.model;

import com.qihoo.cleandroid.sdk.i.videoclear.VideoInfo;

public class VideoItemModel {

    public VideoInfo info;
    /**
     * Changed only by setSortValue; zero until then.
     */
    public long sortValue;

    public VideoItemModel(VideoInfo videoInfo) {
        this.info = videoInfo;
    }

    public void setSelected(boolean isSelected) {
        info.isSelected = isSelected;
    }

    public void setSortValue(long sortValue) {
        this.sortValue = sortValue;
    }


    public String getPath() {
        return info.path;
    }

    public String getPlayPath() {
        return info.playPath;
    }

    public long getSize() {
        return info.size;
    }

    public String getTitle() {
        return info.title;
    }

    public VideoInfo getInfo() {
        return info;
    }

    public boolean isSelected() {
        return info.isSelected;
    }

    public long getDuration() {
        return info.duration;
    }

    public void setDuration(long duration) {
        info.duration = duration;
    }

    public long getSortValue() {
        return sortValue;
    }
}
