package app.paging

/**
 * How many items one loan history source (loans or loan apps) holds: [total], kept with that
 * source's paging meta.
 */
data class LoanCounts(val total: Int) {

    /** The counts as they are stored with the meta. */
    val counts: Map<String, Int>? get() = mapOf("total" to total)

    companion object {
        fun fromCount(count: Int): LoanCounts = LoanCounts(count)

        fun fromList(items: List<*>): LoanCounts = LoanCounts(items.size)
    }
}
