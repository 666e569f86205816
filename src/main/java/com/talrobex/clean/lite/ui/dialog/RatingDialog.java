/*
 * Star-rating dialog. A single onClick handler dispatches on view id: close and later each report
 * an event and dismiss. Confirm passes the current star count to the listener and leaves the
 * dialog open. Rating changes from the bar come through onRatingChanged, which switches the
 * confirm label and shows or hides the later button.
 */
package com.talrobex.clean.lite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.clean.lite.base.ui.widget.rating.OnRatingListener;
import app.statistics.ReportDispatcher;
import com.talrobex.clean.lite.ui.widget.ratingbar.RatingBarView;

public class RatingDialog extends Dialog implements View.OnClickListener, OnRatingListener {

    public RatingListener ratingListener;
    public Context context;
    public RatingBarView ratingBar;
    public TextView laterButton;
    public TextView confirmButton;
    public TextView messageView;

    public RatingDialog(@NonNull Context context) {
        super(context, 2131820718);
        this.context = context;
        initViews(getContext());
    }

    public void setRatingListener(RatingListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    /**
     * Reads the star count from the bar at call time. No value is cached.
     */
    public int getRating() {
        return ratingBar.getStarCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Close icon. It has no field and is wired only in bindClicks.
            case 2131231054:
                ReportDispatcher.getInstance().reportEventFlag("five_star", "five_star_close", false);
                dismiss();
                break;
            case 2131231765:
                ReportDispatcher.getInstance().reportEventFlag("five_star", "five_star_cancel", false);
                dismiss();
                break;
            // Confirm does not dismiss, so the listener must close the dialog. With no listener
            // set, confirm does nothing.
            case 2131231835:
                if(null != ratingListener) {
                    ratingListener.onRatingSubmit(getRating());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent background lets the layout's own shape show instead of the theme's
        // window frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public final void initViews(Context context) {
        setContentView(2131427426);
        ratingBar = findViewById(2131231358);
        laterButton = findViewById(2131231765);
        confirmButton = findViewById(2131231835);
        messageView = findViewById(2131231778);
        // The dialog registers as the bar's rating listener before the click handlers are bound.
        ratingBar.setOnRatingListener(this);
        bindClicks();
    }

    public final void bindClicks() {
        laterButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        findViewById(2131231054).setOnClickListener(this);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    @Override
    public void onRatingChanged(int star) {
        // Example: choosing 5 stars hides later and sets one confirm label. Choosing 4 shows later
        // again with the other label. Confirm is visible in both cases.
        if (star == 5) {
            confirmButton.setText(2131755359);
            laterButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setText(2131755162);
            laterButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    public interface RatingListener {
        void onRatingSubmit(int star);
    }
}
