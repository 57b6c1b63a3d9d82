package voie

import com.ralmetia.verification.models.VOIEOrder

// Sorts orders by update time, newest first.
class OrderComparator : Comparator<VOIEOrder> {
    /**
     * Newest first: the arguments are swapped, and orders with a null updatedAt sort last.
     */
    override fun compare(o: VOIEOrder?, o2: VOIEOrder?): Int {
        return compareValues(o2?.updatedAt, o?.updatedAt)
    }
}
