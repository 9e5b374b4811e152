/*
 * Hosts a GL surface view drawn by an MPAvatarRenderer and turns touches on it into hair position
 * and scale changes. In edit mode outside color mode, a one-finger drag moves the hair and a
 * two-finger spread or pinch rescales it. Each change is clamped, stored in HairManager, then
 * passed to native code. Every touch also goes to a GestureDetector that logs taps, long presses
 * and flings outside edit mode as analytics events. Capture, recording, pause and surface-size
 * calls are forwarded to the renderer.
 */
package com.velvavan.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import analytics.AnalyticsEvent;

import app.util2.ViewUtils;

import app.pelsanex.manager.HairManager;

public class MPAvatarView extends LinearLayout {
	private static final String TAG = "MPAvatarView";

	private MPSurfaceView mGLview;
	private MPAvatarRenderer mRenderer;

	private boolean isEdit = false;
	private boolean isColorMode = false;
	/**
	 * Receives the clamped absolute position from moveHair, not the per-move delta its parameter
	 * names suggest.
	 */
	private native static int nativeMoveHair(float dx, float dy);
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * ACTION_DOWN sets DRAG, a second finger switches to ZOOM, and any lifted pointer resets to
	 * NONE, so a pinch never falls back to dragging until a fresh ACTION_DOWN.
	 */
	int mode = NONE;
	/**
	 * posX1/posY1 hold the last sampled drag point and are advanced after every move, so each
	 * moveHair call gets only the increment since the previous event.
	 */
	int posX1 = 0, posX2 = 0, posY1 = 0, posY2 = 0;
	/**
	 * The old distances are the finger spread at the last applied scale step; they are replaced
	 * only when a step fires, so a slow spread adds up until it passes 10 pixels.
	 */
	double oldDistX = 1f, oldDistY = 1f, newDistX = 1f, newDistY = 1f;
	Context mContext;
	// Gesture Detector
	GestureDetector mGestureDetector;
	public MPAvatarRenderer getRenderer() {
		return mRenderer;
	}

	public boolean isColorMode() {
		return isColorMode;
	}

	public boolean isEdit() {
		return isEdit;
	}

	private native static int nativeScaleHair(float sx, float sy);

	public void makeJpg(Context ctx, String path,String hashTag,MPAvatarRenderer.OnCaptureListener listener) {
		mRenderer.makeJpg(ctx, path, hashTag, listener);
	}

	public void makeMovie(){
		mRenderer.startRecoring();
		mRenderer.endRecoring();
	}

	// Converts a pixel delta into a position offset; larger moves use a smaller divisor
	private float calculatePosition(int value) {
		int abs = Math.abs(value);
		float[][] array = new float[][] { { 2, 5000 }, { 4, 4500 },
				{ 6, 4000 }, { 8, 3500 }, { 10, 3000 }, { 12, 2500 },
				{ 14, 2000 } };
		// Rows are checked in order and the first bound above |value| wins; the sign is kept
		// because value, not abs, is divided. Example: 5 passes 2 and 4, stops at 6, giving 5/4000
		// = 0.00125, while 20 passes every row and gives 20/1500 ≈ 0.0133.
		for (int i = 0; i < array.length; i++) {
			if (abs < array[i][0])
				return (float) value / array[i][1];
		}
		return (float) value / 1500f;
	}

	private double intervalX(MotionEvent event) {
		return Math.abs(event.getX(0) - event.getX(1));
	}

	private double intervalY(MotionEvent event) {
		return Math.abs(event.getY(0) - event.getY(1));
	}

	public void refreshSurfaceSize() {
		mRenderer.refreshSurfaceSize();
	}

	public void setColorMode(boolean isColorMode) {
		this.isColorMode = isColorMode;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;

        // Each toggle creates an EDIT analytics event labelled "true" or "false".
        new AnalyticsEvent(AnalyticsEvent.Category.EDIT, String.valueOf(isEdit));
	}

	public void setIsPause(boolean isPause) {
		mRenderer.setIsPause(isPause);
	}

	private void moveHair(int dx, int dy) {
		// Returns without any change while HairManager reports no getPelsanex() value.
		if (HairManager.getInstance().getPelsanex() == null) {
			return;
		}
		float currentPositionX = HairManager.getInstance().getPositionX();
		float currentPositionY = HairManager.getInstance().getPositionY();
		float newPositionX =currentPositionX+ calculatePosition(dx);
		float newPositionY = currentPositionY+calculatePosition(dy);
		// X is held within ±0.05 and Y within -0.075 to 0.07; for example 0.049 + 0.00125 =
		// 0.05025 is stored as 0.05. The stored and native values therefore always match.
		float positionX = ViewUtils.clamp(newPositionX, -0.05f, 0.05f);
		float positionY =  ViewUtils.clamp(newPositionY, -0.075f, 0.07f);
		HairManager.getInstance().setPosition(positionX, positionY, getContext());
		nativeMoveHair(positionX, positionY);
	}

	public void setPositionCurrentHair(){
		// Re-sends the position already held by HairManager to native code without altering it.
		nativeMoveHair(HairManager.getInstance().getPositionX(), HairManager.getInstance().getPositionY());
	}

	public void setScaleCurrentHair(){
		nativeScaleHair(HairManager.getInstance().getScaleX(), HairManager.getInstance().getScaleY());
	}

	private void scaleHair(int scalX, int scalY) {
		if (HairManager.getInstance().getPelsanex() == null) {
			return;
		}
		// Only the sign of each argument matters: every call moves each axis by at most a fixed
		// 0.01.
		float newScaleX = HairManager.getInstance().getScaleX();
		float newScaleY = HairManager.getInstance().getScaleY();
		if (scalX > 0)
			newScaleX += 0.01f;
		else if (scalX < 0)
			newScaleX -= 0.01f;
		if (scalY > 0)
			newScaleY += 0.01f;
		else if (scalY < 0)
			newScaleY -= 0.01f;
		// Scale stays within 0.75 to 1.25, so 1.245 + 0.01 = 1.255 is stored as 1.25.
		float scaleX = ViewUtils.clamp(newScaleX, 0.75f, 1.25f);
		float scaleY = ViewUtils.clamp(newScaleY, 0.75f, 1.25f);
		HairManager.getInstance().setScale(scaleX, scaleY, getContext());
		MPAvatarView.nativeScaleHair(scaleX, scaleY);

	}

	public MPAvatarView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

		mContext = ctx;
		mRenderer = new MPAvatarRenderer();
		mGLview = new MPSurfaceView(ctx);
		mGLview.setRenderer(mRenderer);

		addView(mGLview);

        mGLview.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector is fed on every touch, even outside edit mode, so tap and fling
                // analytics still fire; its result is discarded.
                mGestureDetector.onTouchEvent(event);
                if (isEdit && !isColorMode) {
                    // Masking strips the pointer index, so ACTION_POINTER_DOWN matches whichever
                    // finger lands.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            posX1 = (int) event.getX();
                            posY1 = (int) event.getY();
                            mode = DRAG;
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            mode = ZOOM;
                            // Spread is measured between pointers 0 and 1, which both exist once a
                            // second finger is down.
                            oldDistX = intervalX(event);
                            oldDistY = intervalY(event);
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            mode = NONE;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (mode == DRAG) {
                                posX2 = (int) event.getX();
                                posY2 = (int) event.getY();
                                // The Y difference is reversed because screen Y grows downward, so
                                // dragging upward yields a positive dy.
                                moveHair(posX2 - posX1, posY1 - posY2);
                                posX1 = posX2;
                                posY1 = posY2;
                            } else if (mode == ZOOM) {
                                newDistX = intervalX(event);
                                newDistY = intervalY(event);
                                int width = 0;
                                int height = 0;
                                // Example: with oldDistX 200, a spread of 215 exceeds it by 15 and
                                // gives width 1, while 205 differs by only 5 and gives 0, leaving
                                // the baseline unchanged.
                                if (newDistX - oldDistX > 10) {
                                    width = 1;
                                } else if (oldDistX - newDistX > 10) {
                                    width = -1;
                                }
                                if (newDistY - oldDistY > 10) {
                                    height = 1;
                                } else if (oldDistY - newDistY > 10) {
                                    height = -1;
                                }
                                scaleHair(width, height);
                                // Only an axis that actually stepped advances its baseline, so the
                                // other axis keeps collecting movement.
                                if (width != 0)
                                    oldDistX = newDistX;
                                if (height != 0)
                                    oldDistY = newDistY;
                            }
                            break;
                    }
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });

        // Gesture detection
        GestureDetector.SimpleOnGestureListener gestureListner = new GestureDetector.SimpleOnGestureListener() {
            // Distances are in pixels; velocities are GestureDetector's pixels per second.
            static final int SWIPE_MIN_DISTANCE = 120;
            static final int SWIPE_MAX_OFF_PATH = 250;
            static final int SWIPE_THRESHOLD_VELOCITY = 200;

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // The result is ignored by the touch listener, so this value does not affect
                // whether touches are consumed.
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Log.d(TAG, "onFling " + e1.toString());
                Log.d(TAG, "onFling " + e2.toString());
                // In edit mode flings belong to the drag and zoom handling and are not logged.
                if (isEdit)
                    return super.onFling(e1, e2, velocityX, velocityY);
                // A vertical offset above 250 counts as a vertical swipe, rejected if the
                // horizontal offset also exceeds 250 or vertical speed is under 200; smaller
                // vertical offsets go to the horizontal branch. Example: Y from 600 to 300 with an
                // X drift of 40 and velocityY -900 logs FLING_B2T.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH
                            || Math.abs(velocityY) < SWIPE_THRESHOLD_VELOCITY) {
                        return false;
                    }
                    if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE) {
                        // Bottom to Top
                        new AnalyticsEvent(AnalyticsEvent.Category.TOUCH, AnalyticsEvent.Action.FLING_B2T.name());
                    } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE) {
                        // Top to Bottom
                        new AnalyticsEvent(AnalyticsEvent.Category.TOUCH, AnalyticsEvent.Action.FLING_T2B.name());
                    }
                } else {
                    // A horizontal swipe needs at least 200 horizontal speed and more than 120
                    // pixels of X travel before it is logged.
                    if (Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY)
                        return false;

                    if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                        // Right to Left
                        new AnalyticsEvent(AnalyticsEvent.Category.TOUCH, AnalyticsEvent.Action.FLING_R2L.name());
                    } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                        // Left to Right
                        new AnalyticsEvent(AnalyticsEvent.Category.TOUCH, AnalyticsEvent.Action.FLING_L2R.name());
                    }
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.d(TAG, "onLongPress " + e.toString());
                new AnalyticsEvent(AnalyticsEvent.Category.TOUCH, AnalyticsEvent.Action.LONG_PRESS.name());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

                Log.d(TAG, "onShowPress " + e.toString());
            }

            // single-tap
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d(TAG, "onSingleTapUp " + e.toString());
                new AnalyticsEvent(AnalyticsEvent.Category.TOUCH, AnalyticsEvent.Action.SINGLE_TAP.name());
                return false;
            }

        };
        // Created after the touch listener is attached; the listener reads this field only when a
        // touch arrives.
        mGestureDetector = new GestureDetector(ctx, gestureListner);
    }
}
