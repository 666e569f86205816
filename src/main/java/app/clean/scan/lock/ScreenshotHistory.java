/*
 * Keeps a newest-first history of capture image files as `TipCard` entries, capped at 10 whenever
 * one is added. The constructor loads the list from a JSON array in `LockPrefs`, keeping only
 * files that still exist, and `saveScreenshots` writes it back on a background thread.
 * `createScreenshotFile` adds an entry and returns a path for the caller to write to.
 * `clearScreenshots` empties memory at once and deletes the files in the background. One shared
 * instance is created on the first `getInstance` call.
 */
package app.clean.scan.lock;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.image.ImagePaths;
import app.lock.config.LockPrefs;
import app.lock.tip.TipCard;
import app.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenshotHistory {
    public static volatile ScreenshotHistory instance;
    /**
     * Each entry's title holds the image file path and its summary holds the capture time in
     * milliseconds as text.
     */
    public ArrayList<TipCard> screenshots = new ArrayList<>();
    public Bitmap cachedBitmap = null;

    public ScreenshotHistory() {
        loadScreenshots();
    }

    public static ScreenshotHistory getInstance() {
        if (instance == null) {
            synchronized (ScreenshotHistory.class) {
                if (instance == null) {
                    instance = new ScreenshotHistory();
                }
            }
        }
        return instance;
    }

    /**
     * 清空所有拍照记录
     */
    public void clearScreenshots() {
        // The copy lets the background loop delete files without iterating the list that is being
        // cleared and later added to.
        final ArrayList<TipCard> tmpScreens = new ArrayList<>(screenshots);
        screenshots.clear();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (TipCard entry : tmpScreens) {
                    // Entries with no path are skipped, and a failed delete is only logged so the
                    // remaining files are still processed.
                    if (TextUtils.isEmpty(entry.title)) {
                        continue;
                    }
                    try {
                        File imgFile = new File(entry.title);
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                tmpScreens.clear();
                // Saving after the deletions persists whatever the list holds at that moment.
                saveScreenshots();
            }
        });
    }

    public final String createScreenshotFile() {
        long timeStamp = System.currentTimeMillis();
        String filename = timeStamp + ".jpg";
        TipCard entry = new TipCard();
        entry.title = ImagePaths.getImageDir() + File.separator + filename;
        // `Locale.ENGLISH` keeps the digits plain ASCII whatever the device locale.
        entry.summary = String.format(Locale.ENGLISH, "%d", timeStamp);

        int count = screenshots.size();
        // New entries go to index 0, so the last index is the oldest. With 10 entries, index 9 and
        // its file are removed before the new one is added, leaving 10.
        if (count >= 10) {
            String filepath = screenshots.get(count - 1).title;
            screenshots.remove(count - 1);
            try {
                File imgFile = new File(filepath);
                if (imgFile.exists()) {
                    imgFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list is not persisted here; `saveScreenshots` must be called for the entry to
        // survive a restart.
        screenshots.add(0, entry);
        return ImagePaths.getImagePath(filename);
    }

    public String getNewScreenshotPath() {
        return createScreenshotFile();
    }

    public final void loadScreenshots() {
        String jsonString = LockPrefs.getSelfieSaveData();
        // Empty or missing data leaves the list empty.
        if (TextUtils.isEmpty(jsonString)) return;

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A per-element try lets one malformed element be skipped without losing the
                    // rest; entries whose file no longer exists are dropped too.
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String filepath = jsonObject.optString("filepath");
                        String time = jsonObject.optString("time");
                        if (new File(filepath).exists()) {
                            TipCard entry = new TipCard();
                            entry.title = filepath;
                            entry.summary = time;
                            screenshots.add(entry);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes are what `saveScreenshots`
     * later writes.
     */
    public List<TipCard> getScreenshots() {
        return screenshots;
    }

    /**
     * synchronized covers only posting the task; the JSON is built later on a background thread
     * from a copy of the list taken when the task is posted.
     */
    synchronized public void saveScreenshots() {
        final ArrayList<TipCard> snapshot = new ArrayList<>(screenshots);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (TipCard entry : snapshot) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("filepath", entry.title);
                        jsonObject.put("time", entry.summary);
                        jsonArray.put(jsonObject);
                    }
                    LockPrefs.setSelfieSaveData(jsonArray.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
