/*
 * A SwitchCompat that swallows all touch input, so its checked state changes only when code sets
 * it.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.SwitchCompat;

public class EnableSwitch extends SwitchCompat {
    public EnableSwitch(Context context) {
        super(context);
    }

    public EnableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnableSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 屏蔽用户拖动、点击操作。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true without calling super consumes every event, so neither a tap nor a drag
        // can toggle the switch.
        return true;
    }
}
