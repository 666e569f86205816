/*
 * Shows a busy dialog whose icon spins while it is on screen. show starts the rotation animation
 * that the constructor loads once, and dismiss or onStop clears it. Neither the back key nor an
 * outside touch closes it, so the caller must call dismiss when the work ends.
 */
package com.talrobex.clean.lite.ui.dialog;

import com.talrobex.clean.lite.R;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class ClearingDialog extends Dialog {
    public Animation rotateAnimation;
    public ImageView loadingIcon;
    public TextView tipView;
    public TextView messageView;

    public ClearingDialog(@NonNull Context context) {
        super(context, 2131820990);
        setContentView(2131427414);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        messageView = findViewById(2131231841);
        tipView = findViewById(2131231776);
        loadingIcon = findViewById(2131231067);

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        loadingIcon.clearAnimation();
    }

    @Override
    public void onStop() {
        // Clearing here as well stops the spin whenever the dialog's window stops, not only when
        // dismiss is called.
        super.onStop();
        loadingIcon.clearAnimation();
    }

    @Override
    public void show() {
        // The animation starts after super.show, so the icon is already in a shown window. The
        // same Animation object is reused on every show.
        super.show();
        loadingIcon.startAnimation(rotateAnimation);
    }

}
