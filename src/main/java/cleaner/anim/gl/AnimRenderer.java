/*
 * Drives a GL animation on the view's surface through a small state machine. start sets PREPARE.
 * The task posted from onSurfaceChanged moves to STARTED on the view's thread. advance moves from
 * STARTED to STOPPING once duration has passed, or requestStop does so at once. After fadeDuration
 * in STOPPING, the state becomes FINISHED and finish drops it to INVALID and notifies onStopped.
 * Each frame, onDrawFrame clears and calls advance, which fades the clear alpha, reports progress
 * and draws the textured elements. The elements are rebuilt, and startTime reset, on every surface
 * change.
 */
package cleaner.anim.gl;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.talrobex.clean.lite.ui.widget.notification.CleanerAnimView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.common.log.Logger;

public class AnimRenderer implements GLSurfaceView.Renderer {
    /**
     * Shared by all instances and raised by about 0.001 on every drawn frame, whatever the real
     * time.
     */
    public static double elapsedTime = 0.0d;
    public float centerX = 0.0f;
    public float centerY = 0.0f;
    public long  duration;
    public long  fadeDuration;
    /**
     * Guarded by its own monitor, as clearPendingMessages shows.
     */
    public final ArrayList<String>  pendingMessages = new ArrayList<>();
    /**
     * Held while advance walks elements, and released around each element's draw call.
     */
    public final    Lock                    lock            = new ReentrantLock();
    /**
     * Handed to the PercentLabel built in rebuildElements, so setResId takes effect only at the
     * next surface change.
     */
    public int                      resId           = 2131165839;
    public AnimListener    listener;
    public final float[]                     projectionMatrix = new float[16];
    public final ArrayList<AnimElement> elements         = new ArrayList<>();
    public boolean                           fadeEnabled     = true;
    public int                     surfaceHeight   = 100;
    public int                     surfaceWidth    = 100;
    public long                  startTime;
    public final CleanerAnimView view;
    /**
     * RGB only, each in 0 to 1. Alpha is kept separately in clearAlpha so it can fade.
     */
    public float[]                clearColor = {1.0f, 0.0f, 0.0f};
    /**
     * Starts at 0 and rises by 0.03 per STARTED frame while it is at most 0.6, so it levels off
     * just above 0.6 after about 21 frames. It then falls by the same step during STOPPING.
     */
    public float                             clearAlpha      = 0.0f;
    public long                  lastFrameTime   = 0;
    /**
     * Read and written only under this object's monitor, through getState and transitionTo.
     */
    public State                 state           = State.INVALID;

    public AnimRenderer(CleanerAnimView cleanerAnimView) {
        this.view = cleanerAnimView;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Static accessors used by the posted Runnables to reach the listener and state.
     */
    public static AnimListener getListener(AnimRenderer animRenderer) {
        return animRenderer.listener;
    }

    public static AnimListener setListener(AnimRenderer animRenderer, AnimListener animListener) {
        animRenderer.listener = animListener;
        return animListener;
    }

    public static void requestTransition(AnimRenderer animRenderer, State newState) {
        animRenderer.transitionTo(newState);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        Iterator<AnimElement> it = this.elements.iterator();
        while (it.hasNext()) {
            it.next().refresh();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        Logger.logWithTag("ClearAnim", "onSurfaceChanged");
        updateViewport(this.centerX, this.centerY);
        GLES20.glDisable(2884);
        rebuildElements();
        // startTime anchors getProgress and lastFrameTime anchors elapsed in advance, so both
        // restart whenever the surface changes size.
        this.startTime = System.currentTimeMillis();
        this.lastFrameTime = this.startTime;
        // This runs later on the view's thread and moves to STARTED only if start has already set
        // a listener and no stop is under way. If start is called after the surface is ready, the
        // state stays at PREPARE and nothing is drawn.
        this.view.post(new Runnable() {
            @Override
            public void run() {
                if (AnimRenderer.getListener(AnimRenderer.this) != null && State.STOPPING != AnimRenderer.this.getState()) {
                    AnimRenderer.requestTransition(AnimRenderer.this, State.STARTED);
                    AnimRenderer.getListener(AnimRenderer.this).onStarted();
                }
            }
        });
    }

    // advances the state machine by one frame and draws the elements
    public final void advance() {
        long currentTimeMillis = System.currentTimeMillis();
        // lastFrameTime is set only at surface setup and when STOPPING is entered. elapsed
        // is time since the phase began, not since the last frame.
        long elapsed = currentTimeMillis - this.lastFrameTime;
        State currentState = getState();
        switch (currentState) {
            case STOPPING:
                // The alpha is applied, then lowered by 0.03. Once it drops below zero no new
                // clear color is set, so the last one stays.
                if (this.fadeEnabled) {
                    float alpha = this.clearAlpha;
                    if (alpha >= 0.0f) {
                        GLES20.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], alpha);
                        this.clearAlpha -= 0.03f;
                    }
                }
                // fadeDuration is 350 ms, so FINISHED comes on the first frame more than 350 ms
                // after STOPPING began. finish then drops the state straight to INVALID through
                // release.
                if (elapsed > this.fadeDuration) {
                    transitionTo(State.FINISHED);
                    finish();
                    return;
                }
                break;
            case STARTED:
                if (this.fadeEnabled) {
                    float alpha = this.clearAlpha;
                    if (alpha <= 0.6f) {
                        GLES20.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], alpha);
                        this.clearAlpha += 0.03f;
                    }
                } else {
                    GLES20.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], 1.0f);
                }
                AnimListener progressListener = this.listener;
                if (progressListener != null) {
                    progressListener.onProgress(elapsed, this.duration);
                }
                // A duration of -1 never times out, so the animation runs until requestStop.
                if (this.duration != -1 && elapsed > this.duration) {
                    transitionTo(State.STOPPING);
                    // This path and requestStop reset lastFrameTime, so elapsed counts from the
                    // start of STOPPING.
                    this.lastFrameTime = currentTimeMillis;
                    AnimListener stoppingListener = this.listener;
                    if (stoppingListener != null) {
                        stoppingListener.onStopping();
                        break;
                    }
                }
                break;
            case PREPARE:
            case INVALID:
            case FINISHED:
                // Nothing is drawn in these states, so the frame shows only what the glClear in
                // onDrawFrame left.
                return;
        }
        this.lock.lock();
        Iterator<AnimElement> it = this.elements.iterator();
        while (it.hasNext()) {
            AnimElement next = it.next();
            // Only elements with a texture array that report themselves visible are drawn.
            // drawIfActive adds the FINISHED check on top.
            if (next.hasTextures()) {
                this.lock.unlock();
                next.drawIfActive(this.projectionMatrix);
                this.lock.lock();
            }
        }
        this.lock.unlock();
    }

    public final void finish() {
        release();
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        elapsedTime += 0.0010000000474974513d;
        GLES20.glClear(16384);
        advance();
    }

    public final void updateViewport(float x, float y) {
        GLES20.glViewport(0, 0, this.surfaceWidth, this.surfaceHeight);
        // For a 1080 by 1920 surface the aspect is 0.5625, so x spans ±0.5625 while y spans ±1,
        // which keeps quads square. x and y are only stored; the projection is always centred on
        // the origin.
        float aspect = ((float) this.surfaceWidth) / ((float) this.surfaceHeight);
        this.centerX = x;
        this.centerY = y;
        Matrix.orthoM(this.projectionMatrix, 0, -aspect, aspect, -1.0f, 1.0f, -10.0f, 10.0f);
    }

    /**
     * fadeDuration is fixed at 350 ms here. STARTED is reached only from the task posted in
     * onSurfaceChanged, so this call must come before the surface reports its size.
     */
    public void start(AnimListener animListener, long duration) {
        this.listener = animListener;
        this.duration = duration;
        this.fadeDuration = 350;
        transitionTo(State.PREPARE);
    }

    public void requestStop() {
        // Resetting lastFrameTime first makes the 350 ms fade count from this call.
        this.lastFrameTime = System.currentTimeMillis();
        transitionTo(State.STOPPING);
    }

    public void stop() {
        release();
    }

    public void release() {
        // Without a view nothing happens. The state becomes INVALID at once, while the listener is
        // cleared later on the view's thread. Because the listener is set to null after the call,
        // onStopped reaches a given listener at most once.
        if (this.view != null) {
            transitionTo(State.INVALID);
            this.view.post(new Runnable() {
                @Override
                public void run() {
                    AnimRenderer.this.clearPendingMessages();
                    if (AnimRenderer.getListener(AnimRenderer.this) != null) {
                        AnimRenderer.getListener(AnimRenderer.this).onStopped();
                        AnimRenderer.setListener(AnimRenderer.this, (AnimListener) null);
                    }
                }
            });
        }
    }

    public void clearPendingMessages() {
        synchronized (this.pendingMessages) {
            this.pendingMessages.clear();
        }
    }

    public final Context getContext() {
        return this.view.getContext();
    }

    // percentage of the duration that has passed since the surface was set up
    public final int getProgress() {
        // Example: with duration 4000 and 1000 ms since startTime, the result is 25; past 4000 ms
        // it caps at 100. A duration of -1 yields 0. With a duration of 0, the fraction is
        // infinite or NaN, which gives 100 or 0.
        int elapsed = (int) (System.currentTimeMillis() - this.startTime);
        if (elapsed < 0 || this.duration < 0) {
            return 0;
        }
        float fraction = ((float) elapsed) / ((float) this.duration);
        return fraction > 1.0f ? 100 : (int) (100.0f * fraction);
    }

    public synchronized State getState() {
        return this.state;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setClearColor(int color) {
        // Each 0 to 255 channel is divided by 255. For example, 0xFF8000 gives 1.0, about 0.502,
        // and 0. The color's own alpha is ignored.
        this.clearColor[0] = ((float) Color.red(color)) / 255.0f;
        this.clearColor[1] = ((float) Color.green(color)) / 255.0f;
        this.clearColor[2] = ((float) Color.blue(color)) / 255.0f;
    }

    public final synchronized void transitionTo(State newState) {
        Logger.log("transitionTo:" + newState.name());
        this.state = newState;
    }

    /**
     * Both element constructors compile shaders and upload textures, so this must run on the GL
     * thread with a current context, as it does from onSurfaceChanged.
     */
    public final void rebuildElements() {
        Iterator<AnimElement> it = this.elements.iterator();
        while (it.hasNext()) {
            it.next().refresh();
        }
        this.elements.clear();
        PercentLabel percentLabel = new PercentLabel(this, this.resId);
        this.elements.add(percentLabel);
        SparkleAnim sparkleAnim = new SparkleAnim(this);
        this.elements.add(sparkleAnim);
    }

    /**
     * In the order advance and the posted tasks step through them: INVALID before start and after
     * release, then PREPARE, STARTED, STOPPING and FINISHED.
     */
    public enum State {
        INVALID,
        PREPARE,
        STARTED,
        STOPPING,
        FINISHED
    }
}
