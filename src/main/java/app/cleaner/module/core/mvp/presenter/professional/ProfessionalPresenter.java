/*
 * Scans and cleans one app's data through the shared ProfessionalClearManager. startScan scans on
 * a worker thread and posts a ScanFinishRunnable to the main looper, which publishes the
 * categories and clears scanning. cleanSelected takes the selected items out of the in-memory
 * lists, deletes them on a worker thread and republishes the remaining sizes. toggleCategory and
 * the sizeMap accessors keep a separate total, which getTotalSize reads.
 */
package app.cleaner.module.core.mvp.presenter.professional;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalApp;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalInfo;

import app.ui.mvp.BasePresenter;
import app.cleaner.module.core.mvp.view.ProfessionalView;
import app.clean.presenter2.ScanFinishRunnable;
import app.util.AppContext;
import app.util.ThreadUtil;
import app.professional.clear.ProfessionalClearManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProfessionalPresenter extends BasePresenter<ProfessionalView> {
    public ProfessionalClearManager cleaner;
    public List<ProfessionalCategory> categories;
    public ProfessionalApp app;
    public long extraSize = 0;
    public Map<String, String> sizeMap = new HashMap<>();
    public boolean scanning = false;
    public Handler handler;

    public ProfessionalPresenter(ProfessionalApp app) {
        this.app = app;
        // Built before attachView, so the application context stands in for the view's.
        cleaner = ProfessionalClearManager.getInstance(AppContext.getContext());
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void destroy() {
        super.destroy();
        cleaner.release();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan(){
        ThreadUtil.execute(() -> {
            scanning = true;
            cleaner.scanApp(app);
            // categories is first assigned here, so cleanSelected needs a finished startScan
            // before it runs.
            categories = cleaner.getCategories();
            handler.post(new ScanFinishRunnable(this));
        });
    }

    public void cleanSelected(){
        List<ProfessionalCategory> categoriesToClear = new ArrayList<>();
        List<ProfessionalInfo> infosToClear = new ArrayList<>();
        Iterator<ProfessionalCategory> categoryIterator = categories.iterator();
        while (categoryIterator.hasNext() ){
            ProfessionalCategory category = categoryIterator.next();
            // Selected clearType 2 categories are dropped whole. clearType 1 categories stay and
            // lose only their selected infos, and their size shrinks by each one: a category of
            // 900 with selected infos of 300 and 100 stays at 500.
            if (category.clearType == 2 && category.isSelected) {
                categoriesToClear.add(category);
                // Removing through the iterator keeps the walk over the shared list valid.
                categoryIterator.remove();
            }
            if (category.clearType == 1) {
                Iterator<ProfessionalInfo> infoIterator = category.professionalInfoList.iterator();
                while (infoIterator.hasNext()) {
                    ProfessionalInfo info = infoIterator.next();
                    if (info.isSelected) {
                        category.size -= info.size;
                        infosToClear.add(info);
                        infoIterator.remove();
                    }
                }
            }
        }

        // When nothing is selected, neither the clean-start callback nor the worker task runs.
        if (categoriesToClear.isEmpty() && infosToClear.isEmpty()) {
            return;
        }
        if (getView() != null) {
            getView().showCleanStart();
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                cleaner.clearCategories(categoriesToClear);
                cleaner.clearInfos(infosToClear);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().showCleanFinish();
                        }
                        // The total is summed from what remains in categories after the removals
                        // above.
                        long totalSize = 0;
                        for (ProfessionalCategory category : categories) {
                            totalSize += category.size;
                        }
                        if (getView() != null) {
                            getView().showData(totalSize, categories);
                        }
                    }
                });

            }
        });

    }

    public void toggleCategory(ProfessionalCategory category){
        category.isSelected = !category.isSelected;
        if (category.isSelected) {
            // Example: selecting a category of size 400 and then one of 100 gives extraSize 500;
            // deselecting the first leaves 100.
            extraSize += category.size;
        } else {
            extraSize -= category.size;
        }
        if (getView() != null) {
            getView().refreshData();
        }
    }

    public void putSize(int categoryId, long size){
        // Sizes are stored as decimal strings under the id's string form, so a repeated id
        // replaces the earlier size instead of adding to it.
        sizeMap.put(String.valueOf(categoryId), String.valueOf(size));
    }

    public String getSize(int categoryId){
        return sizeMap.get(String.valueOf(categoryId));
    }

    public long getTotalSize(){
        long totalSize = 0;
        // Each value came from String.valueOf(long), so parseLong reads it back exactly; entries
        // 300 and 200 with extraSize 50 give 550.
        for (String value : sizeMap.values()) {
            totalSize += Long.parseLong(value);
        }
        return extraSize + totalSize;
    }
}
