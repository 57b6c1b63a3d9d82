package cv

import org.opencv.core.CvType

/** Mat element types the scanner creates: one unsigned byte per cell (raw JPEG bytes, YUV frames). */
object MatTypes {
    val CV_8UC1: Int = CvType.CV_8UC1
    val BYTE_TYPE: Int = CvType.CV_8UC1
}
