/*
 * Helpers for video lists: formatting timestamps and durations, ageing files in 30-day months,
 * totalling per-group counts and sizes, opening a video in another app, and reading metadata
 * through MediaMetadataRetriever. getVideoDuration builds on extractMetadata, and both turn
 * failures into a default value instead of throwing.
 */
package app.util;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.talrobex.clean.lite.app.CleanLiteApplication;

import app.file.FileOpenUtils;
import app.video.model.VideoCategoryModel;
import app.video.model.VideoItemModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MediaUtils {
    public static String formatDateTime(long dateTime) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe to
        // share; it uses the device's default time zone and locale, to minute precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(dateTime);
    }

    public static long getFileLastModified(String path) {
        // A null or empty path gives 0, and File.lastModified also gives 0 for a missing file, so
        // callers can't tell the two cases apart.
        if (TextUtils.isEmpty(path)) return 0L;
        return new File(path).lastModified();
    }

    public static int getElapsedMonths(long fileTime) {
        long thirtyDays = TimeUnit.DAYS.toMillis(30);
        // Whole 30-day periods, rounded down and raised to at least 1: 75 days ago gives 2, while
        // 10 days ago or a time in the future gives 1.
        int timeInMonths = (int) ((System.currentTimeMillis() - fileTime) / thirtyDays);
        return Math.max(timeInMonths, 1);
    }

    public static void computeGroupStats(List<VideoCategoryModel> groups) {
        if (groups == null || groups.size() == 0) {
            return;
        }
        for (VideoCategoryModel group : groups) {
            // Totals are rebuilt on each call; the loop below adds to whatever reset() leaves.
            group.reset();
            for (VideoItemModel child : group.items) {
                group.totalCount++;
                group.totalSize += child.getSize();
                if (child.isSelected()) {
                    group.selectedCount++;
                    group.selectedSize += child.getSize();
                }
            }
            // This only ever sets allSelected to true; an empty group is not marked, because its
            // selectedCount is 0.
            if (group.selectedCount != 0 && group.selectedCount == group.totalCount) {
                group.allSelected = true;
            }
        }
    }

    public static String formatDuration(long duration) {
        String sec;
        String min;
        String hour;
        // Example: 3,725,000 ms is 3725 s, giving seconds 05, minutes 62 % 60 = 02 and hours 01,
        // so "01:02:05". Anything under one second, including zero or negative input, shows as
        // "00:00:01".
        long tmp = duration / 1000;
        if (tmp > 0) {
            tmp = tmp % 60;
            sec = (tmp < 10 ? "0" : "") + tmp;
            tmp = duration / 1000 / 60;
            if (tmp > 0) {
                tmp = tmp % 60;
                min = (tmp < 10 ? "0" : "") + tmp;
                tmp = duration / 1000 / 60 / 60;
                if (tmp > 0) {
                    tmp = tmp % 60;
                    hour = (tmp < 10 ? "0" : "") + tmp;
                } else {
                    hour = "00";
                }
            } else {
                min = "00";
                hour = "00";
            }
        } else {
            sec = "01";
            min = "00";
            hour = "00";
        }
        return hour + ":" + min + ":" + sec;
    }

    public static void openVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed to start an activity from the application context, and the read
            // grant lets the receiving app read the URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri videoURI;
            videoURI = FileOpenUtils.getUriForFile(CleanLiteApplication.context(), path);
            intent.setDataAndType(videoURI, "video/*");
            CleanLiteApplication.context().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getVideoDuration(String path) {
        long duration = 0;
        try {
            // The retriever gives the duration as a string of milliseconds; null, empty or
            // unparsable text leaves 0.
            String durationstr = extractMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(durationstr)) {
                duration = Long.parseLong(durationstr);
            }
        } catch (Exception e) {
        }
        return duration;
    }

    public static String extractMetadata(String path, int key) {
        String value = "";
        // Returns "" when the source can't be opened, and otherwise whatever extractMetadata
        // gives, which is null for an absent key; the retriever is released either way.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(path);
            value = retr.extractMetadata(key);
        } catch (Throwable e) {
        } finally {
            try {
                retr.release();
            } catch (Throwable e) {
            }
        }
        return value;
    }
}
