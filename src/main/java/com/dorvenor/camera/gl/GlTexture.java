package com.dorvenor.camera.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Represents a GLES texture container. It can be used to create a texture container for
 * Camera's SurfaceTexture.
 */
public class GlTexture {

    private int textureId;
    private boolean created = false;

    public GlTexture() {
        this.textureId = 0;
    }

    /**
     * GL silently ignores id 0, so this does nothing before create; created stays true, so create
     * cannot regenerate afterwards.
     */
    public void release() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    /**
     * Retrieve the GLES texture id
     */
    public int getTextureId() {
        return textureId;
    }

    public void create() {
        // Prevents a second glGenTextures on repeat calls, which would leave the first texture
        // name undeleted.
        if (created) {
            return;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // Binding the texture with GLES11Ext.GL_TEXTURE_EXTERNAL_OES
        // (which requires the OES_EGL_image_external extension)
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GlUtils.checkGlError("glBindTexture mTextureID");

        // External OES textures accept only NEAREST or LINEAR minification, since they have no
        // mipmaps.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        created = true;
    }
}
