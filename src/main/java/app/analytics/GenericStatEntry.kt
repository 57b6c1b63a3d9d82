/*
 * A stat entry of any type whose message is an arbitrary map, compared by value so that two
 * entries match when type and msg match.
 */
package app.analytics

public class GenericStatEntry(
    override val type: String,
    override val msg: Map<String, Any>,
) : StatEntry() {
    /**
     * Only type and msg take part, so entries differing only in the inherited guid, appVersion,
     * timestamp or retryCount still count as equal.
     */
    override operator fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is GenericStatEntry) {
            return false
        }

        if (type != other.type) {
            return false
        }

        if (msg != other.msg) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // Combines type and msg hashes the same way equals compares them, keeping equal entries in
        // the same hash bucket.
        result = 31 * result + msg.hashCode()
        return result
    }

    override fun toString(): String = "GenericStatEntry(type=$type, msg=$msg)"
}
