/*
 * Marker view interface adding nothing to the presenter view contract.
 */
package app.feature.view;

import app.ui.mvp.PresenterView;

public interface EmptyView extends PresenterView {

}
