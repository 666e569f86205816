/*
 * App-lock list callbacks: a search request and data loading with a has-data flag.
 */
package app.feature.view;

import app.ui.mvp.PresenterView;

public interface AppLockView extends PresenterView {
    void onSearchAppLock();

    void onLoadAppLockData(boolean hasData);
}
