package app.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Latin spelling of app names (Chinese names become pinyin) for sorting them by letter.
 */
public class PinyinHelper {
    private static PinyinHelper sInstance;
    private Transliterator transliterator;

    public static synchronized PinyinHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PinyinHelper();
        }
        return sInstance;
    }

    public String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(text);
        } catch (RuntimeException e) {
            return text;
        }
    }
}
