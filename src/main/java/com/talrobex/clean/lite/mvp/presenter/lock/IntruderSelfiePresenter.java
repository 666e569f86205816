/*
 * Presenter for the intruder photo list. On a worker thread it walks ScreenshotHistory's
 * screenshots, gives each card without an image a drawable loaded from disk, stamps a formatted
 * time, and collects the cards that have an image into photos before notifying the view on the
 * main thread. TipCard fields are reused: title holds the image file path, summary a millisecond
 * timestamp as text, icon the image and action the formatted time. photos is only appended to, so
 * calling loadPhotos again without clearPhotos adds the same cards a second time.
 */
package com.talrobex.clean.lite.mvp.presenter.lock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import app.clean.scan.lock.ScreenshotHistory;
import app.feature.view.PhotoView;
import app.lock.tip.TipCard;
import app.ui.mvp.BasePresenter;
import app.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IntruderSelfiePresenter extends BasePresenter<PhotoView> {
    public Context context;
    /**
     * Filled from the worker thread and read by the view after onLoadPhotoData.
     */
    public ArrayList<TipCard> photos = new ArrayList();

    public IntruderSelfiePresenter(Context context) {
        this.context = context;
    }

    public List<TipCard> getPhotoList() {
        return this.photos;
    }

    public void loadPhotos() {
        ThreadUtil.execute(new Runnable() {
            public void run() {
                // i counts from 1, so only the first screenshot may take the cached bitmap instead
                // of decoding its file, and only if that file exists.
                int i = 0;
                for (TipCard screenshot : ScreenshotHistory.getInstance().getScreenshots()) {
                    i++;
                    if (screenshot.icon == null) {
                        // Any failure while opening or decoding is printed. The card is then
                        // skipped unless it already had an icon.
                        try {
                            File file = new File(screenshot.title);
                            if (file.exists()) {
                                if (i == 1 && ScreenshotHistory.getInstance().cachedBitmap != null) {
                                    screenshot.icon = new BitmapDrawable(ScreenshotHistory.getInstance().cachedBitmap);
                                } else {
                                    try (FileInputStream streamIn = new FileInputStream(screenshot.title)) {
                                        Bitmap bitmap2 = BitmapFactory.decodeStream(streamIn);
                                        screenshot.icon = new BitmapDrawable(bitmap2);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if (screenshot.icon != null) {
                        // summary must be a decimal number of milliseconds. A non-numeric value
                        // throws here, outside the try, and ends the whole load before the view is
                        // notified.
                        screenshot.action = IntruderSelfiePresenter.this.formatTime(Long.parseLong(screenshot.summary), "");
                        IntruderSelfiePresenter.this.photos.add(screenshot);
                    }
                }
                ThreadUtil.runOnMainThread(new Runnable() {
                    public void run() {
                        if (IntruderSelfiePresenter.this.getView() != null) {
                            IntruderSelfiePresenter.this.getView().onLoadPhotoData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Empties both the shared screenshot history and this presenter's list.
     */
    public void clearPhotos() {
        ScreenshotHistory.getInstance().clearScreenshots();
        this.photos.clear();
    }

    /**
     * A null or empty pattern falls back to month-day and 24-hour time. Formatting uses the
     * default locale and time zone.
     */
    public String formatTime(long unixtime, String dateFormate) {
        if (dateFormate == null || dateFormate.isEmpty()) {
            dateFormate = "MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(dateFormate).format(new Date(unixtime));
    }

    /**
     * Throws IndexOutOfBoundsException when pos is outside photos.
     */
    public TipCard getPhoto(int pos) {
        return (TipCard) this.photos.get(pos);
    }
}
