/*
 * Compiles a vertex and fragment shader pair into one GL program, then resolves attribute and
 * uniform locations by name. linkShaders must run before use or getLocation, because it sets
 * programId and empties the cache; until then programId is -1. Compile and link failures throw an
 * Exception carrying the GL info log.
 */
package cleaner.anim.gl;

import android.opengl.GLES20;

import java.util.HashMap;

import app.common.log.Logger;

public class ShaderProgram {
    /**
     * Only found locations are stored, so a name that resolves to -1 is looked up again on every
     * call.
     */
    public final HashMap<String, Integer> locationCache   = new HashMap<>();
    public       int                      programId = -1;

    // looks up an attribute first, then a uniform, and caches the result
    public int getLocation(String name) {
        if (this.locationCache.containsKey(name)) {
            return this.locationCache.get(name).intValue();
        }
        int location = GLES20.glGetAttribLocation(this.programId, name);
        // -1 means the program has no attribute of that name, so the same name is tried as a
        // uniform.
        if (location == -1) {
            location = GLES20.glGetUniformLocation(this.programId, name);
        }
        if (location != -1) {
            this.locationCache.put(name, Integer.valueOf(location));
        }
        return location;
    }

    public final int compileShader(int type, String source) throws Exception {
        int glCreateShader = GLES20.glCreateShader(type);
        // A zero handle comes back unchanged and is not compiled.
        if (glCreateShader != 0) {
            GLES20.glShaderSource(glCreateShader, source);
            GLES20.glCompileShader(glCreateShader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(glCreateShader, 35713, status, 0);
            if (status[0] == 0) {
                String glGetShaderInfoLog = GLES20.glGetShaderInfoLog(glCreateShader);
                Logger.logWithTag("shader", glGetShaderInfoLog);
                // The failed shader object is freed before the exception leaves.
                GLES20.glDeleteShader(glCreateShader);
                throw new Exception(glGetShaderInfoLog);
            }
        }
        return glCreateShader;
    }

    public void linkShaders(String vertexSource, String fragmentSource) throws Exception {
        int vertexShader = compileShader(35633, vertexSource);
        int fragmentShader = compileShader(35632, fragmentSource);
        int glCreateProgram = GLES20.glCreateProgram();
        if (glCreateProgram != 0) {
            GLES20.glAttachShader(glCreateProgram, vertexShader);
            GLES20.glAttachShader(glCreateProgram, fragmentShader);
            GLES20.glLinkProgram(glCreateProgram);
            int[] status = new int[1];
            GLES20.glGetProgramiv(glCreateProgram, 35714, status, 0);
            // Any status other than a successful link deletes the program and throws its log.
            if (status[0] != 1) {
                String glGetProgramInfoLog = GLES20.glGetProgramInfoLog(glCreateProgram);
                GLES20.glDeleteProgram(glCreateProgram);
                throw new Exception(glGetProgramInfoLog);
            }
        }
        this.programId = glCreateProgram;
        // Cached locations belong to whichever program was linked before, so they are dropped.
        this.locationCache.clear();
    }

    public void use() {
        GLES20.glUseProgram(this.programId);
    }
}
