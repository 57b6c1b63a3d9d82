package pdfutil

import app.core.EnvironmentManager
import app.core.SessionStorage
import com.ralmetia.GlobalApplication
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Downloads the app's PDF documents into the cache: a path of the portal (or a full URL) is
 * fetched with the user's token and written to a file, reporting the percentage done.
 */
class PdfUtils(
    private val application: GlobalApplication,
    private val sessionStorage: SessionStorage,
    private val environmentManager: EnvironmentManager
) {
    private val client by lazy { OkHttpClient() }

    /**
     * The cache file for a document path: the same path always gives the same file, so a document
     * downloaded before is overwritten. A temporary file gets a fresh name each time instead.
     */
    fun getPdfFile(path: String, temporary: Boolean): File {
        val dir = File(application.cacheDir, "pdfs").apply { mkdirs() }
        return if (temporary) File.createTempFile("pdf_", ".pdf", dir)
        else File(dir, "doc_${path.hashCode().toUInt()}.pdf")
    }

    /**
     * Writes the document to the file, emitting the percentage done (when the size is known) on
     * the main thread, and completes once the file is whole.
     */
    fun downloadPdf(path: String, file: File): Observable<Int> = Observable.create<Int> { emitter ->
        val url = if (path.startsWith("http")) path else environmentManager.getEnvUrl().trimEnd('/') + "/" + path.trimStart('/')
        val request = Request.Builder().url(url).apply {
            sessionStorage.getString("token")?.let { header("Authorization", "Token token=$it") }
        }.build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            val body = response.body ?: throw IOException("No content for $url")
            val total = body.contentLength()
            var written = 0L
            var lastPercent = -1
            file.outputStream().use { out ->
                body.byteStream().use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        written += read
                        if (total > 0) {
                            val percent = (written * 100 / total).toInt()
                            if (percent != lastPercent) {
                                lastPercent = percent
                                emitter.onNext(percent)
                            }
                        }
                    }
                }
            }
        }
        emitter.onComplete()
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
