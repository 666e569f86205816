// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.professionalclear;

import android.content.Context;

import com.qihoo.cleandroid.sdk.utils.Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sorts a messenger's files into kinds. Its folders: &lt;Folder&gt; at the storage root (e.g.
 * WhatsApp/Media/WhatsApp Images), Android/media/&lt;pkg&gt;, Android/data/&lt;pkg&gt;/files, and
 * Android/data/&lt;pkg&gt;/cache for the cache. Media files sort by extension, files under a "Sent"
 * folder into the sent kinds, audio under a "voice" folder into voice notes, images in hidden
 * folders (e.g. .Statuses) into the image cache, other files only when they lie in a documents
 * folder. Hidden files (.nomedia) are skipped.
 */
public class ProfessionalClearImpl implements IProfessionalClear {
    private static final String[][] APPS = {{"com.whatsapp", "WhatsApp"}, {"com.facebook.orca", "Messenger"},
            {"jp.naver.line.android", "LINE"}, {"com.kakao.talk", "KakaoTalk"}, {"org.telegram.messenger", "Telegram"},
            {"com.viber.voip", "Viber"}};
    /** The kinds by row: descID (= categoryID), viewType, fileType and name. Row 0 is the cache. */
    private static final int[] DESC_ID = {1, 4006, 3857, 6040, 43035, 186357, 186358, 3833, 7723, 2, 3998, 2305};
    private static final int[] VIEW_TYPE = {2, 1, 1, 1, 1, 1, 1, 2, 2, 3, 2, 1};
    private static final int[] FILE_TYPE = {0, 1, 1, 2, 2, 1, 1, 4, 4, 3, 3, 1};
    private static final String[] NAMES = {"Cache files", "Received images", "Sent images", "Received videos",
            "Sent videos", "Received GIFs", "Sent GIFs", "Received documents", "Sent documents", "Voice notes",
            "Audio files", "Image cache"};
    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "heic");
    private static final List<String> AUDIO_EXT = Arrays.asList("opus", "mp3", "m4a", "aac", "ogg", "amr", "wav");

    private final Context context;

    public ProfessionalClearImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<ProfessionalApp> getAppList() {
        List<ProfessionalApp> apps = new ArrayList<>();
        for (String[] known : APPS) {
            if (Engine.installed(context, known[0])) {
                ProfessionalApp app = new ProfessionalApp();
                app.packageName = known[0];
                app.desc = Engine.label(context, known[0]);
                apps.add(app);
            }
        }
        return apps;
    }

    @Override
    public List<ProfessionalCategory> scanApp(ProfessionalApp app) {
        File root = Engine.root();
        Map<Integer, ProfessionalCategory> rows = new TreeMap<>();
        Engine.walk(new File(root, "Android/data/" + app.packageName + "/cache"), f -> add(rows, 0, f));
        List<File> folders = new ArrayList<>(Arrays.asList(new File(root, "Android/media/" + app.packageName),
                new File(root, "Android/data/" + app.packageName + "/files")));
        File[] top = root.listFiles();
        for (String[] known : APPS) {
            for (File f : known[0].equals(app.packageName) && top != null ? top : new File[0]) {
                if (f.getName().equalsIgnoreCase(known[1])) {
                    folders.add(f);
                }
            }
        }
        for (File folder : folders) {
            Engine.walk(folder, f -> add(rows, row(Engine.relative(f).toLowerCase(Locale.US), Engine.ext(f)), f));
        }
        return new ArrayList<>(rows.values());
    }

    /** The kind of a media file by its path below the storage root, or -1. */
    private static int row(String rel, String ext) {
        int row = IMAGE_EXT.contains(ext) ? 1 : ext.equals("gif") ? 5 : Engine.VIDEO_EXT.contains(ext) ? 3
                : AUDIO_EXT.contains(ext) ? (rel.contains("voice") ? 9 : 10) : rel.contains("document") ? 7 : -1;
        if (row == 1 && rel.contains("/.")) {
            return 11;
        }
        return row > 0 && row < 9 && rel.contains("/sent/") ? row + 1 : row;
    }

    /** Adds a file to the category of the row; returns true so folders are walked into. */
    private static boolean add(Map<Integer, ProfessionalCategory> rows, int row, File f) {
        if (row < 0 || !f.isFile() || f.getName().startsWith(".")) {
            return true;
        }
        ProfessionalCategory category = rows.get(row);
        if (category == null) {
            category = new ProfessionalCategory();
            category.categoryID = category.descID = DESC_ID[row];
            category.viewType = VIEW_TYPE[row];
            category.desc = NAMES[row];
            category.clearType = row == 0 ? 2 : 1;
            category.clearAdvice = row == 0 ? "Temporary files, the app makes them again when needed"
                    : "Check the files before you delete them";
            rows.put(row, category);
        }
        ProfessionalInfo info = new ProfessionalInfo();
        info.path = f.getAbsolutePath();
        info.size = f.length();
        info.time = f.lastModified();
        info.fileType = FILE_TYPE[row];
        category.professionalInfoList.add(info);
        category.size += info.size;
        category.count++;
        return true;
    }

    @Override
    public void clearByCategory(List<ProfessionalCategory> categories) {
        for (ProfessionalCategory category : categories) {
            clearByProfessionalInfo(category.professionalInfoList);
        }
    }

    @Override
    public void clearByProfessionalInfo(List<ProfessionalInfo> infos) {
        for (ProfessionalInfo info : infos) {
            Engine.delete(new File(info.path));
        }
    }

    /** Nothing is held between calls. */
    @Override
    public void destroy() {
    }
}
