// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.repeatfileclear;

/** Duplicate scan callbacks, on the main thread; onFinished gets the number of groups found. */
public interface ICallbackRepeatFileScan {
    void onStart();

    void onProgress(int percent, String fileName);

    void onFoundItem(RepeatFileGroup group);

    void onFinished(int groupCount);
}
