package progress

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Download progress: a request tagged with the `sn-progress-identifier` header (which is not sent
 * on) reports the bytes of its response body read so far on [progress] under that tag.
 */
class ProgressInterceptor : Interceptor {

    /** Bytes of the tagged response read so far; contentLength is -1 when the server sent none. */
    data class Progress(val tag: String, val bytesRead: Long, val contentLength: Long)

    private val subject = PublishSubject.create<Progress>()

    val progress: Observable<Progress> get() = subject

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val tag = request.header(HEADER) ?: return chain.proceed(request)
        val response = chain.proceed(request.newBuilder().removeHeader(HEADER).build())
        val body = response.body ?: return response
        return response.newBuilder().body(ProgressBody(tag, body)).build()
    }

    private inner class ProgressBody(private val tag: String, private val body: ResponseBody) : ResponseBody() {
        private val source: BufferedSource by lazy {
            object : ForwardingSource(body.source()) {
                var total = 0L
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    if (read != -1L) total += read
                    subject.onNext(Progress(tag, total, body.contentLength()))
                    return read
                }
            }.buffer()
        }

        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun source(): BufferedSource = source
    }

    companion object {
        const val HEADER = "sn-progress-identifier"
    }
}
