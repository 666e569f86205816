/*
 * Dialog with an icon, title, message, confirm and cancel buttons, and a close icon. The
 * one-argument constructor passes a fixed theme to the two-argument one and then binds the views.
 * The two-argument constructor does not bind them, so its view fields stay null until initViews is
 * called.
 */
package com.talrobex.clean.lite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tradplus.crosspro.R;

public class OutDialog extends Dialog {

    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    public TextView cancelButton;
    public TextView confirmButton;
    public ImageView closeIcon;

    public OutDialog(@NonNull Context context) {
        this(context, 2131820990);
        initViews();
    }

    public void initViews() {
        setContentView(2131427416);

        iconView = findViewById(2131231065);
        titleView = findViewById(2131231841);
        messageView = findViewById(2131231778);
        confirmButton = findViewById(2131230835);
        // The cancel button id comes from the R class of the imported library package, while the
        // other ids are numeric.
        cancelButton = findViewById(R.id.btn_cancel);
        closeIcon = findViewById(2131231054);
    }

    public OutDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        public Builder(Context context) {
            new AlertParams(context);
        }
    }

    /**
     * Holds only the context passed to the Builder.
     */
    public static class AlertParams {

        public Context context;

        public AlertParams(Context context) {
            this.context = context;
        }

    }
}
