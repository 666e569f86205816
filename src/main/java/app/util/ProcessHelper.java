/*
 * Reads this process's name from /proc/self/cmdline.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public class ProcessHelper {
    public static String getCurrentProcessName() {
        String line = FileUtils.readFileToString("/proc/self/cmdline");
        if (!TextUtils.isEmpty(line)) {
            // trim also removes trailing NUL bytes, since it strips every character up to U+0020.
            line = line.trim();
        }
        return line;
    }

    private final static FilenameFilter PROC_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, final String name) {
            // Accepts names made only of digits, such as "1234" but not "self".
            return name.matches("\\d+");
        }
    };
}
