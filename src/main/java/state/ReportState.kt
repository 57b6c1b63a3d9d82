package state

import unnamed.ReportResponse

/**
 * What the side menu shows of the in-app feedback link: whether it is on, the route and screen
 * title it opens with, the menu text, and whether the user is to be told about it.
 */
data class ReportState(
    val isEnabled: Boolean,
    val route: String,
    val titleExtra: String,
    val text: String,
    private val notify: Boolean
) {
    fun shouldNotify(): Boolean = isEnabled && notify

    companion object {
        private val DISABLED = ReportState(false, "", "", "", false)

        /** No order (none offered, or none found) gives the switched-off state. */
        fun from(order: ReportResponse.Order?): ReportState =
            order?.let {
                ReportState(it.enabled, it.route, it.title.orEmpty(), it.text.orEmpty(), it.notify ?: false)
            } ?: DISABLED
    }
}
