/*
 * Fits a list of face points into the view, paints an image under them and lets the user drag the
 * points by touch. setLandmarks copies the input and runs scaleFacePoints, which scales and shifts
 * the points and stores that transform in transformMatrix. It then builds one Circle per point and
 * a view-sized copy of the image drawn with the same transform. onDraw paints the image, a zoom
 * window, a path through the drawn circles and the grabbed ones, and onTouchEvent moves the
 * circles tracked in pointerCircles by pointer id. resultPoints undoes transformMatrix on the
 * circle centers, so it is empty before the first setLandmarks.
 */
package app.circles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.util.Log
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import java.util.Random

/**
 * Editable landmark view. It fits a face point list to the view width, draws the points as circles
 * over the image, lets the user drag them, and maps moved positions back to input coordinates
 * through resultPoints.
 */
class LandmarkEditView(context: Context) : View(context) {
    /**
     * The view-sized image that onDraw paints at (0, 0). While it is null, onDraw returns at once,
     * so no circles show either, whatever setLandmarks built.
     */
    private var bitmap: Bitmap? = null
    private var measuredBounds: Rect? = null
    /**
     * Only ACTION_POINTER_DOWN and ACTION_POINTER_UP read it. It starts false and nothing in this
     * class sets it, so those two return at once and only the first finger can grab a circle.
     */
    private var touchEnabled = false
    private val relativeTouch = true
    private var originalPoints: MutableList<PointF> = ArrayList()
    /**
     * Filled in place by scaleFacePoints, which returns this same list. onDraw draws nothing while
     * it is empty, and setLandmarks builds the circles from it in input order.
     */
    private var scaledPoints: MutableList<PointF> = ArrayList()
    /**
     * Maps input coordinates to view coordinates, scaling first and then translating;
     * scaleFacePoints sets it. It is identity before that, so resultPoints then gives the circle
     * centers unchanged.
     */
    private var transformMatrix = Matrix()
    private var circlePaint: Paint? = null
    private var strokePaint: Paint? = null
    private val random = Random()
    private val defaultRadius = 10
    /**
     * initPaints reads it once to pick strokePaint's style, while onDraw reads it every frame.
     * Changing it after construction would switch the drawing mode but keep the old stroke style.
     */
    private var closedPath = false
    private val showFaceZoom = true
    /**
     * These are starting sizes only. onDraw recomputes zoomWidth, zoomHeight and zoomLeft from the
     * view width every frame, and mXTouch and mYTouch start at half of the starting size, 90 px.
     */
    private var zoomWidth = 180
    private var zoomHeight = 180
    private val zoomTop = 80
    private var zoomLeft = 40
    /**
     * Made once in initPaints and reset with set in each onDraw, so no rect is allocated per
     * frame.
     */
    private var sourceRect: Rect? = null
    private var destRect: Rect? = null
    /**
     * Where the current gesture went down. ACTION_MOVE drops events that stray more than maxMove
     * px from it on either axis.
     */
    var mFirstX = 0
    var mFirstY = 0
    /**
     * Center of the zoom window's source area. ACTION_DOWN sets it to the grabbed circle's
     * position.
     */
    var mXTouch = zoomWidth / 2
    var mYTouch = zoomHeight / 2
    var maxMove = 50

    /*
         * Here we keep every circle's data and draw them 1 by 1 in onDraw().
         */
    private val circles: MutableList<Circle> = ArrayList<Circle>()
    /**
     * ACTION_DOWN clears it before adding, so while touchEnabled is false it holds at most one
     * circle. onDraw tints each circle in it.
     */
    private val pointerCircles = SparseArray<Circle>() // Map pointer id to a circle object.

    init {
        initPaints(context)
    }

    /**
     * Recomputed on every read. It holds one point per input point, in input order and in the
     * coordinate space of the list passed to setLandmarks.
     */
    val resultPoints: List<PointF>
        get() = getCircleResultPoints()

    /**
     * setLandmarks calls it because the circles are rebuilt there, and old entries would still
     * point at discarded Circle objects. ACTION_DOWN calls it so each gesture starts with no
     * grabbed circle.
     */
    private fun clearCirclePointers() {
        Log.w("CirclesDrawingView", "clearCirclePointer")
        pointerCircles.clear()
    }

    private fun drawBitmapMatrix(canvas: Canvas, bitmap: Bitmap, matrix: Matrix, paint: Paint?) {
        canvas.drawBitmap(bitmap, matrix, paint)
    }

    private fun drawBitmapOnCanvas(canvas: Canvas, bitmap: Bitmap, paint: Paint?) {
        drawBitmapMatrix(canvas, bitmap, transformMatrix, paint)
    }

    /*
         * Get a circle at specific position.
         */
    private fun findNearestCircle(xTouch: Int, yTouch: Int): Circle? {
        //need large touch area to detect landmarks for edit on small screen
        val nearestCircleDistanceSquareThreshold = 90000
        // 90000 is a 300 px radius squared. Only circles with used set can be picked; on equal
        // distance the earlier circle wins.
        var result: Circle? = null
        // dist starts at the threshold, so a circle exactly 300 px away is not picked: its curDist
        // of 90000 passes the continue check but is not below dist.
        var dist = nearestCircleDistanceSquareThreshold
        for (circle in circles) {
            if (circle.used) {
                val curDist = (circle.centerX - xTouch) * (circle.centerX - xTouch) + (circle.centerY - yTouch) * (circle.centerY - yTouch)
                if (curDist > nearestCircleDistanceSquareThreshold) continue
                if (curDist < dist) {
                    dist = curDist
                    result = circle
                }
            }
        }
        return result
    }


    private fun initPaints(context: Context) {
        circlePaint = Paint()
        circlePaint!!.color = Color.WHITE
        circlePaint!!.strokeWidth = 1f
        circlePaint!!.style = Paint.Style.FILL
        strokePaint = Paint()
        strokePaint!!.color = Color.WHITE
        strokePaint!!.strokeWidth = 5f
        strokePaint!!.style = if (closedPath) Paint.Style.FILL_AND_STROKE else Paint.Style.STROKE
        sourceRect = Rect(0, 0, zoomWidth, zoomHeight)
        destRect = Rect(0, 0, zoomWidth, zoomHeight)
    }

    private fun findCircleAt(xTouch: Int, yTouch: Int): Circle? {
        return findNearestCircle(xTouch, yTouch)
    }

    /**
     * Needs at least 30 points, since indices 7 and 29 are read, and a laid-out view, since width
     * 0 gives a zero scale. Example with width 1000: points 7 and 29 at x 450 and 100 give
     * faceWidth 350 and fscale 2. Point 29 at (100, 200) scales to (200, 400), and the translation
     * (-50, 0) puts it at (150, 400).
     */
    private fun scaleFacePoints(pointList: List<PointF>): List<PointF> {
        // The shared list is cleared and refilled, so the returned list and scaledPoints are one
        // object, and an earlier reference to it sees the new points.
        scaledPoints.clear()
        val points = scaledPoints
        for (p in pointList) {
            points.add(PointF(p.x, p.y))
        }
        // Reference layout on a 1000 unit wide view: face width 700, point 29 moved to (150, 400).
        val unit: Float = width.toFloat() / 1000
        // Point 7 must lie to the right of point 29. An equal x gives faceWidth 0 and an infinite
        // fscale, and a smaller x gives a negative scale that mirrors the face.
        val faceWidth = points[7].x - points[29].x
        val defaultFaceWidth = unit * 700
        val fscale = defaultFaceWidth / faceWidth
        Log.d("TAG", String.format(
            "points[MLKIT_FACE_RIGHT_NUM].x %f, points[MLKIT_FACE_LEFT_NUM].x %f, faceWidth %f,  defaultFaceWidth %f, fscale %f",
            points[7].x,
            points[29].x,
            faceWidth,
            defaultFaceWidth,
            fscale
        ))
        // A local matrix that shadows the field; the field is set only at the end, from the same
        // scale and translation.
        var transformMatrix = Matrix()
        transformMatrix.postScale(fscale, fscale)
        run {
            var i = 0
            while (i < points.size) {
                val p: PointF = points.get(i)
                val position = FloatArray(2)
                position[0] = p.x
                position[1] = p.y
                transformMatrix.mapPoints(position)
                p.x = position[0]
                p.y = position[1]
                i++
            }
        }
        // Computed from the already scaled points, which matches the scale-then-translate order
        // stored in this.transformMatrix below.
        val translateX = unit * 150 - points[29].x
        val translateY = unit * 400 - points[29].y
        transformMatrix = Matrix()
        transformMatrix.postTranslate(translateX, translateY)
        run {
            var i = 0
            while (i < points.size) {
                val p: PointF = points.get(i)
                val position = FloatArray(2)
                position[0] = p.x
                position[1] = p.y
                transformMatrix.mapPoints(position)
                p.x = position[0]
                p.y = position[1]
                i++
            }
        }
        // The same transform that was applied to the points. The bitmap drawn with it stays
        // aligned with the circles, and getCircleResultPoints inverts it.
        this.transformMatrix = Matrix()
        this.transformMatrix.postScale(fscale, fscale)
        this.transformMatrix.postTranslate(translateX, translateY)
        return points
    }

    /**
     * Example with the fit traced at scaleFacePoints, scale 2 then (-50, 0): a circle dragged from
     * (150, 400) to (160, 410) comes back as ((160 + 50) / 2, 410 / 2) = (105, 205).
     */
    private fun getCircleResultPoints(): MutableList<PointF> {
        val result: MutableList<PointF> = ArrayList()

        // Map the circle positions back through the inverse of transformMatrix.
        for (circle in circles) {
            result.add(PointF(circle.centerX.toFloat(), circle.centerY.toFloat()))
        }
        // Every circle is mapped back, including those not drawn, so the result keeps the input
        // indexing.
        val inverse = Matrix()
        // invert returns false for a matrix it cannot invert, such as one with a zero scale, and
        // then leaves inverse as identity, so the view-space centers come back unchanged.
        transformMatrix.invert(inverse)
        for (p in result) {
            val position = FloatArray(2)
            position[0] = p.x
            position[1] = p.y
            inverse.mapPoints(position)
            p.x = position[0]
            p.y = position[1]
        }
        return result
    }

    /**
     * Set circles from point list.
     *
     * @param bitmap the image to draw, transformed like the points.
     * @param list the list of needed points for circle positions.
     */
    fun setLandmarks(bitmap: Bitmap?, list: List<PointF>) {
        // Input points are copied here and again in scaleFacePoints, so later changes to the
        // caller's list or its PointF objects do not reach the view.
        originalPoints.clear()
        for (p in list) {
            originalPoints.add(PointF(p.x, p.y))
        }
        // Fills scaledPoints and sets transformMatrix; the returned list is not needed here.
        scaleFacePoints(list)
        clearCirclePointers()
        // Circles are rebuilt from scratch, one per input point, so drags from an earlier call are
        // lost, and resultPoints keeps the input's length and order.
        circles.clear()
        val p: MutableIterator<PointF> = scaledPoints.iterator()
        var i = 0
        while (p.hasNext()) {
            val pt = p.next()
            // toInt truncates, so a point that is never dragged can come back through resultPoints
            // off by up to 1 / fscale in input units.
            val x = pt.x.toInt()
            val y = pt.y.toInt()
            val c: Circle
            // Only points 7 to 29 are drawn and draggable. The rest keep their fitted position and
            // come back unchanged through resultPoints.
            if (i < 7 || i > 29) {
                c = Circle(x, y, defaultRadius, false)
            } else {
                c = Circle(x, y, defaultRadius, true)
            }
            circles.add(c)
            Log.d("CirclesDrawingView", "addCircle, x : $x, y : $y")
            i++
        }
        // With a null bitmap, the previously stored image is kept and is drawn as it was.
        if (bitmap != null) {
            // Bakes the transform into a view-sized bitmap so onDraw can draw it at (0, 0).
            // createBitmap rejects a zero width or height, so call this after layout.
            val scaledBitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The caller's bitmap is only read; the view keeps the new copy.
            drawBitmapOnCanvas(Canvas(scaledBitmap), bitmap, Paint())
            this.bitmap = scaledBitmap
        }
        invalidate() // Refresh the view.
    }

    public override fun onDraw(canvas: Canvas) {
        if (bitmap == null) return
        if (scaledPoints.isEmpty()) {
            return
        }

        if (bitmap != null) {
            canvas.drawBitmap(bitmap!!, 0f, 0f, Paint())
            if (showFaceZoom) {
                // Example: width 1000 gives a 200 px square at left 760, top 80. Source and
                // destination are the same size, so the zoom shows the area around the grabbed
                // circle at 1:1.
                zoomWidth = width / 5
                zoomHeight = zoomWidth
                zoomLeft = width - zoomWidth - 40
                // The zoom is centered on mXTouch and mYTouch, which hold the grabbed circle's
                // position at grab time. The zoom source stays put during a drag while the circle
                // moves across the window.
                sourceRect!!.set(mXTouch - zoomWidth / 2, mYTouch - zoomHeight / 2, mXTouch + zoomWidth / 2, mYTouch + zoomHeight / 2)
                destRect!!.set(zoomLeft, zoomTop, zoomLeft + zoomWidth, zoomTop + zoomHeight)
                canvas.drawBitmap(bitmap!!, sourceRect, destRect!!, null)
            }
        }
        // One path collects every used circle in list order, so points 7 to 29 form a single
        // polyline, which is stroked once after the loop.
        val path = Path()
        var validCircle = 0
        for (circle in circles) {
            if (circle.used) {
                // Open mode draws dots and joins used circles in list order. Closed mode builds a
                // ribbon shifted 20 px toward the vertical center line and 10 px up.
                if (!closedPath) {
                    canvas.drawCircle(
                        circle.centerX.toFloat(),
                        circle.centerY.toFloat(), circle.radius.toFloat(), circlePaint!!
                    )
                } else {
                    // draw curve ribbon
                    var x: Float = circle.centerX.toFloat()
                    // Example with width 1000: a circle at (700, 300) is drawn at (680, 290), and
                    // one at (300, 300) is drawn at (320, 290).
                    val y: Float = circle.centerY
                        .toFloat() - 10
                    if (x > width / 2) {
                        x -= 20
                    } else {
                        x += 20
                    }
                    if (validCircle != 0) {
                        path.lineTo(x, y)
                    } else {
                        path.moveTo(x, y)
                    }
                    validCircle++
                }
                if (!closedPath) {
                    // validCircle counts the points already on the path: the first starts the path
                    // with moveTo, and each later one adds a segment.
                    if (validCircle != 0) {
                        path.lineTo(
                            circle.centerX
                                .toFloat(), circle.centerY.toFloat()
                        )
                    } else {
                        path.moveTo(
                            circle.centerX.toFloat(),
                            circle.centerY.toFloat()
                        )
                    }
                    validCircle++
                }
            }
        }
        if (closedPath) {
            // Joins the last used circle back to the first; with the FILL_AND_STROKE style the
            // ribbon is filled too.
            path.close()
        }
        canvas.drawPath(path, strokePaint!!)
        // The shared circlePaint is recolored to mark grabbed circles and reset to white at the
        // end. Without the reset, every circle would be tinted on the next frame.
        circlePaint!!.color = Color.parseColor("#3dcfcf")
        for (i in 0 until pointerCircles.size()) {
            val finger = pointerCircles.keyAt(i)
            val circle = pointerCircles[finger]
            canvas.drawCircle(
                circle.centerX.toFloat(),
                circle.centerY.toFloat(), circle.radius.toFloat(), circlePaint!!
            )
            if (showFaceZoom) {
                // Places the circle in the zoom window relative to the zoom's center. It is drawn
                // only when it lands strictly inside the window.
                val zoomX = circle.centerX - mXTouch + zoomWidth / 2 + zoomLeft
                // Example with width 1000, so zoomLeft 760 and zoomWidth 200: a circle still at
                // its grab position lands at x 760 + 100 = 860, the window's center. One dragged
                // 120 px right falls outside the window and is not drawn.
                val zoomY = circle.centerY - mYTouch + zoomHeight / 2 + zoomTop
                if (zoomX > zoomLeft && zoomX < zoomLeft + zoomWidth && zoomY > zoomTop && zoomY < zoomTop + zoomHeight) {
                    canvas.drawCircle(
                        zoomX.toFloat(),
                        zoomY.toFloat(), circle.radius.toFloat(), circlePaint!!
                    )
                }
            }
        }
        circlePaint!!.color = Color.WHITE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuredBounds = Rect(0, 0, measuredWidth, measuredHeight)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val pointerIndex = event.actionIndex

        val maskedAction = event.actionMasked
        // Unlisted actions, including ACTION_UP and ACTION_CANCEL, return without a redraw and
        // leave pointerCircles as is. The last grabbed circle stays highlighted until the next
        // ACTION_DOWN.
        when (maskedAction) {
            MotionEvent.ACTION_DOWN -> {
                clearCirclePointers()
                val x: Int = event.getX(0).toInt()
                val y: Int = event.getY(0).toInt()
                // Returning true even when nothing was hit keeps this view receiving the rest of
                // the gesture.
                val c = findCircleAt(x, y) ?: return true
                // In relative mode the finger position is stored, so later moves shift the circle
                // by the finger's delta instead of snapping its center under the finger.
                if (relativeTouch) {
                    c.offsetX = x
                    c.offsetY = y
                } else {
                    c.centerX = x
                    c.centerY = y
                }
                // Keyed by the pointer id, which stays the same for the whole gesture, so
                // ACTION_MOVE can find the circle again by id.
                pointerCircles.put(event.getPointerId(0), c)
                mXTouch = c.centerX
                mYTouch = c.centerY
                mFirstX = x
                mFirstY = y
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                if (!touchEnabled) return true
                Log.w("CirclesDrawingView", "Pointer down")

                // We have a new pointer. Lets add it to the list of pointers
                val id = event.getPointerId(pointerIndex)
                val x = event.getX(pointerIndex).toInt()
                val y = event.getY(pointerIndex).toInt()
                run {
                    // 1. Find the closest circle contains this touch
                    val c = findCircleAt(x, y) ?: return true
                    pointerCircles.put(id, c)
                    c.centerX = x
                    c.centerY = y
                }
            }

            MotionEvent.ACTION_MOVE -> {

                // 1. We need to read all the fingers one by one
                val count = event.pointerCount
                Log.w("CirclesDrawingView", "Move")
                for (i in 0 until count) {
                    run {

                        // 2. Find the circle(s) based on our map.
                        val id = event.getPointerId(i)
                        val x: Int = event.getX(i).toInt()
                        val y: Int = event.getY(i).toInt()

                        // Ignore moves that stray more than maxMove from the first touch.
                        if (Math.abs(mFirstX - x) > maxMove) return true
                        if (Math.abs(mFirstY - y) > maxMove) return true

                        // 3. Update the position.
                        val circle = pointerCircles[id]
                        if (circle != null) {
                            if (relativeTouch) {
                                // Example: offsetX 200 and a move to 230 add 30 to centerX, then
                                // offsetX becomes 230, so the next move adds only its own delta.
                                circle.centerX = circle.centerX + (x - circle.offsetX)
                                circle.centerY = circle.centerY + (y - circle.offsetY)
                                circle.offsetX = x
                                circle.offsetY = y
                            } else {
                                circle.centerX = x
                                circle.centerY = y
                            }
                        }
                    }
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                if (!touchEnabled) return true
                // A pointer went up; stop tracking its circle.
                val id = event.getPointerId(pointerIndex)
                pointerCircles.remove(id)
            }

            else -> return true
        }

        // Redraw
        invalidate()
        return true
    }

    /**
     * Stores the bitmap as given, unscaled and without a redraw. onDraw paints it at (0, 0) as is,
     * while setLandmarks bakes transformMatrix into its own copy.
     */
    fun setBitmap(bm: Bitmap?) {
        bitmap = bm
    }

    /**
     * Load the bitmap at the given path as a mutable ARGB_8888 copy, or none when it does not
     * decode.
     *
     * @param photoPath the path to the photo.
     */
    fun setBitmap(photoPath: String?) {
        bitmap = BitmapFactory.decodeFile(photoPath)?.copy(Bitmap.Config.ARGB_8888, true)
    }


    /**
     * In relative mode, offsetX and offsetY hold the last finger position, not a distance from the
     * center.
     */
    private class Circle(centerX: Int, centerY: Int, radius: Int, used: Boolean) {
        var centerX = 0
        var centerY = 0
        var radius = 0
        var offsetX = 0
        var offsetY = 0
        var used = false

        init {
            this.centerX = centerX
            this.centerY = centerY
            this.radius = radius
            this.used = used
        }

        override fun toString(): String {
            return "Circle[$centerX, $centerY, $radius]"
        }
    }
}
