/*
 * A two-button confirmation dialog. The constructor inflates its layout and looks up the title,
 * message and two button views. Callers then fill in the text and attach a click listener to each
 * button through the setters. Touching outside the dialog cancels it.
 */
package com.talrobex.clean.lite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ClearingConfirmDialog extends Dialog {
    /**
     * These view fields stay null until initViews runs; the constructor calls it, so the setters
     * work on any constructed dialog.
     */
    public TextView positiveButton;
    public TextView negativeButton;
    public TextView titleView;
    public TextView messageView;

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * The listener replaces any earlier one. Nothing here dismisses the dialog on a click, so the
     * listener must call dismiss if the dialog should close.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }

    public ClearingConfirmDialog(@NonNull Context context) {
        super(context, 2131820990);
        initViews(context);
    }

    public final void initViews(Context context) {
        setContentView(2131427415);
        setCanceledOnTouchOutside(true);

        titleView = findViewById(2131231823);
        positiveButton = findViewById(2131231799);
        negativeButton = findViewById(2131231810);
        messageView = findViewById(2131231772);
    }
}
