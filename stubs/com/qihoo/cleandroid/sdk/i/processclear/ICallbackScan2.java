// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i.processclear;

/** Process scan callbacks, on the main thread; onFinished gets 0 when done, 1 when cancelled. */
public interface ICallbackScan2 {
    void onStart();

    /** memory of all apps found so far and of this one, in bytes */
    void onFoundJunk(long totalMemory, long appMemory, AppPackageInfo info);

    void onProgressUpdate(int done, int total);

    void onFinished(int resultCode);
}
