/*
 * Shows a scan animation made of a fixed cleaning icon, a rotating icon and a formatted
 * description line, all taken from an inflated layout. startScan starts the rotation and sets the
 * text. Because the rotation repeats forever, it keeps running until stopAnimation clears it from
 * the rotating icon.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppContext;

import com.talrobex.clean.lite.R;

import java.util.Locale;

public class ProfessionalScanAnim extends RelativeLayout {

    public ImageView cleanIcon;
    public ImageView rotatingIcon;
    public TextView scanDescView;

    public ProfessionalScanAnim(Context context) {
        this(context, null);
    }

    public ProfessionalScanAnim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ProfessionalScanAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_spclean_scan_animation_view, this);
        initViews();
    }

    public final void initViews() {
        cleanIcon = (ImageView) findViewById(R.id.iv_clean_icon);
        rotatingIcon = (ImageView) findViewById(R.id.iv_rotating_icon);
        scanDescView = (TextView) findViewById(R.id.tv_scan_desc);
    }

    public void startScan(String desc, Animation.AnimationListener animationListener) {
        // Turns from 0 to -360 degrees about the icon's own centre (0.5 of its width and height).
        // This is one full counter-clockwise turn per 1500 ms cycle. The linear interpolator keeps
        // the speed constant, and RESTART jumps back to 0 at each repeat.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, -360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // With INFINITE repeats the animation never finishes by itself, so the listener sees
        // starts and repeats until the animation is cleared.
        rotateAnimation.setAnimationListener(animationListener);
        rotatingIcon.startAnimation(rotateAnimation);
        setScanDesc(desc);
    }

    public void stopAnimation() {
        rotatingIcon.clearAnimation();
    }

    /**
     * A null icon is ignored and the previous image stays in place.
     */
    public void setCleanIcon(Drawable icon) {
        if (icon == null) {
            return;
        }
        cleanIcon.setImageDrawable(icon);
    }

    public void setScanDesc(String storyName) {
        // Puts the given name into the app-context format string. Locale.US fixes how any format
        // arguments are rendered, whatever the device locale.
        String desc = String.format(Locale.US, AppContext.getContext().getString(R.string.default_scan_desc), storyName);
        scanDescView.setText(desc);
    }

}
