/*
 * Lets a presenter ask its view for its result type as an int.
 */
package app.feature.view;

import app.ui.mvp.PresenterView;

public interface ResultTypeView extends PresenterView {
    int getResultType();
}
