package app.share

/**
 * A person from the phone's contacts offered while a share recipient is typed in: [name] is the
 * display name, [emails] and [phones] are (label, value) pairs, the label being the kind the phone
 * book gives ("Home", "Work", ...). [subtitle] is a second line shown under the name (a banner's
 * or a list entry's subtitle), when there is one.
 */
data class ShareSearchResult(
    val name: String? = null,
    val emails: List<Pair<String, String?>> = emptyList(),
    val phones: List<Pair<String, String?>> = emptyList(),
    val photoUrl: String? = null,
    val subtitle: String? = null
) {
    /** The first word of [name]. */
    val firstName: String? get() = name?.trim()?.substringBefore(" ")

    /** What follows the first word of [name], or "" for a one-word name. */
    val lastName: String? get() = name?.trim()?.substringAfter(" ", "")?.trim()
}
