/*
 * Single-button dialog with an icon, title and message. The Builder stores values in AlertParams.
 * create() builds the dialog, applies the cancel flags and then copies every non-null param onto
 * the dialog. The one-argument constructor binds views before apply runs, so the setters always
 * have views to write into. Any param left null keeps the layout's own text, image or listener.
 */
package com.talrobex.clean.lite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class RequestPermissionDialog extends Dialog {
    public Button confirmButton;
    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;

    public RequestPermissionDialog(@NonNull Context context) {
        // Only this constructor binds views. With the two-argument form, initViews must be called
        // before any setter.
        this(context, 2131820718);
        initViews();
    }

    public RequestPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initViews() {
        setContentView(2131427425);
        iconView = findViewById(2131231065);
        titleView = findViewById(2131231841);
        messageView = findViewById(2131231778);
        confirmButton = findViewById(2131230835);
    }

    public void setButtonText(String text) {
        confirmButton.setText(text);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * The button listener is called on click. Nothing here dismisses the dialog, so the listener
     * must do that if needed.
     */
    public void setButtonListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setIcon(Drawable iconDrawable) {
        iconView.setImageDrawable(iconDrawable);
    }

    public static class Builder {

        /**
         * Collects every builder value until create() reads them.
         */
        public AlertParams P;

        public Builder(Context context) {
            P = new AlertParams(context);
        }

        public Builder setMessage(String message) {
            P.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            P.title = title;
            return this;
        }

        /**
         * The text and the click listener are stored together. Either one may be null, and a null
         * one is skipped in apply.
         */
        public Builder setButton(String btnText, View.OnClickListener onClickListener) {
            P.buttonText = btnText;
            P.buttonListener = onClickListener;

            return this;
        }

        public RequestPermissionDialog.Builder setCanceledOnTouchOutside(boolean cap) {
            P.canceledOnTouchOutside = cap;
            return this;
        }

        public RequestPermissionDialog.Builder setCancelable(boolean cancelable) {
            P.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            P.cancelListener = onCancelListener;
            return this;
        }

        /**
         * Each call builds a new dialog from the same params, so repeated calls give dialogs that
         * share listeners and text.
         */
        public RequestPermissionDialog create() {
            RequestPermissionDialog dialog = new RequestPermissionDialog(P.context);
            dialog.setCanceledOnTouchOutside(P.canceledOnTouchOutside);
            dialog.setCancelable(P.cancelable);
            // apply runs after the cancel flags are set and only changes views and listeners.
            P.apply(dialog);

            return dialog;
        }
    }

    public static class AlertParams {
        public Context context;
        public String title;
        public String message;
        public String buttonText;
        /**
         * The Builder has no setter for icon or dismissListener. Both stay null unless written
         * directly on P.
         */
        public Drawable icon;
        public View.OnClickListener buttonListener;

        /**
         * Both default to true, so the dialog can be cancelled by an outside touch or the back key
         * unless the builder turns this off.
         */
        public boolean canceledOnTouchOutside = true;
        public boolean cancelable = true;

        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnCancelListener cancelListener;

        public AlertParams(Context context) {
            this.context = context;
        }

        public void apply(RequestPermissionDialog dialog) {
            // Every field is null-checked, so an unset value leaves the dialog's existing view
            // content or listener in place.
            if(null != cancelListener) {
                dialog.setOnCancelListener(cancelListener);
            }
            if(null != dismissListener) {
                dialog.setOnDismissListener(dismissListener);
            }

            if(null != buttonListener) {
                dialog.setButtonListener(buttonListener);
            }

            if(null != title) {
                dialog.setTitleText(title);
            }

            if(null != message) {
                dialog.setMessage(message);
            }
            if(null != icon) {
                dialog.setIcon(icon);
            }
            if(null != buttonText) {
                dialog.setButtonText(buttonText);
            }
        }
    }
}
