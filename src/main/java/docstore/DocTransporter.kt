package docstore

import app.core.EnvironmentManager
import app.loan.docs.DocData
import app.network.ApiClient
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.documents.DocUploader
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Sends a scanned or imported document (its local PDF) to the loan: a multipart upload with the
 * document's name, type and where it goes (loan, folder, assignment, recipient), on the app's
 * signed-in HTTP client with the long upload timeouts. The id names the send (the caller's
 * progress observer uses the same id) and travels as the upload's request id.
 */
class DocTransporter @Inject constructor(
    private val apiClient: ApiClient,
    private val environmentManager: EnvironmentManager,
    private val uploader: DocUploader
) {

    private companion object {
        val PDF = "application/pdf".toMediaType()
    }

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
        val path = doc.pdfPath
        val pdf = path?.let(::File)
        val content = when {
            pdf != null && pdf.exists() -> pdf.asRequestBody(PDF)
            // An imported PDF is kept encrypted beside its path (DocUploader.writeStream): its plain bytes go.
            path != null && File(path + DocUploader.STREAM_SUFFIX).exists() -> uploader.readStream(path).toRequestBody(PDF)
            else -> throw FileNotFoundException(path ?: doc.fileName)
        }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            addFormDataPart("request_id", id)
            addFormDataPart("name", doc.docName)
            addFormDataPart("doc_type", doc.docType)
            doc.otherType?.let { addFormDataPart("other_type", it) }
            doc.loanId?.let { addFormDataPart("loan_guid", it) }
            doc.folderGuid?.let { addFormDataPart("folder_guid", it) }
            doc.assignmentId?.let { addFormDataPart("assignment_id", it) }
            doc.contactId?.guid?.takeIf { it.isNotBlank() }?.let { addFormDataPart("contact_guid", it) }
            addFormDataPart("file", doc.fileName, content)
        }.build()
        val request = Request.Builder()
            .url("${environmentManager.getEnvName().trimEnd('/')}/api/v1/loan_docs/upload")
            .post(body)
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Upload of ${doc.docName} failed: HTTP ${response.code}")
        }
    }.doOnComplete { doc.locked = true; doc.sendError = null }
        .doOnError { doc.sendError = it.message ?: it.javaClass.simpleName }
        .subscribeOn(Schedulers.io())
}
