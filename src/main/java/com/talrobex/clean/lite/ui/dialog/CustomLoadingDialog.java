/*
 * A loading dialog whose spinner icon rotates while it is shown. show loads a fresh rotation
 * animation and starts it before showing the window, and dismiss clears it before closing. The
 * constructor leaves Dialog's default cancel behaviour in place.
 */
package com.talrobex.clean.lite.ui.dialog;

import com.talrobex.clean.lite.R;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public class CustomLoadingDialog extends Dialog {
    public ImageView spinnerIcon;

    public CustomLoadingDialog(@NonNull Context context) {
        super(context, 2131820990);
        initViews();
    }


    public final void initViews() {
        setContentView(2131427420);
        spinnerIcon = findViewById(2131231080);
    }

    @Override
    public void dismiss() {
        // Clearing before super.dismiss stops the spin while the window is still attached.
        spinnerIcon.clearAnimation();
        super.dismiss();
    }

    @Override
    public void show() {
        spinnerIcon.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading));
        super.show();
    }
}
