/*
 * Runs on the main looper once ProfessionalPresenter's scan ends. It unselects every category,
 * sums their sizes, and gives the total and the list to the view if one is attached. It then
 * clears the scanning flag and reports a scan_finish event.
 */
package app.clean.presenter2;

import com.qihoo.cleandroid.sdk.i.professionalclear.ProfessionalCategory;

import app.cleaner.module.core.mvp.presenter.professional.ProfessionalPresenter;
import app.statistics.ReportDispatcher;

public class ScanFinishRunnable implements Runnable {

    public final ProfessionalPresenter presenter;
    public ScanFinishRunnable(ProfessionalPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        long totalSize = 0;
        for (ProfessionalCategory category : presenter.categories) {
            category.isSelected = false;
            totalSize += category.size;
        }
        if (presenter.getView() != null) {
            presenter.getView().showData(totalSize, presenter.categories);
        }
        presenter.scanning = false;

        ReportDispatcher.getInstance().reportEventFlag("whatsapp_clean", "scan_finish", false);
    }
}
