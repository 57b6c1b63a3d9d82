/*
 * Base class for a loan, where subclasses supply the loan's fields and how its serialized map is
 * built. The id and loanType are both derived from loanSpec. The serialized map is built lazily on
 * first read and cached. toJsonString uses the cached map, so it reflects state as of the last
 * build or refresh.
 */
package app.loan

import app.contacts3.Contact
import app.model.Identifiable
import app.network.RetrofitConverters.toJsonString
import kotlin.reflect.KProperty

abstract class AbstractLoan : Identifiable {

    val loanType: LoanType get() = loanSpec.type
    abstract fun formatCount(without: Int?): String
    override val id: String get() = loanSpec.id
    abstract val loanSpec: LoanId
    abstract val name: String
    abstract val pages: List<Folder>
    abstract val keys: Set<String>
    abstract val title: String
    abstract val subtitle: String
    abstract val paymentInfo: Contact.AppUser?

    abstract val isDone: Boolean
    abstract val isActive: Boolean

    /**
     * The map is built once, on first read, and later changes to the loan's fields do not reach
     * it. It is rebuilt only by calling refreshSerializedMap or by assigning a new map.
     */
    var serializedMap: Map<String, Any?> by SerializedMapHolder()

    abstract fun buildSerializedMap(): Map<String, Any?>

    /**
     * Call this after the loan's state changes, so that toJsonString and serializedMap stop
     * returning the stale map.
     */
    fun refreshSerializedMap() {
        serializedMap = buildSerializedMap()
    }

    fun toJsonString(): String {
        return serializedMap.toJsonString()
    }

    // Builds the map on first read (double-checked under the owner's lock); assignments replace it.
    private class SerializedMapHolder {
        /**
         * This sentinel marks "not built yet", which keeps it distinct from any map value that has
         * been stored.
         */
        private object Uninitialized

        /**
         * Volatile makes a map published by one thread visible to readers that take the unlocked
         * fast path.
         */
        @Volatile
        private var _value: Any? = Uninitialized

        @Suppress("UNCHECKED_CAST")
        operator fun getValue(owner: AbstractLoan, property: KProperty<*>): Map<String, Any?> {
            val current = _value
            if (current !== Uninitialized) {
                return current as Map<String, Any?>
            }
            // The lock is the loan instance itself, so any other code that synchronizes on the
            // same loan contends with this first build.
            return kotlin.synchronized(owner) {
                val rechecked = _value
                if (rechecked !== Uninitialized) {
                    rechecked as Map<String, Any?>
                } else {
                    owner.buildSerializedMap().also {
                        _value = it
                    }
                }
            }
        }

        operator fun setValue(owner: AbstractLoan, property: KProperty<*>, json: Map<String, Any?>) {
            _value = json
        }

        val isInitialized: Boolean get() = _value !== Uninitialized

        override fun toString(): String =
                if (isInitialized) _value.toString() else "Serialized map not initialized yet."
    }
}
