/*
 * Carries a dispatcher in a coroutine context under its own Key, so CoroutinesRoom.execute can
 * find it through coroutineContext[TransactionElement.Key].
 */
package room.coroutines

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

internal class TransactionElement(val dispatcher: ContinuationInterceptor) : CoroutineContext.Element {

    override val key: CoroutineContext.Key<*>
        get() = Key

    companion object Key : CoroutineContext.Key<TransactionElement>
}
