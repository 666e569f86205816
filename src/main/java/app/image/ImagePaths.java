/*
 * Finds and creates the directory where images are kept, and builds an image file's path inside
 * it. With storage permission and a non-empty StoragePaths.root, the directory is root/image;
 * otherwise it is image under the app's internal files directory. The path is worked out once and
 * cached in cachedDir, which both getImageDir and getImagePath fill on first use.
 */
package app.image;

import android.text.TextUtils;

import app.util.FileSizeUtils;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.StoragePaths;
import com.talrobex.clean.lite.app.CleanLiteApplication;

import java.io.File;

public class ImagePaths {

    public static String cachedDir;

    public static String createImageDir() {
        String path;
        if (PermissionHelper.hasStoragePermission() && FileSizeUtils.getSize(StoragePaths.root) > 0) {
            path = StoragePaths.root + "/image";
        } else {
            path = new File(CleanLiteApplication.instance().getFilesDir(), "image").getAbsolutePath();
        }

        File file = new File(path);
        // A plain file with the directory's name is deleted first, so makeDirs can create a
        // directory there.
        if (file.isFile()) {
            FileUtils.deleteFile(file);
        }

        FileUtils.makeDirs(path);
        return path;
    }

    public static String getImageDir() {
        if (cachedDir == null) {
            cachedDir = createImageDir();
        }

        return cachedDir;
    }

    public static String getImagePath(String imageId) {
        if (TextUtils.isEmpty(imageId)) {
            return "";
        }

        if (cachedDir == null) {
            cachedDir = createImageDir();
        }

        return new File(cachedDir, imageId).getAbsolutePath();
    }
}
