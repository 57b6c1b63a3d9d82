package detection

import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * Evens out a photographed page: each channel is divided by its own blurred background (a large
 * morphological closing), so shadows and paper tint go to white while the ink stays.
 */
class ColorCleaner {

    fun clean(mat: Mat): Mat {
        val channels = ArrayList<Mat>()
        Core.split(mat, channels)
        val kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, Size(15.0, 15.0))
        val cleaned = channels.map { channel ->
            val background = Mat()
            Imgproc.morphologyEx(channel, background, Imgproc.MORPH_CLOSE, kernel)
            Imgproc.medianBlur(background, background, 21)
            val out = Mat()
            Core.divide(channel, background, out, 255.0)
            background.release()
            channel.release()
            out
        }
        val result = Mat()
        Core.merge(cleaned, result)
        cleaned.forEach { it.release() }
        kernel.release()
        return result
    }
}
