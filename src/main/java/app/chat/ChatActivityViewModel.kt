package app.chat

import android.app.Application
import android.content.ContentResolver
import android.net.Uri
import android.util.Base64
import android.util.Base64OutputStream
import android.webkit.MimeTypeMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralmetia.GlobalApplication
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.analytics.LogUtils
import app.network.ApiClient
import app.util.LiveDataUtils

class ChatActivityViewModel(val app:Application) : AndroidViewModel(app) {
    @Inject internal lateinit var logUtils: LogUtils
    @Inject internal lateinit var fileImporter: ChatUtils
    @Inject internal lateinit var snServiceProvider: ApiClient

    init {
        // Must run before any injected field is used, or the lateinit fields throw.
        GlobalApplication.component.inject(this)
    }

    private val _importedUri = MutableLiveData<Uri?>()
    private val _importResult = MutableLiveData<Pair<String, String>?>()

    /** Holds the last result from importFile */
    val importResult:LiveData<Pair<String,String>?>
        get() = _importResult

    /** Holds the last uri passed into importFile */
    val importedUri:LiveData<Uri?>
        get() = _importedUri

    fun clearImport() {
        LiveDataUtils.setValue(_importedUri, null)
        LiveDataUtils.setValue(_importResult, null)
    }

    fun importFile(uri: Uri): Job = viewModelScope.launch(Dispatchers.IO) {
        // Clears the previous result so observers never see stale data during this import.
        clearImport()
            val bytes = ByteArrayOutputStream()
        var b64 = ""
        try {
                BufferedInputStream(app.contentResolver.openInputStream(uri)).use { reader ->
                Base64OutputStream(BufferedOutputStream(bytes), Base64.DEFAULT).use { base64 ->
                // The whole stream is read. When it is empty, nothing is encoded and the
                // result is an empty string.
                val fileData = reader.readBytes()
                if (fileData.isNotEmpty()) {
                    base64.write(fileData)
                }
                // Closing the Base64 stream at the end of use flushes the final block and
                // padding into bytes before they are read.
                }
                }
            }
            catch (e: Throwable) {
                logUtils.logException(e)
                clearImport()
                return@launch
            }
            finally {
                // Runs even after a failure, so importedUri is always posted; a failed import posts no result.
                LiveDataUtils.setValue(_importedUri, uri)
                b64 = String(bytes.toByteArray())
            }

        var mime: String? = ""
            if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                val cr = app.contentResolver
                mime = cr.getType(uri)
            } else {
                val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                // Lowercases with Locale.ROOT so the extension lookup does not depend on the
                // device locale.
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase(Locale.ROOT))
            }
        // A null MIME type becomes an empty string. The MIME type comes first: the upload reads the
        // pair as (content type, file content).
        LiveDataUtils.setValue(_importResult, (mime ?: "") to b64)
    }
}
