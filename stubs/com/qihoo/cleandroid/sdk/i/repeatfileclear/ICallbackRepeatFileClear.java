// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.repeatfileclear;

/** Duplicate clear callbacks, on the main thread; onFinished gets 0 when done, 1 when cancelled. */
public interface ICallbackRepeatFileClear {
    void onStart();

    void onProgress(int done, int total, RepeatFileInfo info);

    void onFinished(int resultCode);
}
