package app.loan

/**
 * One card of a loan's milestone strip: its position ([id]), [title] and [text], whether it is the
 * current step ([selected]) and whether it is complete ([done]).
 */
data class PropertyCard(
    val id: Int = 0,
    val title: String = "",
    val text: String = "",
    val selected: Boolean = false,
    val done: Boolean = false
)
