package app.documents

import android.content.Context
import app.analytics.LogUtils
import files.FileManager
import org.opencv.core.Mat
import org.opencv.core.MatOfByte
import org.opencv.imgcodecs.Imgcodecs
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.GCMParameterSpec

/**
 * Encrypted local storage of scans and imported files (AES-GCM with the FileManager's key; each
 * file starts with its 12-byte nonce). An image at path p is kept as PNG in "p_enc"; a stream
 * written for path p goes to "p_encoded".
 */
class DocUploader(private val fileManager: FileManager, private val context: Context, private val logUtils: LogUtils) {

    fun write(path: String, mat: Mat) {
        val png = MatOfByte()
        if (!Imgcodecs.imencode(".png", mat, png)) throw IllegalStateException("Could not encode image for $path")
        val bytes = png.toArray()
        png.release()
        encryptTo(File(path + IMAGE_SUFFIX), bytes.inputStream())
    }

    /** The image stored for [path]; an empty Mat when there is none or it cannot be read. */
    fun read(path: String): Mat {
        val file = File(path + IMAGE_SUFFIX)
        if (!file.exists()) return Imgcodecs.imread(path)
        return try {
            val bytes = decrypt(file.readBytes())
            Imgcodecs.imdecode(MatOfByte(*bytes), Imgcodecs.IMREAD_UNCHANGED)
        } catch (e: Exception) {
            logUtils.logException(e)
            Mat()
        }
    }

    fun writeStream(input: InputStream, path: String) {
        input.use { encryptTo(File(path + STREAM_SUFFIX), it) }
    }

    /** The plain bytes of a stream written by [writeStream] for [path]. */
    fun readStream(path: String): ByteArray = decrypt(File(path + STREAM_SUFFIX).readBytes())

    private fun encryptTo(file: File, input: InputStream) {
        val nonce = ByteArray(NONCE_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, fileManager.secretKey(), GCMParameterSpec(TAG_BITS, nonce))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { out ->
            out.write(nonce)
            CipherOutputStream(out, cipher).use { input.copyTo(it) }
        }
    }

    private fun decrypt(data: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, fileManager.secretKey(), GCMParameterSpec(TAG_BITS, data, 0, NONCE_BYTES))
        return cipher.doFinal(data, NONCE_BYTES, data.size - NONCE_BYTES)
    }

    companion object {
        const val IMAGE_SUFFIX = "_enc"
        const val STREAM_SUFFIX = "_encoded"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val NONCE_BYTES = 12
        private const val TAG_BITS = 128
    }
}
