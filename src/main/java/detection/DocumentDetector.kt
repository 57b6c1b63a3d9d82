package detection

import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * Finds a document's outline in an image: edges (Canny on the blurred gray image), then the
 * largest convex four-sided contour that covers at least [MIN_AREA_RATIO] of the image.
 */
class DocumentDetector {

    val settings = ScanSettings()
    private var running = false

    /** The outline found, corners ordered top-left, top-right, bottom-right, bottom-left. */
    class DetectedDocument(private val shape: DetectedShape) {
        fun corners(): List<Point> = shape.points()
        fun detectedShape(): DetectedShape = shape
    }

    class DetectedShape(private val points: List<Point>) {
        fun points(): List<Point> = points
    }

    /** Live detection: from here on, frames also fill the preview image of the current mode. */
    fun start() {
        running = true
        settings.commit()
    }

    /**
     * Detects in [mat] (gray or colour). With [stillImage] the live preview image is left alone.
     * Returns null when no outline is found.
     */
    fun detect(mat: Mat, stillImage: Boolean = false): DetectedDocument? {
        val gray = Mat()
        when (mat.channels()) {
            1 -> mat.copyTo(gray)
            3 -> Imgproc.cvtColor(mat, gray, Imgproc.COLOR_RGB2GRAY)
            else -> Imgproc.cvtColor(mat, gray, Imgproc.COLOR_RGBA2GRAY)
        }
        Imgproc.GaussianBlur(gray, gray, Size(5.0, 5.0), 0.0)
        val edges = Mat()
        Imgproc.Canny(gray, edges, 50.0, 150.0)
        Imgproc.dilate(edges, edges, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, Size(3.0, 3.0)))

        if (running && !stillImage && settings.isEnabled) {
            val preview = when (settings.activeType()) {
                ScanSettings.ScanModes.ScanType.TYPE_EDGES -> edges.clone()
                ScanSettings.ScanModes.ScanType.TYPE_THRESHOLD -> Mat().also {
                    Imgproc.adaptiveThreshold(gray, it, 255.0, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 15, 10.0)
                }
                ScanSettings.ScanModes.ScanType.TYPE_RESULT -> gray.clone()
            }
            settings.resultMat?.release()
            settings.resultMat = preview
        }

        val contours = ArrayList<MatOfPoint>()
        val hierarchy = Mat()
        Imgproc.findContours(edges, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE)
        val minArea = mat.rows().toDouble() * mat.cols() * MIN_AREA_RATIO

        var best: List<Point>? = null
        var bestArea = minArea
        for (contour in contours) {
            val curve = MatOfPoint2f(*contour.toArray())
            val approx = MatOfPoint2f()
            Imgproc.approxPolyDP(curve, approx, 0.02 * Imgproc.arcLength(curve, true), true)
            val points = approx.toList()
            if (points.size == 4 && MatOfPoint(*approx.toArray()).let { val convex = Imgproc.isContourConvex(it); it.release(); convex }) {
                val area = QuadGeometry.area(points)
                if (area >= bestArea) {
                    bestArea = area
                    best = points
                }
            }
            curve.release()
            approx.release()
            contour.release()
        }
        gray.release()
        edges.release()
        hierarchy.release()

        return best?.let { DetectedDocument(DetectedShape(QuadGeometry.order(it))) }
    }

    companion object {
        const val MIN_AREA_RATIO = 0.2
    }
}
