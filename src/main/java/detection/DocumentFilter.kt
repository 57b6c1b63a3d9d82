package detection

import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

/**
 * The scan modes of the review screen: 1 colour, 2 gray, 3 black and white. The factor (0 to 100,
 * 50 neutral) sets the contrast of colour and gray and the threshold offset of black and white.
 */
class DocumentFilter {

    fun filter(factor: Int, type: Int, mat: Mat): Mat {
        val out = Mat()
        when (type) {
            2 -> {
                toGray(mat, out)
                out.convertTo(out, -1, contrast(factor), brightness(factor))
            }
            3 -> {
                val gray = Mat()
                toGray(mat, gray)
                Imgproc.adaptiveThreshold(gray, out, 255.0, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C,
                    Imgproc.THRESH_BINARY, 21, thresholdOffset(factor))
                gray.release()
            }
            else -> {
                mat.convertTo(out, -1, contrast(factor), brightness(factor))
                if (mat.channels() == 4) {
                    val alpha = Mat()
                    Core.extractChannel(mat, alpha, 3)
                    Core.insertChannel(alpha, out, 3)
                    alpha.release()
                }
            }
        }
        return out
    }

    private fun toGray(mat: Mat, out: Mat) {
        when (mat.channels()) {
            1 -> mat.copyTo(out)
            3 -> Imgproc.cvtColor(mat, out, Imgproc.COLOR_RGB2GRAY)
            else -> Imgproc.cvtColor(mat, out, Imgproc.COLOR_RGBA2GRAY)
        }
    }

    companion object {
        /** 0 gives 0.5, 50 gives 1.0, 100 gives 1.5. */
        fun contrast(factor: Int): Double = 0.5 + factor.coerceIn(0, 100) / 100.0

        /** Keeps mid-gray (128) in place as the contrast changes. */
        fun brightness(factor: Int): Double = 128 * (1 - contrast(factor))

        /** 0 gives 2, 50 gives 10, 100 gives 18: a higher factor whitens more. */
        fun thresholdOffset(factor: Int): Double = 2 + factor.coerceIn(0, 100) * 0.16
    }
}
