/*
 * Adds one no-argument photo-data callback to the presenter view contract.
 */
package app.feature.view;

import app.ui.mvp.PresenterView;

public interface PhotoView extends PresenterView {

    void onLoadPhotoData();
}
