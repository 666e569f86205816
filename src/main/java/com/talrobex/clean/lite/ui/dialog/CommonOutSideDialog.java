/*
 * A dialog with an icon, title, message, two buttons and a close image. Builder records settings
 * into AlertParams, and create makes the dialog, sets its cancel flags and runs apply, which calls
 * a setter only for each value that was given. The one-argument constructor inflates the layout
 * and binds the views; the two-argument one does not, so initViews must run before any setter is
 * used. No button dismisses the dialog on its own; that is left to the listeners passed in.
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

import com.tradplus.crosspro.R;

public class CommonOutSideDialog extends Dialog {
    public Button positiveButton;
    public Button negativeButton;
    public TextView titleView;
    public TextView messageView;
    public ImageView closeButton;
    public ImageView iconView;

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public CommonOutSideDialog(@NonNull Context context) {
        // Delegates to the two-argument constructor for the theme, then binds the views that
        // constructor leaves null.
        this(context, 2131820990);
        initViews();
    }

    public CommonOutSideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void initViews() {
        setContentView(2131427424);

        iconView =findViewById(2131231065);
        titleView = findViewById(2131231841);
        messageView = findViewById(2131231778);
        positiveButton = findViewById(2131230835);
        negativeButton = findViewById(R.id.btn_cancel);
        closeButton = findViewById(2131231054);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setIcon(Drawable drawable){
        iconView.setImageDrawable(drawable);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public final void setNegativeVisibility(int visibility) {
        negativeButton.setVisibility(visibility);
    }

    public final void setCloseVisibility(int visibility) {
        closeButton.setVisibility(visibility);
    }
    public final void setIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    public static class Builder {
        public AlertParams params;

        public Builder(Context context) {
            params = new AlertParams(context);
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            params.icon = icon;
            return this;
        }

        public Builder setPositive(String text, View.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            params.closeListener = listener;
            return this;
        }

        public CommonOutSideDialog create() {
            // The one-argument constructor is used here, so the views are bound before apply calls
            // any setter.
            CommonOutSideDialog dialog = new CommonOutSideDialog(params.context);
            dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
            dialog.setCancelable(params.cancelable);

            params.apply(dialog);
            return dialog;
        }

    }

    public static class  AlertParams {
        public View.OnClickListener closeListener;
        public String title;
        public Drawable icon;
        public String message;

        /**
         * Both flags default to true, so a dialog from the Builder closes on the back key and on
         * an outside touch unless these fields are changed.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public String positiveText;
        public String negativeText;
        public View.OnClickListener positiveListener;
        /**
         * The visibility fields use -1 for "not set" because View.VISIBLE is 0; the values 0, 4
         * and 8 all count as set. For example, negativeVisibility left at -1 keeps the cancel
         * button's visibility from the layout.
         */
        public int negativeVisibility = -1;
        public int closeVisibility = -1;
        public int iconVisibility = -1;
        public View.OnClickListener negativeListener;
        /**
         * Store Context
         */
        public Context context;

        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;

        public AlertParams(Context context) {
            this.context = context;
        }


        /**
         * Applies the parameters stored by the Builder to the dialog.
         */
        public void apply(CommonOutSideDialog dialog) {

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            if (negativeListener != null) {
                dialog.setNegativeListener(negativeListener);
            }

            if (positiveListener != null) {
                dialog.setPositiveListener(positiveListener);
            }

            if (closeListener != null) {
                dialog.setCloseListener(closeListener);
            }

            if (title != null) {
                dialog.setTitleText(title);
            }

            if (message != null) {
                dialog.setMessageText(message);
            }

            if (icon != null) {
                dialog.setIcon(icon);
            }

            if (negativeText != null) {
                dialog.setNegativeText(negativeText);
            }

            if (positiveText != null) {
                dialog.setPositiveText(positiveText);
            }

            if (closeVisibility != -1) {
                applyCloseVisibility(dialog, closeVisibility);
            }

            if (iconVisibility != -1) {
                applyIconVisibility(dialog, iconVisibility);
            }

            if (negativeVisibility != -1) {
                applyNegativeVisibility(dialog, negativeVisibility);
            }
        }
    }

    /**
     * These static helpers are called from apply; each forwards to the matching instance setter.
     */
    public static void applyNegativeVisibility(CommonOutSideDialog dialog, int visibility) {
        dialog.setNegativeVisibility(visibility);
    }

    public static void applyIconVisibility(CommonOutSideDialog dialog, int visibility) {
        dialog.setIconVisibility(visibility);
    }

    public static void applyCloseVisibility(CommonOutSideDialog dialog, int visibility) {
        dialog.setCloseVisibility(visibility);
    }
}
