// Replacement for the EasyFloat library: a float window built from a layout, added to the window
// manager as an application overlay under a tag, and removed by that tag. Only what the app uses.
package com.lzf.easyfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import base.floatwindow.core.enums.DisplayPattern;
import base.floatwindow.core.enums.SidePosition;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {
    /** Windows on screen by tag. */
    private static final Map<String, View> windows = new HashMap<>();

    /** Receives the inflated layout so the caller can bind it before it is shown. */
    public interface OnInvokeView {
        void invoke(View view);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Removes the window shown under tag; does nothing if there is none. */
    public static void dismiss(String tag) {
        View view = windows.remove(tag);
        if (view != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }

    public static class Builder {
        private final Context context;
        private int gravity = Gravity.TOP | Gravity.START;
        private SidePosition side;
        private boolean widthMatch;
        private boolean heightMatch;
        private int layoutId;
        private OnInvokeView invokeView;
        private String tag = "default";

        Builder(Context context) {
            this.context = context;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** This replacement never moves a window; the app only turns dragging off. */
        public Builder setDragEnable(boolean dragEnable) {
            return this;
        }

        /** The edge the window keeps to; TOP pins it to the top of the screen. */
        public Builder setSidePattern(SidePosition side) {
            this.side = side;
            return this;
        }

        /** Every window here is an application overlay, visible over other apps too (ALL_TIME). */
        public Builder setShowPattern(DisplayPattern pattern) {
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Inflates the layout, hands it to the binder and adds it; a window with the same tag is replaced. */
        public void show() {
            dismiss(tag);
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            if (invokeView != null) {
                invokeView.invoke(view);
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            params.gravity = side == SidePosition.TOP ? (gravity & ~Gravity.VERTICAL_GRAVITY_MASK) | Gravity.TOP : gravity;
            params.width = widthMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = heightMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.setTitle(tag);
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            windows.put(tag, view);
        }
    }
}
