/*
 * A mutable three-float vector. SparkleAnim's polarToVec fills one per particle per frame to carry
 * a translation. The no-argument constructor gives the zero vector.
 */
package cleaner.anim.gl;

public class Vec3 {
        public        float x;
        public        float y;
        public        float z;

        static {
            new Vec3(1.0f, 0.0f, 0.0f);
            new Vec3(0.0f, 1.0f, 0.0f);
            new Vec3(0.0f, 0.0f, 1.0f);
            new Vec3();
        }

        public Vec3() {
            this.x = 0.0f;
            this.y = 0.0f;
            this.z = 0.0f;
        }

        public Vec3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
}
