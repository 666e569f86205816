package cleaner.anim.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * GL texture helpers for the cleaner animation; they must run on the GL thread.
 */
public class TextureUtils {

    /**
     * Uploads the bitmap into a new linear-filtered, edge-clamped 2D texture. Returns its id, or 0
     * for a null or recycled bitmap.
     */
    public static int createTexture(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }

    /**
     * Re-uploads the pixels of an existing texture.
     */
    public static void updateTexture(int textureId, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * Decodes each drawable at its stored size and fills textureIds in the same order. False when
     * any of them cannot be decoded.
     */
    public static boolean loadTextures(Context context, int[] resIds, int[] textureIds) {
        boolean loaded = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        for (int i = 0; i < resIds.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resIds[i], options);
            if (bitmap == null) {
                loaded = false;
                continue;
            }
            textureIds[i] = createTexture(context, bitmap);
            bitmap.recycle();
        }
        return loaded;
    }
}
