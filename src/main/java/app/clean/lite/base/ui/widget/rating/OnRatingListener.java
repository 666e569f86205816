package app.clean.lite.base.ui.widget.rating;

/**
 * Told each time the user changes the number of stars of a rating bar.
 */
public interface OnRatingListener {
    void onRatingChanged(int star);
}
