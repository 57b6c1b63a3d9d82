/*
 * Maps the four points of a quad onto a w by h image with one perspective transform. The size
 * comes from the quad's longer opposite sides.
 */
package detection

import geometry.IdScalar
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/** Cuts a document out of an image and straightens it: the quad is warped to an upright rectangle. */
class EdgeDetectUtil {

    fun crop(mat: Mat, quad: IdScalar): Mat {
        val ordered = QuadGeometry.order(quad.points().toList())
        val (width, height) = QuadGeometry.targetSize(ordered)
        // Rounding, then taking at least 1, keeps a collapsed quad from asking for a zero-size
        // output. For example, widths 99.6 and 110.2 give w = 110.
        val w = maxOf(1.0, Math.round(width).toDouble())
        val h = maxOf(1.0, Math.round(height).toDouble())
        val src = MatOfPoint2f(*ordered.toTypedArray())
        // The corners end at w-1 and h-1, the last pixel column and row, in the same order as the
        // ordered source points.
        val dst = MatOfPoint2f(Point(0.0, 0.0), Point(w - 1, 0.0), Point(w - 1, h - 1), Point(0.0, h - 1))
        val transform = Imgproc.getPerspectiveTransform(src, dst)
        val out = Mat()
        Imgproc.warpPerspective(mat, out, transform, Size(w, h))
        src.release()
        dst.release()
        transform.release()
        return out
    }
}
