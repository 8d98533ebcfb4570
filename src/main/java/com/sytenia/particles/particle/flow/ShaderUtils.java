/*
 * Compiles one shader from a raw GLSL resource and links two shader ids into a program. Both
 * methods need a current GL context on the calling thread, and on failure each logs GL's info log
 * and deletes the failed object before returning 0.
 */
package com.sytenia.particles.particle.flow;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

/**
 * Builds the GL program from the GLSL sources in res/raw. Each method returns 0 when GL refuses.
 */
public class ShaderUtils {

    public static int createShader(Context context, int type, int shaderRawId) {
        int shaderId = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderId, FileUtils.readTextFromRaw(context, shaderRawId));
        GLES20.glCompileShader(shaderId);
        int[] compileStatus = new int[1];
        // GL writes the status into the one-element array; 0 (GL_FALSE) means compilation failed.
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("tags", "shader " + GLES20.glGetShaderInfoLog(shaderId));
            GLES20.glDeleteShader(shaderId);
            return 0;
        }
        return shaderId;
    }

    public static int createProgram(int vertexShaderId, int fragmentShaderId) {
        int programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShaderId);
        GLES20.glAttachShader(programId, fragmentShaderId);
        GLES20.glLinkProgram(programId);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            Log.e("tags", "program " + GLES20.glGetProgramInfoLog(programId));
            GLES20.glDeleteProgram(programId);
            return 0;
        }
        return programId;
    }
}
