package stats

import app.analytics.StatsDB
import app.network.ApiClient
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Sends the stats kept in StatsDB to the backend, a batch at a time, and drops each batch the
 * backend has taken. A failed batch stays for the next upload.
 */
class StatsUploader(private val statsDB: StatsDB, private val apiClient: ApiClient) {

    /** Starts an upload in the background. */
    fun upload() {
        uploadPending()
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { Timber.w(it, "Stats upload failed") })
    }

    /** Sends batches until none is left. */
    fun uploadPending(): Completable =
        statsDB.pending(BATCH_SIZE).flatMapCompletable { batch ->
            if (batch.isEmpty()) {
                Completable.complete()
            } else {
                apiClient.snService.collectStats(StatsRequest(batch.map { it.second }))
                    .andThen(statsDB.delete(batch.map { it.first }))
                    .andThen(if (batch.size == BATCH_SIZE) Completable.defer { uploadPending() } else Completable.complete())
            }
        }

    private companion object {
        const val BATCH_SIZE = 50
    }
}
