/*
 * A custom View that draws a photo stretched to the view, a set of draggable dots with a line
 * joining them, and an enlarged inset of the photo around the touched dot. addFeaturePoint turns
 * normalized MPFeaturePoint coordinates into dot positions in view pixels. onTouchEvent drags the
 * nearest visible dot, and getFeaturePoint turns the dots back into normalized coordinates. The
 * shared state is mCircles, the dots in point order; mCirclePointer, mapping each pointer id to
 * the dot it drags; and mXTouch/mYTouch, which centre the inset. getFeaturePoint relies on
 * onMeasure having set mMeasuredRect first.
 */
package com.velvavan.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CirclesDrawingView extends View {
	private static final String TAG = "CirclesDrawingView";
	/**
	 * Stays null until setBitmap decodes a file; while it is null, onDraw skips both the photo and
	 * the inset.
	 */
	private Bitmap mBitmap = null;
	private Paint mCirclePaint;
	private Paint mFaceLinePaint;
	/**
	 * Kept in the order of the MPFeaturePoint vectors, which sets both the order of the drawn line
	 * and the order getFeaturePoint writes back.
	 */
	private List<CircleArea> mCircles = new ArrayList<CircleArea>(30);
	/**
	 * Cleared on every ACTION_DOWN and by addFeaturePoint. onDraw draws each dot held here in the
	 * highlight colour.
	 */
	private SparseArray<CircleArea> mCirclePointer = new SparseArray<CircleArea>(30);
	private Rect mMeasuredRect;
	private Rect mZoomSrcRect;
	private Rect mZoomDstRect;
	/**
	 * While this is false, onDraw draws the line through the visible dots.
	 */
	private final boolean FACE_HIDE = false;
	/**
	 * While this is false, ACTION_POINTER_DOWN and ACTION_POINTER_UP are ignored, so only the
	 * first finger drags.
	 */
	private boolean MULTI_TOUCH = false;
	/**
	 * While this is true, a drag moves the dot by the finger's change in position, so the dot does
	 * not jump under the finger.
	 */
	private boolean NEAR_TOUCH = true;
	private final int CIRCLE_RADIUS = 10;
	/**
	 * These starting values hold only until onDraw runs with a photo; then the width and height
	 * become the view width / 5 and the left edge becomes view width - (zoomWidth + 40). zoomTop
	 * stays at 80.
	 */
	private int zoomWidth = 180;
	private int zoomHeight = 180;
	private int zoomTop = 80;
	private int zoomLeft =  40;
	/**
	 * The view point at the centre of the inset. It starts at 90,90 and is set to the touched
	 * dot's centre on ACTION_DOWN.
	 */
	int mXTouch = zoomWidth/2;
	int mYTouch = zoomHeight/2;
	

	private final static int RADIUS_LIMIT = 100;
	private final static int CIRCLES_LIMIT = 30;
	private final Random mRadiusGenerator = new Random();
	/**
	 * Centre and radius are in view pixels. When isUse is false, the dot is neither drawn nor
	 * picked by touch. prevX/prevY hold the last finger position, used for the relative drag.
	 */
	private static class CircleArea {
		int centerX;
		int centerY;
		int radius;
		boolean isUse;
		int prevX;
		int prevY;
		
		CircleArea(int x, int y, int r, boolean b) {
			radius = r;
			centerX = x;
			centerY = y;
			isUse = b;
		}
		@Override
		public String toString() {
			return String.format("Circle[" + centerX + ", " + centerY + ", " + radius + "]");
		}
	}

	public CirclesDrawingView(Context context) {
		super(context);
		init(context);
	}

	public CirclesDrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CirclesDrawingView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * The two white paints differ in style: FILL for the dots and a 5-pixel STROKE for the line.
	 * The zoom rectangles are created once here, and onDraw reuses them through set.
	 */
	private void init(Context context)
	{
		mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStrokeWidth(1);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mFaceLinePaint = new Paint();
        mFaceLinePaint.setColor(Color.WHITE);
        mFaceLinePaint.setStrokeWidth(5);
         mFaceLinePaint.setStyle(Paint.Style.STROKE);
        mZoomSrcRect = new Rect(0, 0, zoomWidth, zoomHeight);
        mZoomDstRect = new Rect(0, 0, zoomWidth, zoomHeight);
	}

	private void clearCirclePointer()
	{
		Log.w(TAG, "clearCirclePointer");
		mCirclePointer.clear();
	}
	
	// Nearest visible circle within a 300 pixel radius of the touch
	private CircleArea getTouchedCircle(int x, int y)
	{
		CircleArea touchedCircle = null;
		// Squared distances avoid a square root; 300 * 300 = 90000.
		int length = 300 * 300;
		int current_length;

		for (CircleArea circle : mCircles) {
			if(circle.isUse ==false){
				continue;
			}
			int current_center_x = circle.centerX;
			int current_center_y = circle.centerY;
			current_length = (current_center_x-x)*(current_center_x-x) 
						   + (current_center_y-y)*(current_center_y-y);
			// Because the test is strict, a dot at exactly 90000 is never picked, and when two
			// dots are the same distance away the earlier one in mCircles wins.
			if(current_length <= length){
			    if(current_length < length){
				touchedCircle = circle;
				length = current_length;
			    }
			}
		}
		return touchedCircle;
	}
	
	private CircleArea obtainTouchedCircle(int x, int y)
	{
		return getTouchedCircle(x, y);
	}
   
	/**
	 * Replaces every existing dot and clears any drag in progress.
	 */
	public void addFeaturePoint(MPFeaturePoint point, int width, int height)
	{
		clearCirclePointer();
		mCircles.clear();
		
		int pointIndex = 0;
		for (MPFeaturePoint.Coords c : point.getVectorList()) {
			// Scales by height, shifts left by (height-width)/2 and flips y. Example: height 1080,
			// width 720, c.x 0.5 gives 540 - 180 = 360; c.y 0.25 gives 810.
			int x = (int)(c.x * height) - ((height-width) / 2);
			int y = (int)((1.0f - c.y) * height); 
			CircleArea circle;
			// Points 0, 1, 2 and 11 are kept but not shown
			if(pointIndex == 0 || pointIndex == 1 || pointIndex == 2 || pointIndex == 11){
				circle = new CircleArea(x, y, CIRCLE_RADIUS, false);
			}else{
				circle = new CircleArea(x, y, CIRCLE_RADIUS, true);
			}
			mCircles.add(circle);
			Log.d(TAG, "addCircle, x : " + x + ", y : " + y);
			pointIndex++;
		}
		// Requests a redraw so the new dots appear.
		invalidate();
	}
	
	public MPFeaturePoint getFeaturePoint()
	{
		// Inverse of addFeaturePoint only when its height and width are the measured ones. Example:
		// height 1080, width 720, centerX 360 gives (360+180)/1080 = 0.5.
		// Requires onMeasure to have run first.
		float height = mMeasuredRect.height();
		float width = mMeasuredRect.width();
		MPFeaturePoint point = new MPFeaturePoint();
		for (CircleArea touchedCircle : mCircles) {
			Log.d(TAG, "getFeaturePoint, touchedCircle : " + touchedCircle.toString() + ", height : " + height + ", width : " + width);
			float x = (touchedCircle.centerX + (height-width)/2.0f) / height;
			float y = 1.0f - touchedCircle.centerY / height;
			point.addVector(x, y);
			Log.d(TAG, "addVector, x : " + x + ", y : " + y);
		}
		return point;
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		if(mBitmap != null){
			canvas.drawBitmap(mBitmap, null, mMeasuredRect, null);
			
			// Example: a view 720 wide gives zoomWidth 144 and zoomLeft 720 - 184 = 536.
			zoomWidth = getWidth() / 5;
			zoomHeight = zoomWidth;
			zoomLeft = getWidth() - (zoomWidth + 40);
			// The source is the view square around the touch, in the bitmap's pixels.
			float scaleX = (float) mBitmap.getWidth() / mMeasuredRect.width();
			float scaleY = (float) mBitmap.getHeight() / mMeasuredRect.height();
	        // Example: a 1440-wide photo in a 720-wide view gives scaleX 2. With mXTouch 360 and
	        // zoomWidth 144, the source spans x (360-72)*2 = 576 to (360+72)*2 = 864.
	        mZoomSrcRect.set(
	        		(int) ((mXTouch - (zoomWidth / 2)) * scaleX), 
	        		(int) ((mYTouch - (zoomHeight / 2)) * scaleY), 
	        		(int) ((mXTouch + (zoomWidth / 2)) * scaleX), 
	        		(int) ((mYTouch + (zoomHeight / 2)) * scaleY));
	        
	        mZoomDstRect.set(zoomLeft, zoomTop, zoomLeft+zoomWidth, zoomTop+zoomHeight);
	        canvas.drawBitmap(mBitmap, mZoomSrcRect, mZoomDstRect, null);
		}
		// An open line through the visible dots in list order: the first dot gets moveTo and each
		// later one gets lineTo.
		Path drawPath = new Path();
		float lineX=0;
		float lineY=0;
		int idx = 0;
		for (CircleArea circle : mCircles) {
			if(circle.isUse ==false){
				continue;
			}
			canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, mCirclePaint);
			lineX=circle.centerX;
			lineY=circle.centerY;
			if(idx==0){
				drawPath.moveTo(lineX,lineY);
			}else{
				drawPath.lineTo(lineX,lineY);
			}
			idx++;
		}
		if(FACE_HIDE ==false){
			canvas.drawPath(drawPath, mFaceLinePaint);
		}
		// mCirclePaint is shared, so its colour is set here for the dragged dots and restored to
		// white after the loop, ready for the next draw.
		mCirclePaint.setColor(Color.parseColor("#3dcfcf"));
		for (int i = 0; i < mCirclePointer.size(); i++) {
			int key = mCirclePointer.keyAt(i);
			CircleArea circle = mCirclePointer.get(key);
			canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, mCirclePaint);
			// Places the dot in the inset by its offset from the inset centre. A dot at mXTouch
			// lands at zoomLeft + zoomWidth/2.
			int touchX = (zoomWidth/2) + (circle.centerX - mXTouch) + zoomLeft;
			int touchY = (zoomHeight/2) + (circle.centerY - mYTouch) + zoomTop;
			// The copy in the inset is drawn only when its centre falls strictly inside the inset.
			if(touchX > zoomLeft && touchX < zoomLeft+zoomWidth
					&& touchY > zoomTop && touchY < zoomTop+zoomHeight){
				canvas.drawCircle(touchX, touchY, circle.radius, mCirclePaint);
			}
		}
		mCirclePaint.setColor(Color.WHITE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getActionMasked removes the pointer index bits, so ACTION_POINTER_DOWN/UP compare
		// correctly; getActionIndex supplies that index.
		final int action = event.getActionMasked();
		int index = event.getActionIndex();
		int pointerId = 0;
		CircleArea circle;
		int x = 0;
		int y = 0;
		switch (action) {
		// A new gesture drops any earlier drags. If no visible dot is within range, it returns
		// early and no redraw is requested.
		case MotionEvent.ACTION_DOWN: {
			clearCirclePointer();
			x = (int) event.getX(0);
			y = (int) event.getY(0);
			circle = obtainTouchedCircle(x, y);
			if (circle == null) return true;
			if(NEAR_TOUCH){
				// Records where the finger started, so that ACTION_MOVE adds only the change in
				// position.
				circle.prevX = x;
				circle.prevY = y;
			}
			else{
				circle.centerX = x;
				circle.centerY = y;
			}
			mCirclePointer.put(event.getPointerId(0), circle);
			// Centres the inset on the grabbed dot.
			mXTouch=circle.centerX;
			mYTouch=circle.centerY;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			if(MULTI_TOUCH == false){
				return true;
			}
			Log.w(TAG, "Pointer down");
			pointerId = event.getPointerId(index);
			x = (int) event.getX(index);
			y = (int) event.getY(index);
			circle = obtainTouchedCircle(x, y);
			if (circle == null) return true;
			mCirclePointer.put(pointerId, circle);
			circle.centerX = x;
			circle.centerY = y;
			break;
		}
		// Every pointer is checked, but only those mapped in mCirclePointer move a dot. Example:
		// prevX 100, finger now at 110, centerX 200 gives 210.
		case MotionEvent.ACTION_MOVE: {
			int pointerIndex = 0;
			int pointerCount = event.getPointerCount();
			Log.w(TAG, "Move");
			while (pointerIndex < pointerCount) {
				pointerId = event.getPointerId(pointerIndex);
				x = (int) event.getX(pointerIndex);
				y = (int) event.getY(pointerIndex);
				circle = mCirclePointer.get(pointerId);
				if (circle != null) {
					if(NEAR_TOUCH){
						circle.centerX+=(x-circle.prevX);
						circle.centerY+=(y-circle.prevY);
						circle.prevX = x;
						circle.prevY = y;
					}else{
						circle.centerX = x;
						circle.centerY = y;
					}
				}
				pointerIndex++;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			if(MULTI_TOUCH == false){
				return true;
			}
			pointerId = event.getPointerId(index);
			mCirclePointer.remove(pointerId);
			break;
			}
		}
		// Any event that reaches here is followed by a redraw. ACTION_UP has no case, so the
		// pointer map keeps its entry until the next ACTION_DOWN and the last dragged dot stays
		// highlighted. Returning true keeps the later events of the gesture coming to this view.
		invalidate();
		return true;
	}

	public void setBitmap(String path) {
		final Bitmap bitmap = BitmapFactory.decodeFile(path);
		// The copy is mutable ARGB_8888. A path that does not decode leaves no photo.
		mBitmap = bitmap == null ? null : bitmap.copy( Bitmap.Config.ARGB_8888 , true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A new rectangle is made on each measure pass, covering the full measured size; the photo
		// is stretched to fill it.
		mMeasuredRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}
}
