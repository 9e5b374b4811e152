/*
 * Geometry helpers for outlines given as point lists: a closed smooth path, plain or zoomed
 * bounding boxes, rotation about a centre, and scaling of points along turned axes about their
 * mean. The zoom functions call rotatePoint twice, first by minus the angle and then by the angle.
 * None of the functions changes the receiver's points, and the top-level forms at the end forward
 * to the extensions for Java callers.
 */
package app.zalletix

import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

/**
 * Closed smooth curve: for 4 points it starts at mid(p2,p3), curves through p3, p0, p1 and p2 via
 * control points, and ends back at mid(p2,p3). Needs at least 2 points.
 */
fun List<PointF>.toPath(): Path {
    val path = Path()

    for (i in this.indices) {
        // Indices wrap so the first step reads the last two points: with 4 points, i = 0 reads
        // indices 2, 3 and 0.
        var index0 = i - 2
        if (index0 < 0) index0 += this.size
        var index1 = i - 1
        if (index1 < 0) index1 += this.size
        val index2 = i

        val p0 = this[index0]
        val p1 = this[index1]
        val p2 = this[index2]

        val cx0 = (p1.x + p0.x) * 0.5f
        val cy0 = (p1.y + p0.y) * 0.5f
        val cx1 = (p2.x + p1.x) * 0.5f
        val cy1 = (p2.y + p1.y) * 0.5f

        // Only the first segment moves the pen. Each later segment starts at the midpoint where
        // the previous one ended, and the last one ends at the first start, which closes the loop.
        if (i == 0) {
            path.moveTo(cx0, cy0)
        }

        // Each segment runs from the midpoint of p0 and p1 to the midpoint of p1 and p2, with p1
        // as the control point. The curve therefore passes through the midpoints and only bends
        // toward the points themselves.
        path.quadTo(p1.x, p1.y, cx1, cy1)
    }

    return path
}

fun List<PointF>.toBoundingRect(): Rect {
    // toInt truncates toward zero, so a box from (10.7, 5.2) to (20.9, 30.5) becomes (10, 5, 20,
    // 30).
    val rectF = this.getBoundingBox()
    return Rect(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
}

/**
 * Throws on an empty list.
 */
fun List<PointF>.getBoundingBox(): RectF {
    var minX = this[0].x
    var maxX = this[0].x
    var minY = this[0].y
    var maxY = this[0].y

    // The first point sets both the min and the max, so a later coordinate can exceed the max or
    // fall below the min but never both; that is why else-if is enough.
    for (i in 1 until this.size) {
        if (this[i].x > maxX) {
            maxX = this[i].x
        } else if (this[i].x < minX) {
            minX = this[i].x
        }

        if (this[i].y > maxY) {
            maxY = this[i].y
        } else if (this[i].y < minY) {
            minY = this[i].y
        }
    }

    return RectF(minX, minY, maxX, maxY)
}

/**
 * Finds the same bounds as getBoundingBox, then grows or shrinks them about their centre; an empty
 * list throws.
 */
fun List<PointF>.getZoomedBoundingBox(xZoom: Float, yZoom: Float): RectF {
    var minX = this[0].x
    var maxX = this[0].x
    var minY = this[0].y
    var maxY = this[0].y

    for (i in 1 until this.size) {
        if (this[i].x > maxX) {
            maxX = this[i].x
        } else if (this[i].x < minX) {
            minX = this[i].x
        }

        if (this[i].y > maxY) {
            maxY = this[i].y
        } else if (this[i].y < minY) {
            minY = this[i].y
        }
    }

    val widthX = (maxX - minX)
    // Each side grows by half the extra width: width 100 and xZoom 1.2 give deltaX 10. A zoom
    // below 1 shrinks the box.
    val deltaX = 0.5f * (xZoom - 1) * widthX
    val heightY = (maxY - minY)
    // Works as deltaX does, in y: a height of 50 and a yZoom of 1.4 give deltaY 10.
    val deltaY = 0.5f * (yZoom - 1) * heightY
    return RectF(minX - deltaX, minY - deltaY, maxX + deltaX, maxY + deltaY)
}

/**
 * Angle in radians; with y pointing down, a positive angle turns points clockwise on screen.
 */
fun List<PointF>.rotatePoints(center: PointF, angle: Double): List<PointF> {
    val result = mutableListOf<PointF>()
    for (p in this) {
        // This is the 2D rotation about center: with center (0, 0), the point (1, 0) turned by pi
        // / 2 becomes (0, 1).
        val x1 = (p.x - center.x) * Math.cos(angle) - (p.y - center.y) * Math.sin(angle) + center.x
        val y1 = (p.x - center.x) * Math.sin(angle) + (p.y - center.y) * Math.cos(angle) + center.y
        result.add(PointF(x1.toFloat(), y1.toFloat()))
    }
    return result
}

fun rotatePoint(center: PointF, p: PointF, angle: Double): PointF {
    val x1 = (p.x - center.x) * Math.cos(angle) - (p.y - center.y) * Math.sin(angle) + center.x
    val y1 = (p.x - center.x) * Math.sin(angle) + (p.y - center.y) * Math.cos(angle) + center.y
    return PointF(x1.toFloat(), y1.toFloat())
}

/**
 * Selected points are scaled about the mean of all points along axes turned by angle. New points
 * are built, so the receiver is left unchanged. Indices in zoomIdx must be valid.
 */
fun List<PointF>.zoomSelectedPoints(zoomIdx: List<Int>, angle: Double, zoomX: Float, zoomY: Float): List<PointF> {
    val rotated = this.toMutableList()

    // mean starts as a new PointF, so summing into it leaves the receiver's first point untouched.
    val mean = PointF(this[0].x, this[0].y)
    for (i in 1 until this.size) {
        mean.x += this[i].x
        mean.y += this[i].y
    }
    mean.x /= this.size.toFloat()
    mean.y /= this.size.toFloat()

    for(idx in zoomIdx){
        // Each selected point is turned into the axes of angle, scaled there, and turned back.
        // With angle 0 and mean (0, 0), the point (10, 4) with zoomX 2 and zoomY 0.5 becomes (20,
        // 2). A repeated index reads the original point again, so that point is not scaled twice.
        val unRotated = rotatePoint(mean, this[idx], -angle)

        unRotated.x = mean.x + (unRotated.x - mean.x) * zoomX
        unRotated.y = mean.y + (unRotated.y - mean.y) * zoomY

        rotated[idx] = rotatePoint(mean, unRotated, angle)
    }

    return rotated
}

/**
 * Same as zoomSelectedPoints with every index selected; throws on an empty list.
 */
fun List<PointF>.zoomAllPoints(angle: Double, zoomX: Float, zoomY: Float): List<PointF> {
    val mean = PointF(this[0].x, this[0].y)
    for (i in 1 until this.size) {
        mean.x += this[i].x
        mean.y += this[i].y
    }
    mean.x /= this.size.toFloat()
    mean.y /= this.size.toFloat()

    val rotated = this.toMutableList()
    for (i in this.indices) {
        val unRotated = rotatePoint(mean, this[i], -angle)

        unRotated.x = mean.x + (unRotated.x - mean.x) * zoomX
        unRotated.y = mean.y + (unRotated.y - mean.y) * zoomY

        rotated[i] = rotatePoint(mean, unRotated, angle)
    }

    return rotated
}

// The same functions in the plain form that FaceRegionProcessor calls them in.
@JvmName("rotatePointsOf")
fun rotatePoints(points: List<PointF>, center: PointF, angle: Double) = points.rotatePoints(center, angle)
/**
 * JvmName keeps each wrapper apart from the extension of the same name. That extension also
 * compiles to a static method taking the list first, so without it the two would clash on the JVM.
 */
@JvmName("toBoundingRectOf")
fun toBoundingRect(points: List<PointF>) = points.toBoundingRect()
@JvmName("getBoundingBoxOf")
fun getBoundingBox(points: List<PointF>) = points.getBoundingBox()
@JvmName("getZoomedBoundingBoxOf")
fun getZoomedBoundingBox(points: List<PointF>, xZoom: Float, yZoom: Float) = points.getZoomedBoundingBox(xZoom, yZoom)
@JvmName("zoomSelectedPointsOf")
fun zoomSelectedPoints(points: List<PointF>, zoomIdx: List<Int>, angle: Double, zoomX: Float, zoomY: Float) =
    points.zoomSelectedPoints(zoomIdx, angle, zoomX, zoomY)
@JvmName("zoomAllPointsOf")
fun zoomAllPoints(points: List<PointF>, angle: Double, zoomX: Float, zoomY: Float) = points.zoomAllPoints(angle, zoomX, zoomY)
