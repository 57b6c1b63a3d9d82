package cv

import android.graphics.Bitmap
import io.reactivex.Single
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

/**
 * Mat to Bitmap conversion. A Mat of 1, 3 or 4 channels (gray, RGB, RGBA bytes) becomes an
 * ARGB_8888 bitmap of the same width and height.
 */
object LoanApp {

    fun toBitmap(mat: Mat): Bitmap {
        val bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888)
        matToBitmap(mat, bitmap)
        return bitmap
    }

    fun toBitmapSingle(mat: Mat): Single<Bitmap> = Single.fromCallable { toBitmap(mat) }

    /** Writes the Mat's pixels into a bitmap of the same size. */
    fun matToBitmap(mat: Mat, bitmap: Bitmap) {
        require(mat.cols() == bitmap.width && mat.rows() == bitmap.height) { "Mat and Bitmap sizes differ" }
        val rgba = Mat()
        when (mat.channels()) {
            1 -> Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA)
            3 -> Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA)
            else -> mat.copyTo(rgba)
        }
        if (rgba.depth() != CvType.CV_8U) rgba.convertTo(rgba, CvType.CV_8UC4)
        val bytes = ByteArray((rgba.total() * 4).toInt())
        rgba.get(0, 0, bytes)
        rgba.release()
        val pixels = IntArray(bytes.size / 4) { i ->
            val o = i * 4
            (bytes[o + 3].toInt() and 0xff shl 24) or (bytes[o].toInt() and 0xff shl 16) or
                (bytes[o + 1].toInt() and 0xff shl 8) or (bytes[o + 2].toInt() and 0xff)
        }
        bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    }
}
