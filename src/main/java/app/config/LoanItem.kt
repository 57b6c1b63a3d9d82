package app.config

/**
 * The analytics event schema LogUtils checks Segment events against: the event names and the
 * property names that may be sent.
 */
data class LoanItem(
    val eventNames: Set<String> = emptySet(),
    val propNames: Set<String> = emptySet()
)
