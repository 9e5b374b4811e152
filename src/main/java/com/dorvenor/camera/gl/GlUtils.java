/*
 * Reads shader text from the assets, compiles and links GL ES 2 programs with 0 as the failure
 * value, and turns a pending GL error into an exception. createProgram calls loadShader for each
 * stage. A null source from loadShaderSource makes it return 0 without touching GL.
 */
package com.dorvenor.camera.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shader loading and GL error checks for the camera's GL programs.
 */
public class GlUtils {
    private static final String TAG = "GlUtils";

    /** The text of a shader file in the assets, or null when it cannot be read. */
    public static String loadShaderSource(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies 4096-byte chunks until read returns -1 at the end of the stream, then decodes
            // the bytes as UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "cannot read shader " + assetName, e);
            return null;
        }
    }

    /** Compiles both shaders and links them; 0 when either step fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) return 0;
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link logs the info log and deletes the program, so no half-built program id is
        // returned.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "cannot link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        if (source == null) return 0;
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile status of 0 means failure. The log is read before the shader is deleted,
        // because the log belongs to that shader.
        if (status[0] == 0) {
            Log.e(TAG, "cannot compile shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static void checkGlError(String op) {
        // glGetError reports one pending error per call, so other pending flags stay for later
        // checks.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError " + error);
        }
    }
}
