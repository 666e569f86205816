// Replacement for the clean engine SDK (com.qihoo.cleandroid.sdk), written from the app's calls.
package com.qihoo.cleandroid.sdk.i;

import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

/** Callbacks of BaseClearHelper's scan and clear. */
public interface IClear {

    interface ICallbackScan {
        void onStart();

        /** percent of the storage walked, the top-level entries walked so far, the one entered */
        void onProgressUpdate(int percent, int category, String path);

        /** total size and count found so far in all categories */
        void onFoundJunk(long totalSize, long totalCount, TrashInfo info);

        /** size found so far in the item's category, and the selected (cleanable) part of it */
        void onFoundJunk(int category, long categorySize, long selectedSize, TrashInfo info);

        /** once per asked category at the end: its total size and its selected part */
        void onSingleTaskEnd(int category, long totalSize, long selectedSize);

        void onAllTaskEnd(boolean canceled);
    }

    interface ICallbackClear {
        void onStart();

        void onProgressUpdate(int done, int total, TrashInfo info);

        void onFinish(boolean canceled);
    }
}
