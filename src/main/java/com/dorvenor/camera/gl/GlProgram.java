package com.dorvenor.camera.gl;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Represents a GLES program. Holds the vertex shader code, fragment shader code and setup the
 * common attributes locations for position and texture coordinates.
 */
public abstract class GlProgram {
    private String vertexShader;
    private String fragmentShader;

    private int programId;
    private int positionLocation;
    private int textureCoordLocation;

    /**
     * Shader sources are only read here; compiling waits for initProgram because a GL context may
     * not exist yet.
     */
    public GlProgram(Context context, String vertexShaderAssetName, String fragmentShaderAssetName) {
        vertexShader = GlUtils.loadShaderSource(context, vertexShaderAssetName);
        fragmentShader = GlUtils.loadShaderSource(context, fragmentShaderAssetName);
    }

    /**
     * Should only be called after the GLES context was created.
     */
    public void initProgram() {
        // load shaders and create this program
        programId = GlUtils.createProgram(vertexShader, fragmentShader);
        // On a zero id both locations keep their default 0 and nothing is thrown, so callers must
        // check getProgramId().
        if (programId == 0) {
            // program creation failed
            return;
        }

        // get attribs locations
        positionLocation = GLES20.glGetAttribLocation(getProgramId(), "aPosition");
        GlUtils.checkGlError("glGetAttribLocation aPosition");
        // -1 means the linked program has no active attribute by that name, for example one the
        // shader compiler dropped as unused.
        if (positionLocation == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }

        textureCoordLocation = GLES20.glGetAttribLocation(getProgramId(), "aTextureCoord");
        GlUtils.checkGlError("glGetAttribLocation aTextureCoord");
        if (textureCoordLocation == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getProgramId() {
        return programId;
    }

    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }

    /**
     * Needs the owning GL context to be current; programId keeps its old value afterwards.
     */
    public void release() {
        GLES20.glDeleteProgram(programId);
    }

    public void useProgram() {
        GLES20.glUseProgram(getProgramId());
        GlUtils.checkGlError("glUseProgram");
    }

}
