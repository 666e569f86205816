/*
 * Keeps an ordered list of distinct presenters and forwards each group call to every one of them
 * in the order they were added. The forwarded calls are lifecycle, view attach, activity result
 * and new intent.
 */
package app.ui.mvp.group;

import android.content.Intent;

import app.ui.mvp.BasePresenter;
import app.ui.mvp.PresenterView;

import java.util.ArrayList;
import java.util.List;

public class PresenterGroupImpl implements PresenterGroup {
    public List<BasePresenter> presenters = new ArrayList<>();

    /**
     * Callers get only the interface type.
     */
    public static PresenterGroup create() {
        return new PresenterGroupImpl();
    }

    @Override
    public void addPresenters(BasePresenter... presenters) {
        for (BasePresenter presenter : presenters) {
            // Nulls and presenters already present are skipped, so repeated adds never make one
            // presenter receive a callback twice.
            if (presenter != null && !this.presenters.contains(presenter)) {
                this.presenters.add(presenter);
            }
        }
    }

    @Override
    public void start() {
        for (BasePresenter presenter : presenters) {
            presenter.onStart();
        }
    }

    @Override
    public void pause() {
        for (BasePresenter presenter : presenters) {
            presenter.onPause();
        }
    }

    @Override
    public void destroy() {
        // Only clears each presenter's view; the presenters stay in the list and still receive
        // later calls.
        for (BasePresenter presenter : presenters) {
            presenter.destroy();
        }
    }

    @Override
    public void resume() {
        for (BasePresenter presenter : presenters) {
            presenter.onResume();
        }
    }

    @Override
    public void attachView(PresenterView view) {
        // A null view is ignored, so this cannot detach views; destroy does that.
        if (view == null) {
            return;
        }

        for (BasePresenter presenter : presenters) {
            // Identity comparison, so a presenter already holding this exact view is not
            // re-attached.
            if (presenter.getView() != view) {
                presenter.attachView(view);
            }
        }
    }

    @Override
    public void dispatchNewIntent(Intent intent) {
        for (BasePresenter presenter : presenters) {
            presenter.onNewIntent(intent);
        }
    }

    @Override
    public void stop() {
        for (BasePresenter presenter : presenters) {
            presenter.onStop();
        }
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePresenter presenter : presenters) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

}
