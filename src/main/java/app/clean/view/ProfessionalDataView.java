/*
 * View that receives the category list ProfessionalCategoryPresenter builds for one category.
 */
package app.clean.view;

import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;

import app.ui.mvp.PresenterView;

import java.util.List;

public interface ProfessionalDataView extends PresenterView {
    void showData(List<ProfessionalCategory> categories);
}
