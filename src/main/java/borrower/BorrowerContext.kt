package borrower

/**
 * The loan (or loan application, or just the user) a borrower is looking at: what the borrower's
 * screens show and query for. The side menu shows its title and subtitle; a locked context can't
 * be left for a new loan application.
 */
data class BorrowerContext(
    val type: BorrowerContextType,
    val id: String,
    val borrowerGuid: String = "",
    val borrowerName: String = "",
    val isActive: Boolean = true,
    val title: String = "",
    val subtitle: String = "",
    val isLocked: Boolean = false
) {
    enum class BorrowerContextType { USER, LOAN, LOAN_APP }

    fun type(): BorrowerContextType = type

    /** The guid of the loan or loan application (or user) the context stands for. */
    fun contextId(): String = id

    class Builder {
        private var context = empty()

        fun type(type: BorrowerContextType) = apply { context = context.copy(type = type) }
        fun id(id: String) = apply { context = context.copy(id = id) }
        fun borrowerGuid(guid: String) = apply { context = context.copy(borrowerGuid = guid) }
        fun borrowerName(name: String) = apply { context = context.copy(borrowerName = name) }
        fun isActive(active: Boolean) = apply { context = context.copy(isActive = active) }
        fun build(): BorrowerContext = context
    }

    companion object {
        /** The user's own context, before any loan is picked. */
        fun empty(): BorrowerContext = BorrowerContext(BorrowerContextType.USER, "")

        fun builder(): Builder = Builder()
    }
}
