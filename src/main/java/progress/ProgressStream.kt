package progress

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/** How far the transfer tagged [id] has come; [percent] is 0 while the total size is unknown. */
data class ProgressEvent(val id: String, val bytesDone: Long, val totalBytes: Long) {
    val percent: Int get() = if (totalBytes > 0) (bytesDone * 100 / totalBytes).toInt() else 0
}

/**
 * The progress the app's HTTP client reports (through [ProgressInterceptor]) for one transfer at
 * a time: a caller observes the id it tagged its request with, on the main thread.
 */
class ProgressStream @Inject constructor(private val interceptor: ProgressInterceptor) {

    fun observe(id: String): Observable<ProgressEvent> =
        interceptor.progress
            .filter { it.tag == id }
            .map { ProgressEvent(it.tag, it.bytesRead, it.contentLength) }
            .observeOn(AndroidSchedulers.mainThread())
}
