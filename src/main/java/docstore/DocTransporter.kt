package docstore

import app.core.EnvironmentManager
import app.documents.DocUploader
import app.loan.docs.DocData
import app.loan.docs.ScanPage
import app.network.ApiClient
import com.ralmetia.scanner.utils.ScannerUtils
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.opencv.core.Mat
import org.opencv.core.MatOfByte
import org.opencv.imgcodecs.Imgcodecs
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Sends a scanned or imported document to the loan: a multipart upload with the document's name,
 * type and where it goes (loan, folder, assignment, recipient), and its local PDF (kept encrypted
 * by [DocUploader] once imported) or, for a scan, its pages (each page's final image, else its
 * crop, as a JPEG), on the app's signed-in HTTP client with the long upload timeouts. The id names the send (the caller's progress observer
 * uses the same id) and travels as the upload's request id. The outcome arrives on the main thread.
 */
class DocTransporter @Inject constructor(
    private val apiClient: ApiClient,
    private val environmentManager: EnvironmentManager,
    private val scannerUtils: ScannerUtils,
    private val docUploader: DocUploader
) {

    private val client by lazy {
        apiClient.okHttpClient.newBuilder()
            .connectTimeout(240, TimeUnit.SECONDS).writeTimeout(240, TimeUnit.SECONDS).readTimeout(240, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Completes once the server took the document; fails when the PDF is missing or the upload is
     * refused. The outcome is kept on [doc]: locked once sent, or the reason the send failed.
     */
    fun send(id: String, doc: DocData): Completable = Completable.fromAction {
        val pdf = doc.pdfPath?.let { path -> runCatching { docUploader.readStream(path) }.getOrNull() }
        val pages = if (pdf == null && doc.isPersisted) scannerUtils.getScansForDoc(doc.rowId).blockingGet() else emptyList()
        if (pdf == null && pages.isEmpty()) throw FileNotFoundException(doc.pdfPath ?: doc.fileName)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            addFormDataPart("request_id", id)
            addFormDataPart("name", doc.docName)
            addFormDataPart("doc_type", doc.docType)
            doc.otherType?.let { addFormDataPart("other_type", it) }
            doc.loanId?.let { addFormDataPart("loan_guid", it) }
            doc.folderGuid?.let { addFormDataPart("folder_guid", it) }
            doc.assignmentId?.let { addFormDataPart("assignment_id", it) }
            doc.contactId?.guid?.takeIf { it.isNotBlank() }?.let { addFormDataPart("contact_guid", it) }
            if (pdf != null) addFormDataPart("file", doc.fileName, pdf.toRequestBody("application/pdf".toMediaType()))
            pages.forEachIndexed { i, page ->
                addFormDataPart("pages[]", "${doc.guid}_${i + 1}.jpg", jpeg(page).toRequestBody("image/jpeg".toMediaType()))
            }
        }.build()
        val request = Request.Builder()
            .url("${environmentManager.getEnvUrl().trimEnd('/')}/api/v1/loan_docs/upload")
            .post(body)
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Upload of ${doc.docName} failed: HTTP ${response.code}")
        }
    }.doOnComplete { doc.locked = true; doc.sendError = null }
        .doOnError { doc.sendError = it.message ?: it.javaClass.simpleName }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    private fun jpeg(page: ScanPage): ByteArray {
        val image = listOf(5, 3).map(page::getFilePath).firstNotNullOfOrNull { path ->
            scannerUtils.getMat(path).onErrorReturnItem(Mat()).blockingGet().takeIf { !it.empty() }
        } ?: throw FileNotFoundException(page.getFilePath(3))
        return MatOfByte().also { Imgcodecs.imencode(".jpg", image, it) }.toArray()
    }
}
