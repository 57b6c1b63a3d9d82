package com.ralmetia.pdf

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.FileProvider
import app.base2.BaseActivity
import app.core.EnvironmentManager
import app.core.SessionStorage
import app.di.AppComponent
import app.documents.BackgroundRunner
import com.ralmetia.GlobalApplication
import com.ralmetia.loans.client.common.R
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import javax.inject.Inject

/**
 * Shows a PDF given by URL_EXTRA: a path of the portal, or a full URL when URL_DIRECT is set. The
 * file is downloaded with the user's token into the cache, then shown page by page by a
 * [PdfViewerFragment]; ALLOW_SHARE, ACCEPT_EXTRA and REJECT_EXTRA turn on its share, accept and
 * reject buttons. The fragment calls back here to share, send or delete the document.
 */
class PdfViewerActivity : BaseActivity() {

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var environmentManager: EnvironmentManager

    private var pdfFile: File? = null
    private var onDeleteClick: (() -> Unit)? = null

    private val docName: String
        get() = intent.getStringExtra("DOC_NAME").orEmpty().ifEmpty { getString(R.string.unknown_document) }

    override fun inject(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pdf_viewer_activity)
        applyToolbar()

        val url = intent.getStringExtra("URL_EXTRA")
        if (url.isNullOrBlank()) {
            Toast.makeText(this, R.string.error_opening_document, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        addDisposable(
            BackgroundRunner.single<File> { emitter -> emitter.onSuccess(download(fullUrl(url))) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showPdf) { e ->
                    findViewById<ProgressBar>(R.id.pdf_download_progress).visibility = View.GONE
                    onError(e)
                    finish()
                }
        )
    }

    /** A path of the portal gets the environment's address in front; URL_DIRECT URLs stay as they are. */
    private fun fullUrl(url: String): String =
        if (intent.getBooleanExtra("URL_DIRECT", false) || url.startsWith("http")) url
        else environmentManager.getEnvUrl().trimEnd('/') + "/" + url.trimStart('/')

    private fun download(url: String): File {
        val request = Request.Builder().url(url).apply {
            sessionStorage.getString("token")?.let { header("Authorization", "Token token=$it") }
        }.build()
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
            val file = File(cacheDir, "pdf_viewer_${url.hashCode()}.pdf")
            file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
            return file
        }
    }

    private fun showPdf(file: File) {
        pdfFile = file
        findViewById<ProgressBar>(R.id.pdf_download_progress).visibility = View.GONE
        val fragment = PdfViewerFragment().apply {
            arguments = Bundle().apply {
                putBoolean("allow_share", intent.getBooleanExtra("ALLOW_SHARE", false))
                putBoolean("ACCEPTABLE", intent.getBooleanExtra("ACCEPT_EXTRA", false))
                putBoolean("REJECTABLE", intent.getBooleanExtra("REJECT_EXTRA", false))
                putString("DOC_NAME", docName)
                putString("temp_pdf_filename", file.absolutePath)
                putString("ORIGINAL_URL", intent.getStringExtra("URL_EXTRA"))
            }
        }
        supportFragmentManager.beginTransaction().replace(R.id.pdf_fragment_container, fragment).commit()
    }

    private fun applyToolbar() {
        createNavigator()
            .setTitle(docName)
            .setBackFinishes()
            .setOptionsClickListener(onDeleteClick?.let { click -> View.OnClickListener { click() } })
            .apply()
    }

    /** Offers deleting the document from the toolbar's options button. */
    fun setOnDeleteClickListener(listener: () -> Unit) {
        onDeleteClick = listener
        applyToolbar()
    }

    private fun pdfUri(): Uri? = pdfFile?.let {
        FileProvider.getUriForFile(this, (application as GlobalApplication).appInfo.fileProviderAuthority, it)
    }

    /** Opens the system chooser to share the PDF file. */
    fun sharePdf() {
        val uri = pdfUri() ?: return
        val share = Intent(Intent.ACTION_SEND)
            .setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(share, docName))
    }

    /** Sends the PDF as an attachment of a message titled with the document's name. */
    fun sendDocument() {
        val uri = pdfUri() ?: return
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/html")
            .putExtra(Intent.EXTRA_SUBJECT, docName)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, docName))
    }

    /**
     * Sends a prequalification or pre-approval letter: the PDF with the subject, text and copies
     * the letter came with (letter_subject, letter_body, letter_cc), else the letter's name.
     */
    fun sendLetter() {
        val uri = pdfUri() ?: return
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/html")
            .putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra("letter_subject") ?: docName)
            .putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("letter_body") ?: docName)
            .putExtra(Intent.EXTRA_CC, intent.getStringArrayExtra("letter_cc") ?: emptyArray())
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, docName))
    }

    fun showNoAppFound() {
        Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show()
    }
}
