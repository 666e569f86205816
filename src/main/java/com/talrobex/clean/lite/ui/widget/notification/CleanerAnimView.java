/*
 * Hosts AnimRenderer in a translucent GLSurfaceView drawn on top of the window, configured for
 * OpenGL ES 2 with 8-bit RGBA and a 16-bit depth buffer. XML attributes supply the renderer's
 * resource, clear color and fade setting before the renderer is attached. startAnimation wraps the
 * caller's listener so that each renderer callback is posted to the UI thread, where the running
 * flag and render mode are updated. stopAnimation, restartAnimation and releaseRenderer drive the
 * renderer through release, stop and requestStop respectively.
 */
package com.talrobex.clean.lite.ui.widget.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrobex.clean.lite.R;

import cleaner.anim.gl.AnimRenderer;
import cleaner.anim.gl.AnimListener;

public class CleanerAnimView extends GLSurfaceView {

    /**
     * Set to true only by the posted onStarted and to false only by the posted onStopped, so it
     * changes on the UI thread.
     */
    public boolean running = false;

    public AnimListener animListener;
    public AnimRenderer renderer;

    public CleanerAnimView(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public CleanerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }


    public final void initFromAttributes(AttributeSet attributeSet) {

        // GLSurfaceView needs the client version and config chooser to be set before setRenderer,
        // which is why setRenderer comes last.
        setEGLContextClientVersion(2);
        running = false;
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // Drawing on top with a translucent surface lets transparent pixels show whatever lies
        // behind the view.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        renderer = new AnimRenderer(this);
        // 处理xml属性
        if (null != attributeSet) {
            // Attributes are read by their position in the CleanerAnimView styleable array. The
            // value read at index 3 is never passed to the renderer.
            TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.CleanerAnimView);
            // 动画资源colorID

            int resId = ta.getResourceId(2, -1);
            // -1 means the attribute is absent, in which case the renderer keeps its own resource.
            if (resId != -1) {
                renderer.setResId(resId);
            }
            // Falls back to opaque black when no clear color is given.
            int clearColor = ta.getColor(1, 0xFF000000);
            // 是否需要渐变过渡
            boolean fadeEnabled = ta.getBoolean(0, true);
            // 動畫結束是否循环環繞
            boolean loopAroundEnabled = ta.getBoolean(3, true);

            renderer.setClearColor(clearColor);
            renderer.setFadeEnabled(fadeEnabled);
            ta.recycle();
        }
        // Rendering runs continuously from construction, before startAnimation is called.
        setRenderer(renderer);
        // 控制什么时候渲染
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public boolean isRunning() {
        return running;
    }

    public void startAnimation(final AnimListener listener, long duration) {

        animListener = listener;
        // Each wrapper callback reads animListener only when the posted runnable runs, so a
        // stopAnimation that clears it first turns pending callbacks into no-ops. The renderer's
        // onCleared is ignored; the caller's onCleared comes only from restartAnimation.
        renderer.start (new AnimListener () {
            @Override public void onCleared() {

            }

            @Override public void onStarted() {
                CleanerAnimView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if(animListener != null) {
                            animListener.onStarted();
                        }
                        running = true;
                        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    }
                });
            }

            @Override public void onStopping() {
                CleanerAnimView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (animListener != null) {
                            animListener.onStopping();
                        }
                    }
                });
            }

            @Override public void onStopped() {
                CleanerAnimView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Switching to WHEN_DIRTY stops continuous redraws before the caller is
                        // told the animation stopped.
                        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                        if (animListener != null) {
                            animListener.onStopped();
                        }
                        running = false;
                    }
                });
            }

            @Override public void onProgress(final long position, final long duration) {
                CleanerAnimView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (animListener != null) {
                            animListener.onProgress(position, duration);
                        }
                    }
                });
            }
        }, duration);
        setVisibility(View.VISIBLE);
    }

    /**
     * The listener is dropped before the renderer is released, so callbacks posted during release
     * reach no one.
     */
    public void stopAnimation() {
        animListener = null;
        renderer.release();
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Stops the renderer and reports onCleared on the UI thread; it does not start a new run
     * itself.
     */
    public void restartAnimation() {
        this.post(new Runnable() {
            @Override public void run() {
                if (renderer != null) {
                    renderer.stop();
                }
                if (animListener != null) {
                    animListener.onCleared();
                }
            }
        });
    }

    public void releaseRenderer() {
        if (renderer != null) {
            renderer.requestStop();
        }
    }

    /**
     * Consumes every touch so that views beneath the overlay receive none.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
