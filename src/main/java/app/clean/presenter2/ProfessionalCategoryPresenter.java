/*
 * Tracks one cleaning category, picked by id from the shared ProfessionalClearManager, and keeps a
 * running total of the size the user has selected in it. The constructor resolves the category.
 * loadData gives the category's info list to ProfessionalCategoryBuilder and shows the result on
 * the main looper. The toggle methods flip selection flags while adjusting selectedSize, and
 * updateCategorySelection derives a category's flag from its infos.
 */
package app.clean.presenter2;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;
import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalInfo;

import app.ui.mvp.BasePresenter;
import app.clean.view.ProfessionalDataView;
import app.util.AppContext;
import app.util.ThreadUtil;
import app.professional.clear.ProfessionalCategoryBuilder;
import app.professional.clear.ProfessionalClearManager;

import java.util.List;

public class ProfessionalCategoryPresenter extends BasePresenter<ProfessionalDataView> {

    public ProfessionalClearManager cleaner;
    public ProfessionalCategory selectedCategory;
    public List<ProfessionalCategory> categories;
    public long selectedSize;
    public Handler handler;

    public ProfessionalCategoryPresenter(int categoryId, long selectedSize) {
        this.selectedSize = selectedSize;
        // Built before attachView, so the application context stands in for the view's.
        cleaner = ProfessionalClearManager.getInstance(AppContext.getContext());
        List<ProfessionalCategory> categories = cleaner.getCategories();
        // The id has to match a category from the manager; when none matches, selectedCategory
        // stays null.
        for (ProfessionalCategory item : categories) {
            if (item.categoryID == categoryId) {
                selectedCategory = item;
                break;
            }
        }
        handler = new Handler(Looper.getMainLooper());
    }

    public void release(){
        cleaner.release();
    }

    public ProfessionalCategory getCategory() {
        return selectedCategory;
    }

    public void loadData() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The work is posted back to the main thread, where the view check and showData
                // run; a detached view makes the post do nothing.
                handler.post(() -> {
                    if (getView() == null) {
                        return;
                    }
                    categories = ProfessionalCategoryBuilder.buildCategories(getAttachedContext(), selectedCategory.professionalInfoList, 1);
                    getView().showData(categories);
                });
            }
        });
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public void deductSize(long size) {
        selectedSize -= size;
    }

    public void toggleCategory(ProfessionalCategory category) {
        category.isSelected = !category.isSelected;
        if (category.isSelected) {
            // Example: with selectedSize 500 and a category of size 200, selecting gives 700 and
            // deselecting returns to 500.
            selectedSize += category.size;
        } else {
            selectedSize -= category.size;
        }
    }

    public void toggleInfo(ProfessionalInfo info) {
        info.isSelected = !info.isSelected;
        if (info.isSelected) {
            selectedSize += info.size;
        } else {
            selectedSize -= info.size;
        }
    }

    public void updateCategorySelection(ProfessionalCategory category) {
        boolean isAllSelected = true;
        // The flags are combined with AND, so one unselected info clears the category, while an
        // empty list leaves it selected.
        for (ProfessionalInfo info : category.professionalInfoList) {
            isAllSelected &= info.isSelected;
        }
        category.isSelected = isAllSelected;
    }
}
