package files

import android.content.Context
import java.io.File
import java.security.SecureRandom
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Holds the key that local document files are encrypted with: 256 random bits, made on first use
 * and kept in the app's private no-backup directory.
 */
class FileManager(private val context: Context) {

    private var key: SecretKey? = null

    @Synchronized
    fun secretKey(): SecretKey {
        key?.let { return it }
        val file = File(context.noBackupFilesDir, KEY_FILE)
        val bytes = if (file.length() == KEY_BYTES.toLong()) {
            file.readBytes()
        } else {
            ByteArray(KEY_BYTES).also {
                SecureRandom().nextBytes(it)
                file.parentFile?.mkdirs()
                file.writeBytes(it)
            }
        }
        return SecretKeySpec(bytes, "AES").also { key = it }
    }

    companion object {
        private const val KEY_FILE = "doc_scans.key"
        private const val KEY_BYTES = 32
    }
}
