package app.loan.docs

/** A document that can be asked of a borrower: its [name] and what it is ([description]). */
data class JsonKeys(
    var name: String,
    var description: String
)
