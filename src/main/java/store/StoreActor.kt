package store

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

internal abstract class StoreActor<T>(scope: CoroutineScope) {
    companion object {
        val closeToken = Any()
    }

    
    private val closeSignal = CompletableDeferred<Unit>()
    /**
     * Atomically updated only via [shutdown].
     */
    private val closing = AtomicBoolean(false)

    private val actor: SendChannel<Any?> = scope.actor {
        try {
            for (msg in channel) {
                // The close token is matched by identity, so no value of T can be taken for it.
                // Breaking out of the loop still runs the finally block.
                if (msg === closeToken) break
                @Suppress("UNCHECKED_CAST")
                handle(msg as T)
            }
        } finally {
            // This runs whether the loop ended on the close token, the channel closing, or handle
            // throwing or being cancelled.
            shutdown()
        }
    }

    private fun shutdown() {
        // The compare-and-set makes onShutdown run at most once.
        if (closing.compareAndSet(false, true)) {
            try {
                onShutdown()
            } finally {
                // The channel is closed and closeSignal completed even if onShutdown throws, so
                // callers waiting in close() still resume.
                actor.close()
                closeSignal.complete(Unit)
            }
        }
    }

    /**
     * Upstream data flow events are processed on the context of this actor.
     */
    protected abstract suspend fun handle(value: T)

    /**
     * Callback invoked when this actor is closing.
     */
    protected open fun onShutdown() {}

    /**
     * Request the destruction of this actor.
     *
     * Suspends until the actor has shut down.
     */
    suspend fun close() {
        // The token is queued after earlier messages, so they are handled before shutdown.
        try {
            actor.send(closeToken)
        } catch (e: ClosedSendChannelException) {
            // The channel is only closed by shutdown, which completes closeSignal.
        }
        closeSignal.await()
    }

    /**
     * Propagate some data to this actor principal.
     */
    suspend fun send(value: T) {
        actor.send(value)
    }
}
