/*
 * Draws a square badge in two textured passes per frame. The first is a background texture redrawn
 * on the CPU whenever the renderer's progress percentage changes. The second is a texture decoded
 * from resId that turns 15 degrees per frame on top. The scale grows toward 1.12 while running and
 * shrinks toward 0.95 once the renderer is stopping, with an optional random offset. The
 * constructor compiles the shaders and creates both textures, so it must run with a GL context
 * current.
 */
package cleaner.anim.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextPaint;
import android.util.TypedValue;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PercentLabel extends AnimElement {
    public int           resId;
    /**
     * The four corners of a square with a half-side of 0.27833334, so each side is about 0.557 of
     * the 2 units of ortho height at scale 1.
     */
    public static final float[] quadVertices = {-0.27833334f, 0.27833334f, 0.0f, 0.27833334f, 0.27833334f, 0.0f, 0.27833334f, -0.27833334f, 0.0f, -0.27833334f, -0.27833334f, 0.0f};
    /**
     * Pairs with quadVertices corner by corner, one (s, t) per vertex.
     */
    public static final float[] texCoords    = {0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
    /**
     * 12 coordinates divided by 3 gives 4 vertices.
     */
    public static final int     vertexCount  = (quadVertices.length / 3);
    /**
     * When true, draw offsets the quad by a small random amount once the scale reaches 1.12, or
     * while stopping.
     */
    public boolean jitter = false;
    /**
     * Starts at -1 because getProgress never returns a negative value, so the first updateTexture
     * always draws.
     */
    public int  lastPercent = -1;
    public float         scale     = 1.0f;
    /**
     * Loses 0.01 per stopping frame and scales the jitter offset while stopping.
     */
    public float         fadeScale = 1.0f;
    /**
     * When false, the background bitmap gets no percentage text.
     */
    public boolean showText = false;
    public float         spinAngle;
    public final FloatBuffer   texCoordBuffer;
    public final TextPaint     textPaint;
    public final FloatBuffer   vertexBuffer;
    public final ShaderProgram shader = new ShaderProgram();

    @Override
    public boolean isDone() {
        return false;
    }

    /**
     * Reads only the image's dimensions, without allocating its pixels.
     */
    public static BitmapFactory.Options readBounds(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        return options;
    }

    public PercentLabel(AnimRenderer animRenderer, int resId) {
        super(animRenderer);
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(quadVertices.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexBytes.asFloatBuffer();
        this.vertexBuffer.put(quadVertices);
        this.vertexBuffer.position(0);
        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordBytes.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordBytes.asFloatBuffer();
        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);
        this.textPaint = new TextPaint();
        this.textPaint.setTextSize(80.0f);
        this.textPaint.setAntiAlias(true);
        // -1 is opaque white.
        this.textPaint.setColor(-1);
        this.textPaint.setFlags(1);
        try {
            // If compiling or linking throws, the error is only printed, and programId keeps its
            // initial -1.
            this.shader.linkShaders("uniform mat4 uMVPMatrix;attribute vec4 a_position;attribute vec2 a_texCoord;varying vec2 v_texCoord;void main() {    v_texCoord = a_texCoord;    gl_Position = uMVPMatrix * a_position;}",
                    "precision mediump float;uniform sampler2D u_texture;varying vec2 v_texCoord;uniform highp float u_time;void main() {    gl_FragColor = texture2D(u_texture, v_texCoord);}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.resId = resId;
        // resId must be assigned before this call, because initTextures decodes it.
        initTextures();
    }

    @Override
    public void draw(float[] mvpMatrix) {
        boolean isStopping = isStopping();
        this.shader.use();
        GLES20.glDisable(3042);
        float[] modelMatrix = new float[16];
        float[] identityMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        // grow while running, shrink while stopping
        float oldScale = this.scale;
        float step = 0.0075f;
        // Running adds 0.0075 per frame, so going from 1.0 to the 1.12 cap takes 16 frames.
        // Stopping subtracts 0.005, so going from 1.12 down to the 0.95 floor takes 34 frames.
        if (isStopping) {
            step = -0.005f;
        }
        this.scale = oldScale + step;
        if (this.scale >= 1.12f || isStopping) {
            float randomX = (float) Math.random();
            float randomY = (float) Math.random();
            float jitterAmount = 0.006f;
            if (isStopping) {
                jitterAmount = this.fadeScale - 0.01f;
                this.fadeScale = jitterAmount;
                jitterAmount *= 0.006f;
            }
            if (this.jitter) {
                Matrix.translateM(modelMatrix, 0, randomX * jitterAmount, randomY * jitterAmount, 0.0f);
            }
        }
        float currentScale = this.scale;
        // The clamp runs after the step, so the scale stays within 0.95 to 1.12.
        if (currentScale <= 0.95f) {
            this.scale = 0.95f;
        } else if (currentScale > 1.12f) {
            this.scale = 1.12f;
        }
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        Matrix.setIdentityM(identityMatrix, 0);
        float appliedScale = this.scale;
        Matrix.scaleM(modelMatrix, 0, appliedScale, appliedScale, 0.0f);
        Matrix.multiplyMM(modelMatrix, 0, modelMatrix.clone(), 0, identityMatrix, 0);
        // The product is the projection times the model (scale, plus any translation). Clones are
        // passed because multiplyMM does not allow its result to overlap an input.
        Matrix.multiplyMM(modelMatrix, 0, mvpMatrix, 0, modelMatrix.clone(), 0);
        // Runs before binding textureIds[0], so a new percentage shows this same frame, and the
        // first call creates the texture before it is bound.
        updateTexture();
        int mvpLocation = this.shader.getLocation("uMVPMatrix");
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, modelMatrix, 0);
        int positionLocation = this.shader.getLocation("a_position");
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 3, 5126, false, 0, (Buffer) this.vertexBuffer);
        int texCoordLocation = this.shader.getLocation("a_texCoord");
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, 5126, false, 0, (Buffer) this.texCoordBuffer);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.textureIds[0]);
        GLES20.glDrawArrays(6, 0, vertexCount);
        // second pass: the spinning layer
        float[] spinMatrix = new float[16];
        // 15 degrees per frame gives a full turn every 24 frames.
        this.spinAngle -= 15.0f;
        Matrix.setIdentityM(spinMatrix, 0);
        Matrix.setRotateM(spinMatrix, 0, this.spinAngle, 0.0f, 0.0f, 1.0f);
        // The rotation is multiplied on the right, so it turns the quad about its own centre
        // before scaling and projection.
        Matrix.multiplyMM(spinMatrix, 0, modelMatrix, 0, spinMatrix.clone(), 0);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, spinMatrix, 0);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.textureIds[1]);
        GLES20.glDrawArrays(6, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisable(3042);
    }

    /**
     * Uses the glyph bounds, so updateTexture can centre the text vertically.
     */
    public static int measureTextHeight(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    public final void initTextures() {
        this.textureIds = new int[2];
        // textureIds[1] holds the spinning layer decoded from resId. textureIds[0] stays 0 until
        // updateTexture creates it.
        this.textureIds[1] = TextureUtils.createTexture(getContext(), decodeBitmap(getContext(), this.resId));
        updateTexture();
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inScaled off, the bitmap keeps the resource's pixel size and is not scaled for
            // screen density.
            options.inScaled = false;
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (Throwable unused) {
            return null;
        }
    }

    // redraws the background texture only when the percentage changed
    public final void updateTexture() {
        int progress = getProgress();
        if (progress != this.lastPercent) {
            BitmapFactory.Options bounds = readBounds(getContext(), 2131165839);
            // Both dimensions pass through TypedValue.applyDimension with the display metrics
            // before the bitmap is allocated.
            int bitmapWidth = (int) TypedValue.applyDimension(1, (float) bounds.outWidth, getContext().getResources().getDisplayMetrics());
            int bitmapHeight = (int) TypedValue.applyDimension(1, (float) bounds.outHeight, getContext().getResources().getDisplayMetrics());
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A newly created bitmap is transparent, so without showText the uploaded texture is
            // blank.
            if (this.showText) {
                String text = String.format("%d%%", Integer.valueOf(getProgress()));
                // For example, 42 gives "42%". The text is centred horizontally, and its baseline
                // sits half the glyph height below the centre.
                canvas.drawText(text, width / 2.0f - this.textPaint.measureText(text) / 2.0f, height / 2.0f + measureTextHeight(this.textPaint, text) / 2.0f, this.textPaint);
            }
            // The first change creates the texture. Later changes overwrite it under the same id,
            // so draw always binds the same texture.
            if (this.textureIds[0] == 0) {
                this.textureIds[0] = TextureUtils.createTexture(getContext(), bitmap);
            } else {
                TextureUtils.updateTexture(this.textureIds[0], bitmap);
            }
            // Recycled once the pixels are uploaded, because every change allocates a new bitmap.
            bitmap.recycle();
            this.lastPercent = progress;
        }
    }
}
