// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.videoclear;

/** Video clear callbacks, on the main thread; onFinished gets 1 when done. */
public interface ICallbackVideoClear {
    void onStart();

    void onProgress(int done, int total, VideoInfo info);

    void onFinished(int resultCode);
}
