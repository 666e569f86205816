/*
 * Callbacks from ProfessionalPresenter: the total with its categories, a refresh after a toggle,
 * and clean start and finish.
 */
package app.cleaner.module.core.mvp.view;

import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;

import app.ui.mvp.PresenterView;

import java.util.List;

public interface ProfessionalView extends PresenterView {

    void showData(long totalSize, List<ProfessionalCategory> categories);

    void refreshData();

    void showCleanStart();

    void showCleanFinish();
}
