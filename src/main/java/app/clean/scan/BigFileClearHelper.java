/*
 * Wraps the clear SDK's BaseClearHelper as a shared, reference-counted helper for a large-file
 * scan and clear scene, and relays the SDK's start and finish events to optional app listeners.
 * getInstance creates the helper on first use and counts each caller. release undoes one count
 * and, at zero, unregisters the callbacks and destroys the scene. The constructor registers both
 * SDK callbacks together with a Handler bound to the main looper. Each getInstance call should be
 * paired with exactly one release.
 */
package app.clean.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.cleandroid.sdk.BaseClearHelper;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.util.Collections;
import java.util.List;

public class BigFileClearHelper extends BaseClearHelper {
    /**
     * Number of getInstance calls not yet matched by release; it is only read and changed while
     * holding the class lock.
     */
    private static int refCount = 0;
    private static volatile BigFileClearHelper instance = null;
    private ClearCallback clearListener;
    private ScanCallback scanListener;
    /**
     * Only onStart and onAllTaskEnd are forwarded; progress and found-junk events are dropped. The
     * null checks are needed because listeners are optional and resetListeners clears them.
     */
    IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {

        @Override
        public void onProgressUpdate(int progress, int currentSize, String path) {

        }

        @Override
        public void onStart() {
            if (BigFileClearHelper.this.scanListener != null) {
                BigFileClearHelper.this.scanListener.onScanStart();
            }
        }

        @Override
        public void onSingleTaskEnd(int categoryId, long addSize, long totalSize) {

        }

        @Override
        public void onFoundJunk(long addSize, long totalSize, TrashInfo locatePath) {

        }

        @Override
        public void onFoundJunk(int categoryId, long addSize, long totalSize, TrashInfo locatePath) {

        }

        @Override
        public void onAllTaskEnd(boolean hasCanceled) {
            if (BigFileClearHelper.this.scanListener != null) {
                BigFileClearHelper.this.scanListener.onScanFinish(hasCanceled);
            }
        }
    };

    public BigFileClearHelper(Context context) {
        super(context, "BigFileClear");
        // Assigned here rather than at its declaration because registerCallback below needs it to
        // be non-null; scanCallback is already set by its field initializer before this body runs.
        this.clearCallback = new IClear.ICallbackClear() {

            @Override
            public void onProgressUpdate(int progress, int currentSize, TrashInfo willDeletePath) {

            }

            @Override
            public void onStart() {
                if (BigFileClearHelper.this.clearListener != null) {
                    BigFileClearHelper.this.clearListener.onClearStart();
                }
            }

            @Override
            public void onFinish(boolean hasCanceled) {
                if (BigFileClearHelper.this.clearListener != null) {
                    BigFileClearHelper.this.clearListener.onClearFinish(hasCanceled);
                }
            }
        };
        registerCallback(this.scanCallback, this.clearCallback, new Handler(Looper.getMainLooper()));
    }

    IClear.ICallbackClear clearCallback;

    @Override
    public List<TrashCategory> getCategoryList() {
        // Reads through the static instance, not this, and returns a single category that the SDK
        // looks up with codes 11 and 35; 35 is also one of the types passed to setScanParams in
        // init.
        TrashCategory trashCategory = instance.getTrashCategory(11, 35);
        return Collections.singletonList(trashCategory);
    }

    public void setClearListener(ClearCallback clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * Later SDK events are then silently ignored, but the callbacks themselves stay registered
     * until release reaches zero.
     */
    public void resetListeners() {
        this.clearListener = null;
        this.scanListener = null;
    }

    public void setScanListener(ScanCallback scanListener) {
        this.scanListener = scanListener;
    }

    /**
     * Returns false while other holders remain. For example, two getInstance calls give a count of
     * 2; the first release drops it to 1 and returns false, and the second drops it to 0 and tries
     * to destroy the scene.
     */
    public boolean release() {
        synchronized (BigFileClearHelper.class) {
            refCount--;
            if (refCount != 0) {
                return false;
            } else {
                unregisterCallback(this.scanCallback, this.clearCallback);
                boolean result = super.destroy("BigFileClear");
                // On success the singleton is cleared so the next getInstance builds a fresh
                // helper. On failure the callbacks are registered again so the surviving instance
                // keeps reporting, while refCount stays at 0.
                if (result) {
                    instance = null;
                } else {
                    registerCallback(this.scanCallback, this.clearCallback, new Handler(Looper.getMainLooper()));
                }

                return result;
            }
        }
    }

    @Override
    public void init() {
        this.setScanParams(11, new int[]{36, 32, 323, 33, 34, 35});
    }

    @Override
    public boolean isContainProcess() {
        return false;
    }

    /**
     * The context is used only when the instance is first created; later callers receive the
     * existing helper whatever context they pass.
     */
    public static BigFileClearHelper getInstance(Context context) {
        synchronized (BigFileClearHelper.class) {
            if (instance == null) {
                instance = new BigFileClearHelper(context);
            }

            refCount++;
            return instance;
        }
    }

    public interface ScanCallback {
        void onScanStart();

        void onScanFinish(boolean canceled);
    }

    public interface ClearCallback {
        void onClearStart();

        void onClearFinish(boolean canceled);
    }
}
