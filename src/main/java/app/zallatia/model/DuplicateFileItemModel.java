/*
 * Per-file view that wraps a RepeatFileInfo and holds kept and checked flags apart from the file's
 * own isSelected.
 */
package app.zallatia.model;

import com.qihoo.cleandroid.sdk.i.repeatfileclear.RepeatFileInfo;

public class DuplicateFileItemModel {
    public RepeatFileInfo fileInfo;
    public boolean kept = false;
    public boolean checked = false;

    public DuplicateFileItemModel(RepeatFileInfo model) {
        fileInfo = model;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isKept() {
        return kept;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Reads the wrapped file's flag, which can differ from checked unless both are set together.
     */
    public boolean isFileSelected() {
        return fileInfo.isSelected;
    }

    public void markKept() {
        kept = true;
    }

    public RepeatFileInfo getFileInfo() {
        return fileInfo;
    }
}
