/*
 * Hands a local PDF to the Android print framework without rendering it. onLayout answers with
 * document info, onWrite streams the file's bytes unchanged, and onFinish hands control back to
 * the caller; the framework calls layout before write.
 */
package pdfrender

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Prints a PDF file as it is: the layout step reports the document's name and page count, the
 * write step copies the file to the printer's output. [onFinished] runs once printing is over.
 */
class PdfPrintAdapter(
    private val context: Context,
    private val filePath: String,
    private val docName: String,
    private val pageCount: Int,
    private val onFinished: () -> Unit
) : PrintDocumentAdapter() {

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal.isCanceled) {
            callback.onLayoutCancelled()
            return
        }
        // A blank docName falls back to the file's own name, and a pageCount of zero or less is
        // reported as unknown.
        val info = PrintDocumentInfo.Builder(docName.ifBlank { File(filePath).name })
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(if (pageCount > 0) pageCount else PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()
        // The layout counts as changed only when the attributes differ; on the first call the old
        // attributes are null, so this gives true.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal,
        callback: WriteResultCallback
    ) {
        try {
            File(filePath).inputStream().use { input ->
                FileOutputStream(destination.fileDescriptor).use { output -> input.copyTo(output) }
            }
            // Cancellation is checked only after the whole file is copied, and on success all
            // pages are reported whatever ranges were requested.
            if (cancellationSignal.isCanceled) callback.onWriteCancelled()
            else callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: IOException) {
            // Only an IOException becomes a failure callback, and its message may be null.
            callback.onWriteFailed(e.message)
        }
    }

    override fun onFinish() {
        onFinished()
    }
}
