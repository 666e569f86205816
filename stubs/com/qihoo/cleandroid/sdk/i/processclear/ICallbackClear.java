// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.processclear;

/** Process clear callbacks, on the main thread; onFinished gets 0 when done, 1 when cancelled. */
public interface ICallbackClear {
    void onStart();

    /** status 1 when the app's background processes were killed, 0 when that was refused */
    void onProgress(int total, int done, String packageName, int status);

    void onFinished(int resultCode);
}
