/*
 * Draws up to 12 small textured sparkles around the centre. Each is a tiny quad placed at polar
 * coordinates whose radius is the particle's remaining life. Every drawn frame a particle shrinks
 * and loses life. When life falls below 0.1, it respawns with random speeds inside a 60-degree
 * sector starting at its spawn angle. activeCount sets how many particles are drawn: it grows by
 * 0.38 per frame while running, up to 12, and falls by 0.25 per frame while stopping, with drawing
 * skipped below 1.
 */
package cleaner.anim.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SparkleAnim extends AnimElement {
    public static final float[] ringVertices;
    public static final float[] texCoords;
    public static final int[]   textureResIds;
    public static final int vertexCount;
    /**
     * Kept as a float so it can step in fractions, and truncated for the loop count. It also
     * scales particle speed.
     */
    public float activeCount = 5.0f;
    public final FloatBuffer     texCoordBuffer;
    public final FloatBuffer     vertexBuffer;
    public final ShaderProgram   shader    = new ShaderProgram();
    public final Particle[]      particles = new Particle[12];

    public class Particle {
        /**
         * Raised by a random 0 to 1 on each draw and used as the rotation in degrees.
         */
        public float angle;
        public float fadeSpeed;
        /**
         * Set between 0.25 and 0.75 on reset. It doubles as the orbit radius.
         */
        public float life;
        public float rotationSpeed;
        public float scaleX;
        public float scaleY;
        public final float spawnAngle;
        public float startAngle;
        public float wobble;

        public Particle(float spawnAngle) {
            this.spawnAngle = spawnAngle;
            reset();
        }

        public void update() {
            // particles move and fade faster the more of them are active
            float speedFactor = SparkleAnim.getActiveCount(SparkleAnim.this) / ((float) SparkleAnim.this.particles.length);
            this.wobble += this.rotationSpeed * speedFactor;
            this.life -= this.fadeSpeed * speedFactor;
            float oldScaleX = this.scaleX;
            this.scaleX = (float) (oldScaleX - 0.015d);
            float oldScaleY = this.scaleY;
            this.scaleY = (float) (oldScaleY - 0.015d);
            if (this.life < 0.1f) {
                reset();
            }
        }

        public float getOrbitAngle() {
            // Adding a full turn leaves cos and sin unchanged. Combined with the negated x in
            // polarToVec, the point lands at startAngle plus 180 degrees.
            return -(this.startAngle + 6.2831855f);
        }

        public float getLife() {
            return this.life;
        }

        public void reset() {
            this.scaleX = 1.0f;
            this.scaleY = 1.0f;
            Math.random();
            // fadeSpeed falls in 0.01 to 0.02 and rotationSpeed in 0 to 0.25. startAngle lies
            // within 60 degrees past spawnAngle.
            this.fadeSpeed = (float) Math.random() * 0.01f + 0.01f;
            this.rotationSpeed = (float) Math.random() * 0.25f;
            this.wobble = (float) Math.random() * 100.0f;
            this.startAngle = (float) Math.random() * 1.0471976f + this.spawnAngle;
            this.life = (float) Math.random() * 0.5f + 0.25f;
        }
    }

    static {
        // A single texture resource, a quad with a half-side of 0.025, and texCoords that put t=1
        // on the top vertices, the reverse of PercentLabel's order.
        int[] resIds = {2131165840};
        textureResIds = resIds;
        float[] vertices = {-0.025f, 0.025f, 0.0f, 0.025f, 0.025f, 0.0f, 0.025f, -0.025f, 0.0f, -0.025f, -0.025f, 0.0f};
        ringVertices = vertices;
        texCoords = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
        vertexCount = vertices.length / 3;
    }

    public SparkleAnim(AnimRenderer animRenderer) {
        super(animRenderer);
        ByteBuffer vertexBytes = ByteBuffer.allocateDirect(ringVertices.length * 4);
        vertexBytes.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexBytes.asFloatBuffer();
        this.vertexBuffer.put(ringVertices);
        this.vertexBuffer.position(0);
        ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordBytes.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordBytes.asFloatBuffer();
        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);
        try {
            this.shader.linkShaders("uniform mat4 uMVPMatrix;attribute vec4 a_position;attribute vec2 a_texCoord;varying vec2 v_texCoord;void main() {    v_texCoord = a_texCoord;    gl_Position = uMVPMatrix * a_position;}",
                    "precision mediump float;uniform sampler2D u_texture;varying vec2 v_texCoord;uniform highp float u_time;void main() {    gl_FragColor = texture2D(u_texture, v_texCoord);}");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // loadTextures allocates textureIds with one slot, which draw binds for every particle.
        initTextures();
        // spread the particles around the circle in steps of 60 degrees
        float spawnAngle = 0.0f;
        int i = 0;
        while (true) {
            Particle[] particleArray = this.particles;
            if (i < particleArray.length) {
                // Twelve particles share six positions. Particle 6 wraps to about 0, the same as
                // particle 0, so each sector holds two particles.
                particleArray[i] = new Particle(spawnAngle % 6.2831855f);
                spawnAngle += 1.0471976f;
                i++;
            } else {
                return;
            }
        }
    }

    public static float getActiveCount(SparkleAnim sparkleAnim) {
        return sparkleAnim.activeCount;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    /**
     * Example: a radius of 0.5 at angle 0 gives (-0.5, 0, 0). The x axis is mirrored.
     */
    public final Vec3 polarToVec(float radius, float angle) {
        Vec3 vec3 = new Vec3();
        double d = angle;
        vec3.x = (-radius) * ((float) Math.cos(d));
        vec3.y = radius * ((float) Math.sin(d));
        vec3.z = 0.0f;
        return vec3;
    }

    @Override
    public void draw(float[] mvpMatrix) {
        float clampedCount;
        if (isStopping()) {
            // From the cap of 12, 44 frames bring the count to exactly 1, and the 45th frame drops
            // it to 0.75, which ends drawing. The early return leaves GL state untouched.
            this.activeCount -= 0.25f;
            if (this.activeCount < 1.0f) {
                return;
            }
        } else {
            // Starting from 5, the first frame gives 5.38, so 5 particles are drawn, and the cap
            // of 12 is reached on the 19th frame.
            this.activeCount += 0.38f;
        }
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);
        this.shader.use();
        int mvpLocation = this.shader.getLocation("uMVPMatrix");
        int positionLocation = this.shader.getLocation("a_position");
        int texCoordLocation = this.shader.getLocation("a_texCoord");
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 3, 5126, false, 0, (Buffer) this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, 5126, false, 0, (Buffer) this.texCoordBuffer);
        float[] modelMatrix = new float[16];
        float[] rotationMatrix = new float[16];
        float currentCount = this.activeCount;
        // Only an upper bound is applied here. The lower bound is handled by the early return
        // above.
        if (currentCount > 12.0f) {
            clampedCount = 12.0f;
        } else {
            clampedCount = currentCount;
        }
        this.activeCount = clampedCount;
        for (int i = 0; i < ((int) this.activeCount); i++) {
            this.particles[i].update();
            Matrix.setIdentityM(modelMatrix, 0);
            Particle[] particleArray = this.particles;
            Matrix.scaleM(modelMatrix, 0, particleArray[i].scaleX, particleArray[i].scaleY, 0.0f);
            Particle particle = this.particles[i];
            double d = particle.angle;
            double random = Math.random();
            particle.angle = (float) (d + random);
            Matrix.setIdentityM(rotationMatrix, 0);
            // A new random axis is chosen each frame.
            Matrix.setRotateM(rotationMatrix, 0, this.particles[i].angle, (float) Math.random(), (float) Math.random(), (float) Math.random());
            Vec3 position = polarToVec(this.particles[i].getLife(), this.particles[i].getOrbitAngle());
            float[] translationMatrix = new float[16];
            Matrix.setIdentityM(translationMatrix, 0);
            Matrix.translateM(translationMatrix, 0, position.x, position.y, position.z);
            float[] tempMatrix = new float[16];
            // The result is projection times translation times scale, so each sparkle is scaled
            // about its own centre, then moved out to its orbit point.
            Matrix.multiplyMM(tempMatrix, 0, translationMatrix, 0, modelMatrix, 0);
            Matrix.multiplyMM(modelMatrix, 0, mvpMatrix, 0, tempMatrix, 0);
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, modelMatrix, 0);
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, this.textureIds[0]);
            GLES20.glDrawArrays(6, 0, vertexCount);
        }
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisable(3042);
    }

    public final void initTextures() {
        loadTextures(textureResIds);
    }
}
