package geometry

import org.opencv.core.Point

/**
 * A document's outline: four corners, in the order top-left, top-right, bottom-right,
 * bottom-left. The points are kept in place, so callers may set their x and y directly.
 */
class IdScalar {
    private var corners: Array<Point> = Array(4) { Point(0.0, 0.0) }

    fun points(): Array<Point> = corners

    fun setPoints(points: Array<Point>) {
        require(points.size == 4) { "A quad has four points" }
        corners = points
    }
}
