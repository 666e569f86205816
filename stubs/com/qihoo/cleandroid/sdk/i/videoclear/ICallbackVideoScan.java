// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.videoclear;

/** Video scan callbacks, on the main thread; onFinished gets 1 when done, 0 when cancelled. */
public interface ICallbackVideoScan {
    void onStart();

    void onProgress(int done, int total, String path);

    void onFinished(int resultCode);
}
