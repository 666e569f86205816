/*
 * Adds no methods to PresenterView; it only names a view type.
 */
package app.clean.view;

import app.ui.mvp.PresenterView;

public interface BaseScanView extends PresenterView {
    
}
