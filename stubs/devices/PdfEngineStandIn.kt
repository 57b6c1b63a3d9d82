/*
 * Stand-in for the PDF rendering engine of the device (android.graphics.pdf.PdfProcessor, the
 * native pdfium behind android.graphics.pdf.PdfRenderer), which Robolectric has no shadow for and
 * no registry serves for the JVM (README: Stand-ins). It is not part of the app: a Robolectric
 * shadow for the tests and the start runner (src/test/resources/robolectric.properties).
 * PdfRenderer itself runs as it is. A document's pages are counted from its page objects and
 * sized from its MediaBox (US letter when it has none); a page is drawn as a blank white page.
 */
package devices

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.IOException
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false, minSdk = 35)
class PdfEngineStandIn {

    private var pages = 0
    private var width = 612
    private var height = 792

    @Implementation
    protected fun create(input: ParcelFileDescriptor, params: LoadParams?) {
        val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF")) throw IOException("file not in PDF format")
        pages = Regex("/Type\\s*/Page(?![s\\w])").findAll(text).count()
        Regex("/MediaBox\\s*\\[\\s*[\\d.]+\\s+[\\d.]+\\s+([\\d.]+)\\s+([\\d.]+)").find(text)?.let {
            width = it.groupValues[1].toFloat().toInt()
            height = it.groupValues[2].toFloat().toInt()
        }
    }

    @Implementation
    protected fun getNumPages(): Int = pages

    @Implementation
    protected fun getPageWidth(index: Int): Int = width

    @Implementation
    protected fun getPageHeight(index: Int): Int = height

    @Implementation
    protected fun renderPage(index: Int, bitmap: Bitmap, clip: Rect?, transform: Matrix?, params: RenderParams?, forPrinting: Boolean) =
        bitmap.eraseColor(Color.WHITE)

    @Implementation
    protected fun retainPage(index: Int) {}

    @Implementation
    protected fun releasePage(index: Int) {}

    @Implementation
    protected fun ensurePdfDestroyed() {}
}
