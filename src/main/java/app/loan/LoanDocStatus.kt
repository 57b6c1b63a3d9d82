package app.loan

/**
 * The review state of a loan document that the app acts on, by the backend's status value:
 * a rejected document, or any other state (UNDEFINED).
 */
enum class LoanDocStatus(val value: String) {
    REJECTED("rejected"),
    UNDEFINED("");

    companion object {
        /** The status named by [value] in any case; null for a blank or unknown value. */
        @JvmStatic
        fun from(value: String?): LoanDocStatus? =
            entries.firstOrNull { it != UNDEFINED && it.value.equals(value?.trim(), ignoreCase = true) }
    }
}
