/*
 * Base for the pieces the renderer draws: each element keeps its renderer and that renderer's
 * context, and reads shared state and progress back from the renderer rather than holding its own.
 * Every frame the renderer calls drawIfActive with its projection matrix, but only for elements
 * whose hasTextures is true. drawIfActive then skips draw once the renderer reports FINISHED.
 * Subclasses fill textureIds either through loadTextures or by assigning it themselves.
 */
package cleaner.anim.gl;

import android.content.Context;

public abstract class AnimElement {
    public final Context context;
    public final AnimRenderer renderer;
    public int[]            textureIds;

    public AnimElement(AnimRenderer animRenderer) {
        this.renderer = animRenderer;
        this.context = animRenderer.getContext();
    }

    /**
     * Null or empty input returns false and leaves textureIds as it was. The array is reallocated
     * only when its length differs, so reloading the same number of resources reuses the existing
     * array.
     */
    public boolean loadTextures(int[] resIds) {
        if (resIds == null || resIds.length <= 0) {
            return false;
        }
        int[] currentIds = this.textureIds;
        if (currentIds == null || currentIds.length != resIds.length) {
            this.textureIds = new int[resIds.length];
        }
        return TextureUtils.loadTextures(getContext(), resIds, this.textureIds);
    }

    public abstract boolean isDone();

    public abstract void draw(float[] mvpMatrix);

    public final void refresh() {
        if (isDone()) {}
    }

    public final boolean hasTextures() {
        return this.textureIds != null && isVisible();
    }

    public boolean isVisible() {
        return true;
    }

    public final void drawIfActive(float[] mvpMatrix) {
        if (!isFinished()) {
            draw(mvpMatrix);
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public int getProgress() {
        return this.renderer.getProgress();
    }

    public AnimRenderer.State getState() {
        AnimRenderer animRenderer = this.renderer;
        return animRenderer != null ? animRenderer.getState() : AnimRenderer.State.INVALID;
    }

    public boolean isFinished() {
        return AnimRenderer.State.FINISHED == getState();
    }

    public boolean isStopping() {
        return AnimRenderer.State.STOPPING == getState();
    }
}
