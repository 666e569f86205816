package app.util;

import java.io.File;

public class FileSizeUtils {

    /**
     * Total size of the storage volume the path lies on; 0 where the path is not there.
     */
    public static long getSize(String path) {
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : file.getTotalSpace();
    }
}
