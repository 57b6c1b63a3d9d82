/*
 * Checks the scan path piece by piece. QuadGeometry orders corners and sizes the output, and
 * DocumentFilter maps a filter factor to its parameters. One synthetic photo then goes through
 * detection, crop, colour cleaning, filtering and bitmap conversion. The corners DocumentDetector
 * returns are set on an IdScalar, which EdgeDetectUtil.crop takes, so the later steps run on the
 * page that was found. A last test covers EncryptionChecker's byte search in a file.
 */
package detection

import cv.LoanApp
import cv.OManager
import docstore.EncryptionChecker
import geometry.IdScalar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Scalar
import org.opencv.imgproc.Imgproc
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScanPipelineTest {

    @Test
    fun quadCornersAreOrderedAndSizedFromTheirLongerSides() {
        // The expected order is top-left, top-right, bottom-right, bottom-left in image
        // coordinates, whatever the input order.
        val ordered = QuadGeometry.order(listOf(Point(90.0, 190.0), Point(10.0, 20.0), Point(15.0, 180.0), Point(95.0, 10.0)))
        assertEquals(listOf(Point(10.0, 20.0), Point(95.0, 10.0), Point(90.0, 190.0), Point(15.0, 180.0)), ordered)
        // The longer side of each pair wins. Top 30 against bottom 40 gives width 40. Left 40
        // against right sqrt(10²+40²) = 41.231 gives height 41.231.
        val (w, h) = QuadGeometry.targetSize(listOf(Point(0.0, 0.0), Point(30.0, 0.0), Point(40.0, 40.0), Point(0.0, 40.0)))
        assertEquals(40.0, w, 0.001)
        assertEquals(41.231, h, 0.001)
        // A 30×40 rectangle has area 1200.
        assertEquals(1200.0, QuadGeometry.area(listOf(Point(0.0, 0.0), Point(30.0, 0.0), Point(30.0, 40.0), Point(0.0, 40.0))), 0.001)
    }

    @Test
    fun filterFactorMapsToContrastAndThreshold() {
        assertEquals(1.0, DocumentFilter.contrast(50), 0.0)
        assertEquals(1.5, DocumentFilter.contrast(150), 0.0)
        assertEquals(0.0, DocumentFilter.brightness(50), 0.0)
        // A negative factor still yields a positive offset of 2.0.
        assertEquals(2.0, DocumentFilter.thresholdOffset(-3), 0.0)
        assertEquals(10.0, DocumentFilter.thresholdOffset(50), 0.001)
    }

    @Test
    fun pageIsFoundCroppedFilteredAndConverted() {
        OManager().load()
        // A 160-wide, 200-tall dark photo with a filled bright rectangle from (30,40) to (130,170)
        // serves as the page.
        val photo = Mat(200, 160, CvType.CV_8UC3, Scalar(40.0, 40.0, 40.0))
        Imgproc.rectangle(photo, Point(30.0, 40.0), Point(130.0, 170.0), Scalar(230.0, 230.0, 230.0), -1)
        val found = DocumentDetector().detect(photo, true)
        assertNotNull(found)
        val corners = found!!.corners()
        assertEquals(30.0, corners[0].x, 3.0)
        assertEquals(40.0, corners[0].y, 3.0)
        assertEquals(130.0, corners[2].x, 3.0)
        // An all-black single-channel image holds no page, so detect returns null.
        assertNull(DocumentDetector().detect(Mat(100, 100, CvType.CV_8UC1, Scalar(0.0)), true))

        val quad = IdScalar().apply { setPoints(corners.toTypedArray()) }
        val page = EdgeDetectUtil().crop(photo, quad)
        // The crop comes out about 100×130, the rectangle's own size, within 4 px.
        assertEquals(100.0, page.cols().toDouble(), 4.0)
        assertEquals(130.0, page.rows().toDouble(), 4.0)
        assertEquals(3, ColorCleaner().clean(page).channels())
        val bw = DocumentFilter().filter(50, 3, page)
        assertEquals(1, bw.channels())
        val bitmap = LoanApp.toBitmap(bw)
        assertEquals(page.cols(), bitmap.width)
    }

    @Test
    fun encryptMarkerIsFoundByPosition() {
        val file = File.createTempFile("doc", ".pdf")
        file.writeText("%PDF-1.4 /Enc /Encrypt 5 0 R")
        // "/Enc" at index 9 is only a prefix, so the first full "/Encrypt" starts at byte 14.
        assertEquals(14L, EncryptionChecker().indexOf(file, "/Encrypt".toByteArray()))
        file.writeText("%PDF-1.4 plain")
        assertEquals(-1L, EncryptionChecker().indexOf(file, "/Encrypt".toByteArray()))
        // A missing file gives null, which is kept apart from -1 for a file without the marker.
        assertNull(EncryptionChecker().indexOf(File(file.path + "_missing"), "/Encrypt".toByteArray()))
        file.delete()
    }
}
