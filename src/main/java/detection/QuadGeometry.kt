package detection

import org.opencv.core.Point
import kotlin.math.hypot

/** Plane geometry of a document outline. */
object QuadGeometry {

    /**
     * Orders four points as top-left, top-right, bottom-right, bottom-left: the top-left has the
     * smallest x + y, the bottom-right the largest; of the other two the top-right has the
     * smallest y - x.
     */
    fun order(points: List<Point>): List<Point> {
        require(points.size == 4) { "A quad has four points" }
        val tl = points.minByOrNull { it.x + it.y }!!
        val br = points.maxByOrNull { it.x + it.y }!!
        val rest = points.filter { it !== tl && it !== br }.let { if (it.size == 2) it else points - tl - br }
        val tr = rest.minByOrNull { it.y - it.x }!!
        val bl = rest.first { it !== tr }
        return listOf(tl, tr, br, bl)
    }

    /** Width and height of the upright rectangle a quad maps to: its longer opposite sides. */
    fun targetSize(ordered: List<Point>): Pair<Double, Double> {
        val (tl, tr, br, bl) = ordered
        val width = maxOf(distance(tl, tr), distance(bl, br))
        val height = maxOf(distance(tl, bl), distance(tr, br))
        return width to height
    }

    /** Shoelace area of a polygon. */
    fun area(points: List<Point>): Double {
        var sum = 0.0
        for (i in points.indices) {
            val a = points[i]
            val b = points[(i + 1) % points.size]
            sum += a.x * b.y - b.x * a.y
        }
        return kotlin.math.abs(sum) / 2
    }

    fun distance(a: Point, b: Point): Double = hypot(a.x - b.x, a.y - b.y)
}
