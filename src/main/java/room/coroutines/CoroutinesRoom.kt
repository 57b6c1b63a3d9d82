/*
 * Runs a Room database callable from a coroutine and returns its result. Both overloads run the
 * callable in place when the database is open and already in a transaction. Otherwise they switch
 * to the dispatcher held by a TransactionElement in the caller's context, or else to the
 * database's transaction or query executor. The overload taking a CancellationSignal launches the
 * work as a separate job and, if the waiting coroutine is cancelled, cancels both the signal and
 * that job. The other overload relies on withContext alone.
 */
package room.coroutines

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.JELLY_BEAN
import android.os.CancellationSignal
import androidx.room.RoomDatabase
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class CoroutinesRoom {
    companion object {
        @JvmStatic
        suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, signal: CancellationSignal, callable: Callable<R>): R {
            // When both db.isOpen and db.inTransaction() are true, the callable runs at once on the calling
            // thread, with no dispatcher switch and no cancellation hook.
            return if (db.isOpen && db.inTransaction()) {
                callable.call()
            } else {
                // A dispatcher from an enclosing transaction wins over the database's own
                val transactionDispatcher = coroutineContext[TransactionElement.Key]?.dispatcher
                    ?: if (inTransaction) db.transactionExecutor.asCoroutineDispatcher() else db.queryExecutor.asCoroutineDispatcher()
                // The callable's result or exception is handed back through the continuation, so
                // the caller sees the callable's throw as its own.
                suspendCancellableCoroutine { continuation ->
                    val job = GlobalScope.launch(transactionDispatcher) {
                        try {
                            continuation.resume(callable.call())
                        } catch (ex: Throwable) {
                            continuation.resumeWithException(ex)
                        }
                    }
                    continuation.invokeOnCancellation {
                        // The signal is cancelled only on API level 16 and up, while the job is
                        // cancelled on every level.
                        if (SDK_INT >= JELLY_BEAN) {
                            signal.cancel()
                        }
                        job.cancel()
                    }
                }
            }
        }

        @JvmStatic
        suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>): R {
            return if (db.isOpen && db.inTransaction()) {
                callable.call()
            } else {
                val transactionDispatcher = coroutineContext[TransactionElement.Key]?.dispatcher
                    ?: if (inTransaction) db.transactionExecutor.asCoroutineDispatcher() else db.queryExecutor.asCoroutineDispatcher()
                // Cancellation here reaches only the coroutine; no CancellationSignal is passed to
                // the query.
                withContext(transactionDispatcher) {
                    callable.call()
                }
            }
        }
    }
}
