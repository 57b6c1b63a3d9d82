package collections

/** Null-safe list helpers. */
object CollectionUtils {

    fun <T> empty(): List<T> = emptyList()

    /** The last element, or null for an empty list. */
    fun <T> last(list: List<T>?): T? = list?.lastOrNull()
}
