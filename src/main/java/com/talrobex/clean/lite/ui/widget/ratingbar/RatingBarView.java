package com.talrobex.clean.lite.ui.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import app.clean.lite.base.ui.widget.rating.OnRatingListener;

/**
 * Five whole stars; reports every change the user makes as a star count.
 */
public class RatingBarView extends RatingBar {

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyle);
        setNumStars(5);
        setStepSize(1f);
    }

    public int getStarCount() {
        return (int) getRating();
    }

    public void setOnRatingListener(OnRatingListener listener) {
        setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (fromUser && listener != null) {
                listener.onRatingChanged((int) rating);
            }
        });
    }
}
