/*
 * Requests version 2 in the constructor, so it precedes any setRenderer call, which GLSurfaceView
 * requires.
 */
package com.velvavan.avatar;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface the avatar renderer draws on, with an OpenGL ES 2 context.
 */
public class MPSurfaceView extends GLSurfaceView {
	public MPSurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
	}
}
