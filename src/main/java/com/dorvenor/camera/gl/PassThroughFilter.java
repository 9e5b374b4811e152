package com.dorvenor.camera.gl;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Simple GlProgram implementation which will be used by a GLES shape. It uses the
 * pass-through vertex and fragment shaders loaded from the assets.
 * <p>
 * The texture is rendered as it is, no pixel processing is done.
 */
public class PassThroughFilter extends GlProgram {

    private int mvpMatrixLocation;
    private int textureLocation;

    public PassThroughFilter(Context context) {
        super(context, "filter/vertex/pass_through.glsl", "filter/frag/pass_through.glsl");
    }

    @Override
    public void initProgram() {
        // Must run first so getProgramId() is set before the uniform lookups.
        super.initProgram();

        // Unlike the attributes, -1 is not rejected here; GL silently ignores uniform uploads to
        // location -1.
        textureLocation = GLES20.glGetUniformLocation(getProgramId(), "sTexture");
        GlUtils.checkGlError("glGetUniformLocation uniform sTexture");

        mvpMatrixLocation = GLES20.glGetUniformLocation(getProgramId(), "uMVPMatrix");
        GlUtils.checkGlError("glGetUniformLocation uMVPMatrix");
    }

    public int getMvpMatrixLocation() {
        return mvpMatrixLocation;
    }

    public int getTextureLocation() {
        return textureLocation;
    }
}
