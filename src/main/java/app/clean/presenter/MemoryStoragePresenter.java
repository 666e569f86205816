/*
 * Supplies the memory figures, storage figures and enabled function list to the result view. For a
 * while after a recent boost or trash clean, both usage figures are lowered using values saved in
 * settings. loadStorageInfo keeps the computed used bytes in usedSpace, which saveUsedSpace later
 * writes as the before-clean size.
 */
package app.clean.presenter;

import android.os.Environment;
import android.os.StatFs;

import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import app.clean.view.MemoryResultView;
import app.main.function.FunctionItem;
import app.main.function.FunctionOrderManager;
import app.ui.mvp.BasePresenter;
import app.util.MemoryUtil;
import app.util.SettingsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MemoryStoragePresenter extends BasePresenter<MemoryResultView> {

    public long usedSpace;

    public void loadFunctionList() {
        ArrayList<FunctionItem> functionItems = new ArrayList<>();
        FunctionOrderManager.getInstance().collectEnabledItems(functionItems);
        if (getView() != null) {
            getView().onFunctionModelResult(functionItems);
        }
    }

    public void loadMemoryInfo() {

        String totalMemory = MemoryUtil.formatTotalMemory();
        String countMemory = MemoryUtil.formatUsedMemory();
        int percent = MemoryUtil.getMemoryUsagePercent();

        //有效期内返回上次内存加速扫描获取的结果
        if (System.currentTimeMillis() - SettingsStore.getLastCleanProcessTime() < TimeUnit.MINUTES.toMillis(SettingsStore.getBoostIntervalMinutes())) {
            int lastClearMemory = SettingsStore.getLastProcessCleanPercent();
            if (percent > lastClearMemory) {
                percent -= lastClearMemory;
                long size = (long) MemoryUtil.getTotalMemoryMb() * percent / 100;
                if (size < 768) {
                    countMemory = (size + "M");
                } else if (size < 1024) {
                    countMemory = "1G";
                } else {
                    countMemory = (String.format(Locale.getDefault(), "%.2fG", size / 1024.0f));
                }
            }
        }

        if (getView() != null) {
            getView().onMobileMemoryResult(String.format(Locale.getDefault(), "%d", percent) + "%", String.format("%s/%s", countMemory, totalMemory));
        }

    }

    //获取存储信息
    public void loadStorageInfo() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        long availCount = sf.getAvailableBlocks();
        //保留已用空间数据，供saveUsedSpace保存
        usedSpace = blockCount * blockSize - availCount * blockSize;
        float percent = (float)(usedSpace) / (float)(blockCount * blockSize);

        //300000毫秒 = 5分钟
        if (System.currentTimeMillis() - SettingsStore.getLastCleanTrashTime() < 300 * 1000) {
            long lastCleanSize = SettingsStore.getLastCleanSize();
            // E.g. with a total of 100 GB, 60 GB before the clean and 10 GB cleaned, this gives
            // 50%; the smaller of that and the current share is shown.
            long totalCatch = SettingsStore.getLastBeforeCleanSize() - lastCleanSize;
            if(totalCatch <= 0) totalCatch = usedSpace;//差值不为正时，用当前已用空间

            percent = Math.min((float)(totalCatch) / (float)(blockCount * blockSize), percent);
        }

        // Truncated, so 0.559 shows as 55%.
        int percentInt = (int) (percent * 100);
        if (getView() != null) {
            getView().onMobileSpaceResult(String.format(Locale.getDefault(), "%d", percentInt) + "%",
                    String.format("%s/%s", FormatUtils.formatTrashSize(usedSpace), FormatUtils.formatTrashSize(blockCount * blockSize)));
        }

    }

    //将实际使用的大小保存
    public void saveUsedSpace(){
        // Writes the value from the last loadStorageInfo call, or 0 if it has not run.
        SettingsStore.setLastBeforeCleanSize(usedSpace);
    }
}
