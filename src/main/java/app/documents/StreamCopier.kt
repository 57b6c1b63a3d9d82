/*
 * Copies an input stream to an output stream in 4096-byte chunks until end of stream, and returns
 * the total byte count. It checks for interruption after each chunk and throws
 * InterruptedException. Neither stream is closed.
 */
package app.documents

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object StreamCopier {
    @Throws(InterruptedException::class, IOException::class)
    fun copy(input: InputStream, output: OutputStream): Int {
        val buffer = ByteArray(4096)
        var totalBytes = 0
        while (true) {
            val bytesRead = input.read(buffer)
            if (bytesRead == -1) break
            output.write(buffer, 0, bytesRead)
            totalBytes += bytesRead
            if (Thread.interrupted()) throw InterruptedException()
        }
        return totalBytes
    }
}
