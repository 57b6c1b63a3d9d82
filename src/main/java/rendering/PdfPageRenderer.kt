package rendering

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * An open PDF file whose pages are drawn into bitmaps (android.graphics.pdf.PdfRenderer). The
 * platform renderer allows one open page at a time, so pages are only reached through [withPage],
 * which opens, uses and closes the page under a lock.
 */
class PdfPageRenderer private constructor(private val descriptor: ParcelFileDescriptor) {

    private val renderer = PdfRenderer(descriptor)

    /** One page while it is open: its size in points, and drawing it. */
    class Page internal constructor(private val page: PdfRenderer.Page) {
        fun width(): Int = page.width

        fun height(): Int = page.height

        /** Draws the whole page scaled into the bitmap, on white. */
        fun render(bitmap: Bitmap) {
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        }
    }

    val pageCount: Int
        get() = renderer.pageCount

    fun <T> withPage(index: Int, block: (Page) -> T): T = synchronized(renderer) {
        renderer.openPage(index).use { block(Page(it)) }
    }

    fun close() {
        synchronized(renderer) {
            renderer.close()
            descriptor.close()
        }
    }

    companion object {
        /** Opens the PDF file; throws IOException when it is not a readable PDF. */
        fun open(context: Context, file: File): PdfPageRenderer {
            val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            try {
                return PdfPageRenderer(descriptor)
            } catch (e: Throwable) {
                descriptor.close()
                throw e
            }
        }
    }
}
