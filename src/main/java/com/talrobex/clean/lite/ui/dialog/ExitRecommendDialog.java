/*
 * A two-button dialog with an icon, title and message that reports clicks through its own
 * ActionListener interface. initViews, which the constructor runs, binds the views and attaches
 * click handlers. These handlers forward to whatever listener is current when a button is tapped,
 * so setActionListener may be called at any time. The buttons do not dismiss the dialog; the
 * listener decides that.
 */
package com.talrobex.clean.lite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ExitRecommendDialog extends Dialog {

    public TextView positiveButton;
    public TextView negativeButton;
    public TextView titleView;
    public TextView messageView;
    public ActionListener actionListener;
    public ImageView iconView;

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's title view rather than the
     * window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessageText(CharSequence text) {
        messageView.setText(text);
    }

    public void setPositiveText(CharSequence text) {
        positiveButton.setText(text);
    }

    public void setNegativeText(CharSequence text) {
        negativeButton.setText(text);
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public ExitRecommendDialog(@NonNull Context context) {
        super(context, 2131820990);
        initViews();
    }

    public void initViews() {
        setContentView(2131427421);
        iconView = findViewById(2131231065);
        titleView = findViewById(2131231841);
        messageView = findViewById(2131231776);
        negativeButton = findViewById(2131230833);
        positiveButton = findViewById(2131230836);

        negativeButton.setOnClickListener(view -> {
            // When no listener is set, a tap does nothing.
            if (actionListener != null) {
                actionListener.onNegativeClick();
            }
        });

        positiveButton.setOnClickListener(view -> {
            if (actionListener != null) {
                actionListener.onPositiveClick();
            }
        });
    }

    /**
     * Callbacks for the dialog's two buttons.
     */
    public interface ActionListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
