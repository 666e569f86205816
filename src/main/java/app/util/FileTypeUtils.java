package app.util;

import java.io.File;
import java.util.Locale;

/**
 * File type codes by extension: 0 image, 1 audio, 2 video, 3 apk, 6 document, -1 other.
 */
public class FileTypeUtils {

    public static int getFileType(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return 0;
            case "mp3": case "wav": case "aac": case "amr": case "ogg": case "opus": case "m4a": case "flac":
                return 1;
            case "mp4": case "3gp": case "mkv": case "avi": case "mov": case "webm": case "flv":
                return 2;
            case "apk":
                return 3;
            case "txt": case "pdf": case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx":
                return 6;
            default:
                return -1;
        }
    }

    public static boolean isFolder(File file) {
        return file.isDirectory();
    }
}
