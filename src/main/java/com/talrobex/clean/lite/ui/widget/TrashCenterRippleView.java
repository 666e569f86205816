/*
 * Wraps an inflated layout that holds a click area and a WaterRippleView. Clicks on that area go
 * to an optional CenterRippleListener, and startRipple runs the ripple.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TrashCenterRippleView extends FrameLayout {
    public WaterRippleView rippleView;
    public FrameLayout clickView;
    public CenterRippleListener centerRippleListener;

    public TrashCenterRippleView(@NonNull Context context) {
        this(context, null);
    }

    public TrashCenterRippleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrashCenterRippleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View innerView = LayoutInflater.from(context).inflate(2131427492, this, true);
        clickView = innerView.findViewById(2131230848);
        rippleView = innerView.findViewById(2131230849);
        // The listener is read at click time, so setICenterRippleView may be called before or
        // after inflation. With no listener set, a click does nothing.
        clickView.setOnClickListener(v -> {
            if (centerRippleListener != null) {
                centerRippleListener.onCenterClick();
            }
        });
    }

    /**
     * Delegates to WaterRippleView.start. The null check covers a layout that lacks the ripple
     * view.
     */
    public void startRipple() {
        if (rippleView != null) {
            rippleView.start();
        }
    }

    public void setICenterRippleView(CenterRippleListener centerRippleListener) {
        this.centerRippleListener = centerRippleListener;
    }

    public interface CenterRippleListener {
        void onCenterClick();
    }
}
