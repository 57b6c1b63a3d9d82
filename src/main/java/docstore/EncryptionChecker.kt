package docstore

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

/** Byte search in a file, used to find a PDF's /Encrypt marker without loading the whole file. */
class EncryptionChecker {

    /**
     * Position of the first occurrence of [pattern] in [file], -1 when it does not occur, null
     * when the file cannot be read.
     */
    fun indexOf(file: File, pattern: ByteArray): Long? {
        if (pattern.isEmpty()) return 0L
        return try {
            BufferedInputStream(FileInputStream(file)).use { input ->
                // Knuth-Morris-Pratt over the stream: fail[i] is the length of the longest proper
                // border of pattern[0..i].
                val fail = IntArray(pattern.size)
                var k = 0
                for (i in 1 until pattern.size) {
                    while (k > 0 && pattern[i] != pattern[k]) k = fail[k - 1]
                    if (pattern[i] == pattern[k]) k++
                    fail[i] = k
                }
                var matched = 0
                var position = 0L
                while (true) {
                    val b = input.read()
                    if (b < 0) return@use -1L
                    while (matched > 0 && b.toByte() != pattern[matched]) matched = fail[matched - 1]
                    if (b.toByte() == pattern[matched]) matched++
                    if (matched == pattern.size) return@use position - pattern.size + 1
                    position++
                }
                @Suppress("UNREACHABLE_CODE") -1L
            }
        } catch (e: java.io.IOException) {
            null
        }
    }
}
