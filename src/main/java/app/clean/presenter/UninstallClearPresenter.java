/*
 * Finds and deletes files left behind by one uninstalled package, whose name comes from the intent
 * extra "key_package_name". onNewIntent gets a TrashClearHelper, sets its scan parameters and
 * registers the callbacks with a main-looper Handler. startScan then collects each found TrashInfo
 * whose packageName matches into junkList and marks it selected. When the scan ends with a view
 * attached, that list is passed to clearHelper.clear, and when clearing finishes the view receives
 * calculateJunkSize.
 */
package app.clean.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import app.clean.scan.TrashClearHelper;
import app.feature.view.ClearFinishView;
import app.ui.mvp.BasePresenter;

import app.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 根据包名进行扫描和清理，辅助提供软件卸载后在残留的文件列表
 */
public class UninstallClearPresenter extends BasePresenter<ClearFinishView> {

    public String packageName;

    /**
     * Holds only TrashInfo entries whose packageName matches, and startScan clears it so results
     * from different scans never mix.
     */
    public List<TrashInfo> junkList = new ArrayList<>();

    public TrashClearHelper clearHelper;


    /**
     * 统计扫描到的残留大小，没有扫到时返回10MB~100MB之间的随机值
     */
    public final long calculateJunkSize() {
        long size = 0;
        for (TrashInfo trashInfo : junkList) {
            size += trashInfo.size;
        }

        // The fallback is computed in float as 10 MiB plus nextFloat() times 90 MiB. For example,
        // 0.5 gives 10 + 45 = 55 MiB, or 57,671,680 bytes.
        if (size == 0) {
            size = (long) (MIN_MEM_SIZE + (new Random().nextFloat() * MAX_RANDOM_MEM_SIZE));
        }
        return size;
    }

    /**
     * 10MB开始随机
     */
    private static final long MIN_MEM_SIZE = 10 * 1024 * 1024;

    /**
     * 90MB随机范围
     */
    private static final long MAX_RANDOM_MEM_SIZE = 90 * 1024 * 1024;

    public void startScan() {
        junkList.clear();
        clearHelper.scan();
    }

    public void unregisterCallbacks() {
        if (clearHelper != null) {
            // The null check lets this run even when onNewIntent never set clearHelper.
            clearHelper.unregisterCallback(scanCallback, clearCallback);
        }
    }

    public IClear.ICallbackScan scanCallback = new IClear.ICallbackScan() {

        @Override
        public void onFoundJunk(int i, long l, long l1, TrashInfo trashInfo) {
            Logger.print("onFoundJunk:" + trashInfo.packageName);
            // TextUtils.equals compares by content and treats two nulls as equal, so an entry with
            // a null packageName matches when the intent carried no package name.
            if (TextUtils.equals(trashInfo.packageName, packageName)) {
                trashInfo.isSelected = true;
                junkList.add(trashInfo);
            }
        }

        @Override
        public void onFoundJunk(long l, long l1, TrashInfo trashInfo) {

        }

        @Override
        public void onAllTaskEnd(boolean b) {
            // Clearing starts only if a view is still attached; otherwise junkList is left as it
            // is and no onFinish follows.
            if (getView() != null) {
                Logger.print("onAllTaskEnd");
                clearHelper.clear(junkList);
            }
        }

        @Override
        public void onProgressUpdate(int i, int i1, String s) {

        }

        @Override
        public void onSingleTaskEnd(int i, long l, long l1) {

        }

        @Override
        public void onStart() {

        }
    };

    public IClear.ICallbackClear clearCallback = new IClear.ICallbackClear() {
        @Override
        public void onFinish(boolean isCanceled) {
            if (getView() != null) {
                getView().onClearFinish(calculateJunkSize());
            }
        }

        @Override
        public void onProgressUpdate(int taskId, int progress, TrashInfo trashInfo) {

        }

        @Override
        public void onStart() {
        }
    };


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        clearHelper = TrashClearHelper.getInstance(CleanLiteApplication.context(), "UnInstallClearPresenter");
        clearHelper.setScanParams(11, new int[] {
                33 });
        clearHelper.registerCallback(scanCallback, clearCallback, new Handler(Looper.getMainLooper()));
        // packageName has to be set before startScan runs, because onFoundJunk compares each entry
        // against it.
        packageName = intent.getStringExtra("key_package_name");
    }

    @Override
    public void destroy() {
        super.destroy();
        // The callbacks are removed before the helper is destroyed under the tag it was obtained
        // with.
        unregisterCallbacks();
        clearHelper.destroy("UnInstallClearPresenter");
    }
}
