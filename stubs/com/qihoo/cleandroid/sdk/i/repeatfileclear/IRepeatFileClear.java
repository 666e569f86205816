// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.repeatfileclear;

import java.util.List;
import java.util.Map;

public interface IRepeatFileClear {
    void scan(RepeatFileScanParam param, ICallbackRepeatFileScan callback);

    /** The groups of the last scan by MD5, less what was cleared since. */
    Map<String, RepeatFileGroup> getZallaTiaGroups();

    void clear(List<RepeatFileInfo> files, ICallbackRepeatFileClear callback);

    void cancelClear();

    boolean isScanning();

    boolean isClearing();
}
